/*
 * Wraps an inflated row that has a label and a value. It exposes both text views, switches the
 * value box between a normal and a red background, and forwards taps on the value to the one
 * OnEvent listener registered through setOnEvent.
 */
package com.selridex.chine.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;

public class EltAlarm {

	MainActivity activity;
	public TextView tv_libelle;
	public TextView tv_value;
	View root;
	LinearLayout valueLayout;
	protected OnEvent onEventData = null;

    public interface OnEvent{
        public void onClickValue();
    }
	
	public EltAlarm(View view, MainActivity activity){
		this.activity = activity;
		this.root=view;
		// An empty listener still makes the root clickable, so taps on the row stop here and do
		// not reach views beneath it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tv_libelle = this.root.findViewById(R.id.tv_libelle);
		tv_value = this.root.findViewById(R.id.tv_value);
		valueLayout = this.root.findViewById(R.id.ll_value);
		tv_libelle.setTypeface(activity.mf.getDefautBold());
		tv_value.setTypeface(activity.mf.getDefautBold());

		tv_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expects setOnEvent to have been called before the value can be tapped, because
				// onEventData starts as null.
				onEventData.onClickValue();
			}

		});
	}

	public void setInError(boolean thereIsAnError)
	{
	    if(thereIsAnError)
        {
            valueLayout.setBackgroundResource(R.drawable.rounded_elt_alarm_red);
        }
	    else{
            valueLayout.setBackgroundResource(R.drawable.rounded_elt_alarm);
        }

    }
	
	/**PUBLIC EVENT**/
	public void setOnEvent(OnEvent ev)
	{
	    this.onEventData=ev;
	}
	
}
