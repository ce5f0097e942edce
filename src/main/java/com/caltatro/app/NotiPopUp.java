/*
 * Shows a notification pop-up that can appear over the lock screen and, when tapped, either hands
 * the notification data to the running app or starts the app fresh. onCreate reads the launching
 * Intent's extras into fields, chooses header art from sType and message text from communityId,
 * and binds listeners. The message text, the ll layout and the view button all call click, while
 * the close button only finishes. click cancels the notification whose id came in as noti, then
 * branches on the Run extra, so it depends on fields that onCreate fills.
 */
package com.caltatro.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class NotiPopUp extends Activity{

	private String mtitle;
	private String url;
	private String conDis;
	private String communityId;
	private String sType;
	/**
	 * Copied from the Run extra; in click it chooses between broadcasting to the running app and
	 * launching Intro_.
	 */
	public boolean run;
	/**
	 * Notification id that click cancels, taken from the noti extra.
	 */
	public int noti;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		run = extras.getBoolean("Run");
		noti = extras.getInt("noti");
		mtitle = extras.getString("msg");
		url = extras.getString("url");
		conDis = extras.getString("dis");
		communityId = extras.getString("communityId");
		sType = extras.getString("sType");

		// These flags let the pop-up show over the keyguard and dismiss it, wake the screen, and
		// keep the screen on while the pop-up is open.
		getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED

						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Must come before setContentView, because the platform rejects a window feature request
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_noti_pop_up);
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.popup_title_bar);
		ImageView title_img = (ImageView)findViewById(R.id.title_img);
		// View.setBackground exists only from Jelly Bean on, so older releases use
		// setBackgroundDrawable; both branches pick the same drawables.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			
			Drawable bk;
			Drawable logo;
				
			// sType values 0 to 3 select a matching header and logo; for example, 2 gives
			// popup_top_03 with logo_03, and any other value falls back to the 0 artwork.
			if(sType.equals("0")){
				bk = getResources().getDrawable(R.drawable.popup_top);
				logo = getResources().getDrawable(R.drawable.logo_01);
			}
			else if(sType.equals("1")){
				bk = getResources().getDrawable(R.drawable.popup_top_02);
				logo = getResources().getDrawable(R.drawable.logo_02);
			}
			else if(sType.equals("2")){
				bk = getResources().getDrawable(R.drawable.popup_top_03);
				logo = getResources().getDrawable(R.drawable.logo_03);
			}
			else if(sType.equals("3")){
				bk = getResources().getDrawable(R.drawable.popup_top_04);
				logo = getResources().getDrawable(R.drawable.logo_04);
			}else{
				bk = getResources().getDrawable(R.drawable.popup_top);
				logo = getResources().getDrawable(R.drawable.logo_01);
			}
			
			title_img.setImageDrawable(logo);
			titleBar.setBackground(bk);
		}
		else {
			
			Drawable bk;
			Drawable logo;
			
			if(sType.equals("0")){
				bk = getResources().getDrawable(R.drawable.popup_top);
				logo = getResources().getDrawable(R.drawable.logo_01);
			}
			else if(sType.equals("1")){
				bk = getResources().getDrawable(R.drawable.popup_top_02);
				logo = getResources().getDrawable(R.drawable.logo_02);
			}
			else if(sType.equals("2")){
				bk = getResources().getDrawable(R.drawable.popup_top_03);
				logo = getResources().getDrawable(R.drawable.logo_03);
			}
			else if(sType.equals("3")){
				bk = getResources().getDrawable(R.drawable.popup_top_04);
				logo = getResources().getDrawable(R.drawable.logo_04);
			}else{
				bk = getResources().getDrawable(R.drawable.popup_top);
				logo = getResources().getDrawable(R.drawable.logo_01);
			}
			
			title_img.setImageDrawable(logo);
			titleBar.setBackgroundDrawable(bk);
		}
		
		TextView adMessage = (TextView) findViewById(R.id.message);
		// For communityId E000 the dis extra is shown; every other id shows the msg extra.
		if(communityId.equals("E000")){
			adMessage.setText(conDis);
		}else{
			adMessage.setText(mtitle);
		}
		
		adMessage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				click();
			}
		});
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				click();
			}
		});
		
		// Closing only finishes the activity and, unlike click, leaves the notification in place.
		Button adButton = (Button) findViewById(R.id.close_btn);
		adButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button bt_view = (Button) findViewById(R.id.bt_view);
		bt_view.setOnClickListener(new OnClickListener() {
		public void onClick(View view) {
				click();
			}
		});
		
	}
	
	public void click(){
		
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the status bar notification tied to this pop-up before acting on it.
        nm.cancel(noti);
		
		if (run) {

			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Inspects at most 7 running tasks and brings to the front each one whose top activity
			// belongs to the com.caltatro.app package.
			List<RunningTaskInfo> info = activityManager.getRunningTasks(7);

			Iterator<ActivityManager.RunningTaskInfo> iterator = info.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
				if (runningTaskInfo.topActivity.getPackageName().equals("com.caltatro.app")) {
					run = true;
					activityManager.moveTaskToFront(runningTaskInfo.id, 0);
				}
			}
			
			// The running app receives the notification data as a broadcast, with url under param
			// and msg under param2.
			Intent i = new Intent("com.caltatro.app.broadcastreceiver");
			i.putExtra("Action", "noti");
			i.putExtra("communityId", communityId);
			i.putExtra("param", url);
			i.putExtra("param2", mtitle);
			
			sendBroadcast(i);
			finish();
			
		} else {

			Intent i = new Intent(NotiPopUp.this, Intro_.class);
			i.putExtra("Action", "noti");
			i.putExtra("communityId", communityId);
			i.putExtra("param", url);
			i.putExtra("param2", mtitle);
			// Needed because the new activity starts outside the current task; Intro_ gets the
			// same extras as in the broadcast branch.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			
		}
	}

}
