/*
 * Turns each incoming push message into a status-bar notification and, if enabled, a popup
 * activity. onMessage raises the shared static counter and passes it to generateNotification as
 * both the notification id and the PendingIntent request code. generateNotification reads the
 * user's switches from default shared preferences and the message fields from the intent extras.
 * It checks whether the app owns a recent task, builds a notification whose tap broadcasts to
 * PushBroadCastReceiver, and may start NotiPopUp directly. The error and registration callbacks do
 * nothing.
 */
package com.caltatro.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	Context mContext;
	/**
	 * Counter shared by every instance; as a static field it starts again from 201 whenever the
	 * process restarts.
	 */
	public static int id = 201;
		  
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	/**
	 * Written by generateNotification and forwarded to the popup as the "Run" extra.
	 */
	boolean run;
	
	@Override
	protected  void onError(Context context, String errorId) {
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		// The pre-increment means the first message uses 202 and the next 203, so each new
		// notification gets its own id instead of replacing the last one.
		generateNotification(context, intent,++id);
		
	}
	@Override
	protected void onRegistered(Context context, String registrationId) {
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
	
	private void generateNotification(Context context, Intent intent,
			int id) {
		// All three switches default to true when never set, and an unset sound matches none of
		// the choices below, so no custom sound is used.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    boolean alram = pref.getBoolean("ALRAM", true);
	    boolean buzz = pref.getBoolean("BUZZ", true);
	    boolean popup = pref.getBoolean("POPUP", true);
	    String sound = pref.getString("alram_list", "");
	    
    	// A missing extra leaves its string null; the message text then becomes the notification's
    	// ticker and body.
    	String sType = intent.getExtras().getString("sType");
    	String communityId = intent.getExtras().getString("communityId");
    	String title = intent.getExtras().getString("message");
    	String dis = intent.getExtras().getString("conDis");
    	String url = intent.getExtras().getString("connUrl");
      	
    	
	        // With alram off nothing happens at all, not even the popup.
	        if(alram) {			       
				Notification noti = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
		        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        
		        //어플이 실행 중인지 확인하기//
		        run = false;
		        
		        // Looks at up to seven recent tasks, and run becomes true when any task's top
		        // activity belongs to com.caltatro.app.
		        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		        List<ActivityManager.RunningTaskInfo> rs = am.getRunningTasks(7);
		        
		        for (ActivityManager.RunningTaskInfo r : rs) {
		        	if (r.topActivity.getPackageName().equals("com.caltatro.app") == true) {
		        		run = true;
		        	}
		        }
		        
		        Intent intent1 = new Intent(Intent.ACTION_MAIN);
				intent1.addCategory(Intent.CATEGORY_LAUNCHER);
				// The explicit component makes the broadcast reach PushBroadCastReceiver
				// regardless of the MAIN action and LAUNCHER category.
				intent1.setComponent(new ComponentName(context,PushBroadCastReceiver.class));
				intent1.putExtra("communityId",communityId);
				intent1.putExtra("title",title);
				intent1.putExtra("url",url);
		        // Using the per-message id as request code keeps each notification's extras
		        // separate, while FLAG_UPDATE_CURRENT refreshes the extras if an intent with the
		        // same code already exists.
		        PendingIntent contentIntent =  PendingIntent.getBroadcast(context,id,intent1,PendingIntent.FLAG_UPDATE_CURRENT);
		        
		        noti.setLatestEventInfo(context, context.getString(R.string.app_name), title, contentIntent);
		        
		        // Vibration and custom sound are exclusive: with buzz on, only vibration and
		        // lights are added; with it off, sound "0", "1" or "2" picks raw a, b or c, and
		        // any other value stays silent.
		        if(buzz) {
		        	noti.defaults |= Notification.DEFAULT_VIBRATE;
			        noti.defaults |= Notification.DEFAULT_LIGHTS;
		        } else {
		        	if (sound.equals("0")) {
			        	noti.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.a);
			        } else if(sound.equals("1")) {
			        	noti.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.b);
			        } else if(sound.equals("2")) {
			        	noti.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.c);
			        }
		        }
		        
		        noti.flags |= Notification.FLAG_AUTO_CANCEL;
		        notificationManager.notify(id,noti);
		        
		        // The popup is started only for messages carrying the C2DM RECEIVE action.
		        if(popup && intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) { 
		            Intent pintent = new Intent(context, NotiPopUp.class);
		            pintent.putExtra("communityId", communityId);
		            pintent.putExtra("noti", id);
		            pintent.putExtra("msg", title);
		            pintent.putExtra("url", url);
		            pintent.putExtra("dis", dis);
		            pintent.putExtra("Run", run);
		            pintent.putExtra("sType", sType);
		            // Fired at once; a CanceledException is swallowed, so the notification still
		            // stands.
		            PendingIntent lunchIntent = PendingIntent.getActivity(context, 0, pintent, PendingIntent.FLAG_ONE_SHOT);
		            try {
		                lunchIntent.send();
		            } catch (PendingIntent.CanceledException e) {
		            }
		        }
		    }
	   
	}

}
