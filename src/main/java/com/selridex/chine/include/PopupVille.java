/*
 * Shows a city search popup inside the given container. Typing, or pressing Done or Search, feeds
 * the text to an RvVille adapter. Picking a city passes that Ville to the OnEvent listener and
 * hides the popup. The close icon instead hides it, clears the search field and passes null, so
 * the listener receives null when the user leaves without choosing. Visibility lives on the
 * container, and showing the popup puts focus in the search field.
 */
package com.selridex.chine.include;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selridex.adapter.RvVille;
import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.radios.radiolib.objet.Ville;

public class PopupVille {
	
	//Popup
	View view;
	RelativeLayout container;
	RelativeLayout overlayContainer;
	OnEvent listener;

    public interface OnEvent{
        public void onVilleSelected(Ville v);
    }
	
	ImageView closeButton;
	RecyclerView recyclerView;
	EditText searchField;
	RvVille adapter;
	
	MainActivity activity;
	
	
	public PopupVille(MainActivity act, RelativeLayout container, RelativeLayout overlayContainer, OnEvent listener){
		view = View.inflate(act, R.layout.popup_ville, null);
		act.mf.setRegularToAll(view);
		this.container = container;
		this.overlayContainer = overlayContainer;
		this.listener = listener;
		
		this.container.addView(view);
		
		closeButton = view.findViewById(R.id.iv_close);
		recyclerView = view.findViewById(R.id.rv_histo);
		searchField = view.findViewById(R.id.et_text);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeyboard();
				setDisplay(false);
				// Clearing the field fires the TextWatcher below, so the adapter runs one more
				// search, with an empty string.
				searchField.setText("");
				PopupVille.this.listener.onVilleSelected(null);
			}
		});
		
		// Inside this callback, listener is the constructor parameter, the same object stored in
		// the field. Unlike close, a selection leaves the typed text in place.
		adapter = new RvVille(act, view.findViewById(R.id.progressBar), new RvVille.OnEvent() {
			@Override
			public void onVilleSelected(Ville v) {
				listener.onVilleSelected(v);
				closeKeyboard();
				setDisplay(false);
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(act));

		setupSearchListeners();
		
		// activity is assigned last. closeKeyboard reads it, which works because closeKeyboard is
		// only reached from callbacks that run after construction.
		activity = act;
	}
	
	
	
	/** Search **/
	private void setupSearchListeners(){
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // Returning false leaves the action unconsumed, so the default handling for the
		        // key still runs.
		        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	closeKeyboard();
		        	adapter.search(searchField.getText().toString());
		        }
		        return false;
		    }
		});
		
		searchField.addTextChangedListener(new TextWatcher() {

	         public void afterTextChanged(Editable s) {
	        	 // Searches on every edit, so pressing Done repeats the search for the same text.
	        	 adapter.search(searchField.getText().toString());
	         }

	         public void beforeTextChanged(CharSequence s, int start,
	           int count, int after) {}

	         public void onTextChanged(CharSequence s, int start,
	           int before, int count) {}

	        }); 
	}
	
	
	/** Keyboard **/
	public void closeKeyboard(){
		searchField.clearFocus();
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}
	
	
	public boolean isVisible(){
		return (container.getVisibility() == View.VISIBLE);
	}
	
	/** Public **/
	public void setDisplay(boolean visible){
		//Display
		container.setVisibility(visible ? View.VISIBLE : View.GONE);
        
		//Focus
		if(visible){
			// Hiding does not clear focus here; the close and select paths call closeKeyboard
			// first.
			searchField.requestFocus();
		}
	}
	

}
