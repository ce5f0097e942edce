/*
 * Reacts to a push broadcast by opening an activity straight away. onReceive resets its fields,
 * reads title, url, communityId and id from the extras, then checks whether the app owns the top
 * activity of any of up to 7 running tasks. If it does, NotiPopUpDetail_ opens with the title and
 * url; otherwise Intro_ starts with Action Push. A communityId of E000 launches neither.
 */
package com.caltatro.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

public class PushBroadCastReceiver extends BroadcastReceiver {

	private String title;
	private String url;
	private String communityId;
	private String conDis;
	private String sType;
	int notiID;
	boolean run;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Fields are reset to defaults before each broadcast's extras are read.
		title = ""; 
		url = ""; 
		communityId = ""; 
		notiID = 0; 
        run = false;
		
		Bundle extras = intent.getExtras();

		title = extras.getString("title");
		url = extras.getString("url");
		communityId = extras.getString("communityId");
		notiID = extras.getInt("id");

		PendingIntent content;
		
		Notification notification;
		NotificationManager notificationManager;
		notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> info = activityManager.getRunningTasks(7);
        
        Iterator<ActivityManager.RunningTaskInfo> iterator = info.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = iterator.next();
            if (runningTaskInfo.topActivity.getPackageName().equals("com.caltatro.app")) {
                run = true;
            }
        }
        
		// Pushes with communityId E000 end here without launching anything.
		if(!communityId.equals("E000")){
			
			if(run){
								
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				intent2.setComponent(new ComponentName(context, NotiPopUpDetail_.class));
				intent2.putExtra("title", title);
				intent2.putExtra("url", url);

				// The one-shot PendingIntent is sent immediately, so the activity starts from the
				// receiver's context; a CanceledException is ignored.
				content = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
				try {
					content.send();
				} catch (CanceledException e) {}
				
			}else{
				
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				intent2.setComponent(new ComponentName(context, Intro_.class));
				// Intro_ receives url as param and title as param2, the same keys NotiPopUp uses.
				intent2.putExtra("Action", "Push");
				intent2.putExtra("param", url);
				intent2.putExtra("param2", title);
				content = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
				try {
					content.send();
				} catch (CanceledException e) {}
				
			}
			
		}
		
	}
	
}
