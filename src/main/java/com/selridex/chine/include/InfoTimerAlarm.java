/*
 * Drives a small info bar that shows the alarm time and a timer countdown, and swaps it with a
 * separate icon. The bar shows whenever a timer is running or activity.objAlarm.hasAlarm is set;
 * otherwise the icon shows. refreshAlarm and setTimerTotalSec each update their own text and then
 * recompute that swap, so new alarm settings and each timer tick must go through them.
 */
package com.selridex.chine.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridex.chine.MainActivity;
import com.selridex.chine.R;
import com.selridex.chine.page.PageSelector;

public class InfoTimerAlarm {
	
	MainActivity activity;
	View root;
	ImageView icon;
	public TextView tv_alarm_time;
	public TextView tv_timer_countdown;
	
	//Vars
	int timerTotalSec = 0;
	String alarmTimeText = "";
	
	public InfoTimerAlarm(View view, MainActivity activity, ImageView icn){
		this.activity = activity;
		this.icon = icn;
		this.root = view;
		tv_alarm_time = this.root.findViewById(R.id.tv_alarm_time);
		tv_timer_countdown = this.root.findViewById(R.id.tv_timer_countdown);
		
		this.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gestionApp.addAction();
				// A running timer takes priority: with seconds left the bar opens the timer page,
				// and otherwise it opens the alarm page.
				if(timerTotalSec > 0){
					activity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
				}
				else
				{
					activity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
				}
			}
		});
		
		icn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gestionApp.addAction();
				activity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
			}
		});
		
		this.root.setVisibility(View.GONE);
		
		// Runs both refreshers once, so the first state matches the current alarm and a stopped
		// timer; activity.objAlarm must already exist at this point.
		refreshAlarm();
		setTimerTotalSec(0);
	}
	
	private void updateVisibility(){
		boolean visible = timerTotalSec > 0 || activity.objAlarm.hasAlarm;
		root.setVisibility(visible ? View.VISIBLE : View.GONE);
		icon.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
	
	private static String formatDuration(int totalSecs) {
		int h = totalSecs / 3600;
		int m = (totalSecs - 3600 * h) / 60;
		int s = totalSecs - 3600 * h - 60 * m;
		// Seconds are dropped once there are hours, and a unit letter marks the smallest part:
		// 3725 gives 1h02, 125 gives 02m05, 45 gives 45s and 0 gives 00s.
		return (h > 0 ? h + "h" : "") + (m > 0 ? String.format("%02d", m) + (h == 0 ? "m" : "") : "") + (h == 0 ? String.format("%02d", s) + (m == 0 ? "s" : "") : "");
	}
	
	/** PUBLIC **/
	public void refreshAlarm(){
		// For heure 7 and minute 5 this yields 07h05. The text is set even when hasAlarm is false;
		// it is only hidden.
		alarmTimeText = String.format("%02dh%02d", activity.objAlarm.heure, activity.objAlarm.minute);
		tv_alarm_time.setText(alarmTimeText);
		tv_alarm_time.setVisibility(activity.objAlarm.hasAlarm ? View.VISIBLE : View.GONE);
		updateVisibility();
	}
	
	/** PUBLIC **/
	public void setTimerTotalSec(int totalSec){
		timerTotalSec = totalSec;
		tv_timer_countdown.setText(formatDuration(timerTotalSec));
		tv_timer_countdown.setVisibility(timerTotalSec > 0 ? View.VISIBLE : View.GONE);
		updateVisibility();
	}
}
