/*
 * Binds a header bar that has an alarm tab, a timer tab and a close icon, and turns each tap into
 * a call to activity.pageSelector.updateDisplayed. The alarm tab asks for ALARM, the timer tab
 * asks for TIMER and the close icon passes null. The type given to the constructor picks which tab
 * is drawn as active. It is applied only once, in the constructor, so a header keeps the same
 * active tab for as long as it exists.
 */
package com.selridex.chine.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.page.PageSelector;

public class HeaderTimerAlarm {
	
	MainActivity activity;
	View root;
	ImageView alarmIcon;
	TextView alarmText;
	ImageView timerIcon;
	TextView timerText;
	ImageView closeIcon;
	LinearLayout alarmLayout;
	LinearLayout timerLayout;
	forWhat type;
	
	public enum forWhat{
		ALARM, TIMER
	}
	
	public HeaderTimerAlarm(View view, MainActivity activity, forWhat type){
		this.activity = activity;
		this.root = view;
		this.type = type; 
		// The empty listener makes the root clickable, so taps between the tabs are consumed here
		// instead of falling through to the page below.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		alarmIcon = this.root.findViewById(R.id.iv_alarm);
		alarmText = this.root.findViewById(R.id.tv_alarm);
		timerIcon = this.root.findViewById(R.id.iv_timer);
		timerText = this.root.findViewById(R.id.tv_timer);
		closeIcon = this.root.findViewById(R.id.iv_close);
		alarmLayout = this.root.findViewById(R.id.ll_alarm);
		timerLayout = this.root.findViewById(R.id.ll_timer);
		
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.pageSelector.updateDisplayed(null);
			}
		});
		
		alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	activity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });
		
		timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	activity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
            }
        });
		
		//Refresh
		if(type == forWhat.ALARM){
			// The active tab gets the on colour and its plain icon, and the other tab gets the off
			// colour and its off icon.
			alarmText.setTextColor(ContextCompat.getColor(activity, R.color.header_timer_alarm_on));
			timerText.setTextColor(ContextCompat.getColor(activity, R.color.header_timer_alarm_off));
			alarmIcon.setImageResource(R.mipmap.alarm);
			timerIcon.setImageResource(R.mipmap.clock_off);
		}
		
		else{
			// Reached for TIMER and also for a null type, since only ALARM passes the test above.
			alarmText.setTextColor(ContextCompat.getColor(activity, R.color.header_timer_alarm_off));
			timerText.setTextColor(ContextCompat.getColor(activity, R.color.header_timer_alarm_on));
			alarmIcon.setImageResource(R.mipmap.alarm_off);
			timerIcon.setImageResource(R.mipmap.clock);
		}
		
		activity.mf.setBoldToAll(this.root);	
	}
}
