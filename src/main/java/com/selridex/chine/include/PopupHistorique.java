/*
 * Inflates a history popup into the given container and lists its entries through an RvHistorique
 * adapter. Visibility is set on the container, not on the inflated view, so isVisible and
 * setDisplay both read and write the container.
 */
package com.selridex.chine.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.adapter.RvHistorique;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

public class PopupHistorique {

	View view;
	RelativeLayout container;
	OnEvent listener;

    public interface OnEvent{
        
    }
	
	ImageView closeButton;
	RecyclerView recyclerView;
	RvHistorique adapter;
	MainActivity activity;
	
	public PopupHistorique(MainActivity act, RelativeLayout container){
		view = View.inflate(act, R.layout.popup_historique, null);
		this.container = container;
		container.addView(view);
		
		closeButton = view.findViewById(R.id.iv_close);
		recyclerView = view.findViewById(R.id.rv_histo);
		
		// The empty listener keeps taps on the popup from passing through to views behind it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // Close reuses setDisplay(false), which also reloads the adapter, so the list
	            // reloads on every show and every hide.
	            setDisplay(false);
			}
		});
		
		adapter = new RvHistorique(act);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(act));
		
		activity = act;
	}
	

	
	public boolean isVisible(){
		return container.getVisibility() == View.VISIBLE;
	}
	
	/** Public **/
	public void setDisplay(boolean visible){
		//Display
		container.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		//Reload adapter
		adapter.reload();
	}
	
	/**PUBLIC EVENT**/
	public void setOnEvent(OnEvent ev)
	{
	    this.listener=ev;
	}
}
