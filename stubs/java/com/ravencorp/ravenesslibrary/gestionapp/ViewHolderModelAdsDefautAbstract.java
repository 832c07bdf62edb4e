// Stand-in for the maker's library class ViewHolderModelAdsDefautAbstract: the cell of a self-promotion
// campaign. It shows the campaign's texts with the app's icon and opens the campaign link when clicked.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;

// Fields are private: subclasses are inner classes of the app whose own names (activity, mainActivity)
// must not be hidden by inherited ones.
public abstract class ViewHolderModelAdsDefautAbstract extends ViewHolderModelAdsAbstract {
    private final Activity holderActivity;
    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView sponsored;
    private final View callToAction;

    /**
     * api (the real library reports clicks with it), media (a media view of the real library, null here),
     * rlView and rlImage are kept for the callers and not used.
     */
    public ViewHolderModelAdsDefautAbstract(Activity activity, View layoutView, WsApiBase api, ImageView icon,
                                            Object media, TextView title, TextView description,
                                            TextView sponsored, View callToAction, RelativeLayout rlView,
                                            RelativeLayout rlImage) {
        super(layoutView);
        this.holderActivity = activity;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
    }

    public abstract String getTitreApp();

    public abstract int getIconAppImageRessource();

    @Override
    public void init(int typeAds, MyFonts mf) throws Exception {
        super.init(typeAds, mf);
        setFonts(mf, title, description, sponsored);
        if (mf != null && callToAction instanceof TextView)
            ((TextView) callToAction).setTypeface(mf.getDefautBold());
    }

    @Override
    public void bind(ObjRecyclerViewAbstract o) {
        if (!(o instanceof ObjRecyclerViewAutoPromo) || ((ObjRecyclerViewAutoPromo) o).campagne == null)
            return;
        Campagne campagne = ((ObjRecyclerViewAutoPromo) o).campagne;
        Campagne.PromoInter promo = campagne.promo_inter != null ? campagne.promo_inter : new Campagne.PromoInter();

        if (title != null)
            title.setText(isEmpty(promo.titre) ? getTitreApp() : Html.fromHtml(promo.titre, Html.FROM_HTML_MODE_LEGACY));
        if (description != null)
            description.setText(Html.fromHtml(nonNull(promo.message), Html.FROM_HTML_MODE_LEGACY));
        if (sponsored != null)
            sponsored.setText("Ad");
        if (icon != null)
            icon.setImageResource(getIconAppImageRessource());
        if (callToAction instanceof TextView)
            ((TextView) callToAction).setText(Html.fromHtml(nonNull(promo.cta_text), Html.FROM_HTML_MODE_LEGACY));

        View.OnClickListener open = v -> openLink(campagne.link);
        itemView.setOnClickListener(open);
        if (callToAction != null)
            callToAction.setOnClickListener(open);
    }

    private void openLink(String link) {
        if (isEmpty(link))
            return;
        try {
            holderActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.w("ViewHolderModelAds", "nothing can open " + link, e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
