// Stand-in for the maker's library class ViewHolderModelAdsAdmobAbstract: the cell of an AdMob native ad.
// AdMob is not rebuilt, so the cell only shows the word "Ad" and no call to action.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

// Fields are private: subclasses are inner classes of the app whose own names must not be hidden.
public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {
    private final TextView title;
    private final TextView description;
    private final TextView sponsored;
    private final View callToAction;

    /**
     * activity, icon, media (a media view of the real library, null here) and nativeAdView would carry the
     * AdMob ad; they are kept for the callers and not used.
     */
    public ViewHolderModelAdsAdmobAbstract(Activity activity, View layoutView, ImageView icon, TextView title,
                                           TextView description, TextView sponsored, View callToAction,
                                           Object media, NativeAdView nativeAdView) {
        super(layoutView);
        this.title = title;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
    }

    @Override
    public void init(int typeAds, MyFonts mf) throws Exception {
        super.init(typeAds, mf);
        setFonts(mf, title, description, sponsored);
    }

    @Override
    public void bind(ObjRecyclerViewAbstract o) {
        if (title != null)
            title.setText("Ad");
        if (callToAction != null)
            callToAction.setVisibility(View.GONE);
    }
}
