// Stand-in for the maker's library class MyFonts: the app's regular and bold typefaces. No font file is
// shipped, so they are the system ones; the helpers apply a typeface to every TextView under a view.
package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyFonts {
    // The assets would hold the font files; there are none, so they are not read.
    public MyFonts(AssetManager assets) {
    }

    public Typeface getDefautRegular() {
        return Typeface.DEFAULT;
    }

    public Typeface getDefautBold() {
        return Typeface.DEFAULT_BOLD;
    }

    public static void setFontForAll(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setFontForAll(group.getChildAt(i), typeface);
        }
    }

    public void setBoldToAll(View view) {
        setFontForAll(view, getDefautBold());
    }

    public void setRegularToAll(View view) {
        setFontForAll(view, getDefautRegular());
    }
}
