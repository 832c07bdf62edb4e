/*
 * Supplies the layouts and view holders that the inherited ad code asks for, by ad kind.
 * Auto-promo cells inflate cell_ads_bandeau and get a ViewHolderModelDefaut. getViewAdsUpdateApp
 * and getViewAdsAdmob return no view, and getViewHolderAdsUpdateApp returns no holder, while
 * getViewHolderAdsAdmob still returns a ViewHolderModelDefaut. Each holder hands the cell's child
 * views to its base class and then calls init, catching any failure so that building a holder does
 * not throw.
 */
package com.selridex.chine.include;

import android.view.View;
import android.widget.Toast;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.toastfix.toastcompatwrapper.ToastHandler;

public class MyViewAds extends MyViewAdsAbstract{

	private MainActivity activity;
	
	public MyViewAds(MainActivity act, ObjRecyclerViewAutoPromo objRecyclerViewAutoPromo){
		super(act, objRecyclerViewAutoPromo);
		
		this.activity = act;
	}
	
	@Override
	public View getViewAdsAutoPromo() {
		return View.inflate(activity, R.layout.cell_ads_bandeau, null);
	}

	@Override
	public View getViewAdsUpdateApp() {
		return null;
	}
	
	@Override
	public View getViewAdsAdmob() {
		return null;
	}
	
	@Override
	public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View v, int typeAds)
	{
		return new ViewHolderModelDefaut(v, typeAds);
	}
	
	@Override
	public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View v, int typeAds) {
		return null;
	}
	
	@Override
	public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int typeAds) {
		return new ViewHolderModelDefaut(v, typeAds);
	}
	
	
	/**
	 * Inner rather than static, so it can read the enclosing activity for its context, its
	 * strings, its identifier and the object passed to init.
	 */
	public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract{
		
		public ViewHolderModelDefaut(View view, int typeAds){
			// Child views are looked up by id inside the given cell, and the slot after the icon
			// is passed as null.
			super(
				activity
				, view
				, new WsApiBase(activity, activity.myBddParam.getIdentifiant(activity), activity.getString(R.string.link_api_gestion_app))
				, view.findViewById(R.id.native_icon_image)
				, null
				, view.findViewById(R.id.tv_titre)
				, view.findViewById(R.id.tv_description)
				, view.findViewById(R.id.tv_sponsored)
				, view.findViewById(R.id.native_ad_call_to_action)
				, view.findViewById(R.id.rl_view)
				, view.findViewById(R.id.rl_image)
				);
			try {
				init(typeAds, activity.mf);
			} catch (Exception e) {
				
				// The toast has its own try, so a failure to show the message cannot escape the
				// constructor either.
				try {
					ToastHandler.showToast(activity, e.getMessage(), Toast.LENGTH_SHORT);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				e.printStackTrace();
			}
		};

		@Override
		public String getTitreApp() {
			return activity.getString(R.string.app_name);
		}

		@Override
		public int getIconAppImageRessource() {
			return R.mipmap.ic_launcher;
		}
    }

}
