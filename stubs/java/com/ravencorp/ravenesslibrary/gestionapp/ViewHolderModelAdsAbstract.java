// Stand-in for the maker's library class ViewHolderModelAdsAbstract: base of the ad cells' view holders
// (list rows and the strip above the list).
package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public abstract class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {
    protected int typeAds;

    public ViewHolderModelAdsAbstract(View itemView) {
        super(itemView);
    }

    /**
     * Stores the ad type; the subclasses also apply the fonts.
     */
    public void init(int typeAds, MyFonts mf) throws Exception {
        this.typeAds = typeAds;
    }

    /**
     * Puts the bold typeface on the title and the regular one on the other texts; absent views are skipped.
     */
    protected static void setFonts(MyFonts mf, TextView title, TextView... texts) {
        if (mf == null)
            return;
        if (title != null)
            title.setTypeface(mf.getDefautBold());
        for (TextView text : texts) {
            if (text != null)
                text.setTypeface(mf.getDefautRegular());
        }
    }

    /**
     * Fills the cell from its row.
     */
    public void bind(ObjRecyclerViewAbstract o) {
    }
}
