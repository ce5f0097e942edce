/*
 * Shows a splash screen that plays a beep and then, one second later, registers for GCM and opens
 * MainActivity_. Init reads the launch extras and starts loading the sound. onLoadComplete plays
 * the sound and schedules MyAnimationTask on a Timer, and that task forwards push extras to the
 * main screen. Back skips the wait, and onDestroy releases the SoundPool.
 */
package com.caltatro.app;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Fullscreen;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.caltatro.util.Config;
import com.caltatro.util.SharedPrefHelper;

import java.util.Timer;
import java.util.TimerTask;

@EActivity(R.layout.activity_intro)
@Fullscreen
@NoTitle
public class Intro extends Activity implements SoundPool.OnLoadCompleteListener  {
	@ViewById
	public ImageView intro_back;
	
	SharedPrefHelper sph = new SharedPrefHelper();
	SoundPool soundManager;
	int soundBeep;
	
	private Timer t = null;
	/**
	 * These defaults are overwritten in Init by the launch extras and become null when an extra is
	 * absent.
	 */
	private String Action = "";
	private String param = "";
	private String param2 = "";
	private String communityId = "";
	
	@AfterViews
	public void Init() {
		Action = getIntent().getStringExtra("Action");
		communityId = getIntent().getStringExtra("communityId");
		param = getIntent().getStringExtra("param");
		param2 = getIntent().getStringExtra("param2");
		// At most five simultaneous streams on the ring stream.
		soundManager = new SoundPool(5, AudioManager.STREAM_RING, 0);
		soundManager.setOnLoadCompleteListener(this);
		soundBeep = soundManager.load(this, R.raw.a, 1);
	}
	/**
	 * Starts a registration when no id is stored; otherwise the existing id is logged and saved to
	 * preferences under Config.REG_ID.
	 */
	public void registerGcm() {
		GCMRegistrar.checkDevice(this);
	    GCMRegistrar.checkManifest(this);
	    final String regId = GCMRegistrar.getRegistrationId(this);
	    if(regId.equals("")) {
	    	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
	    } else {
	    	Log.e("reg_id", regId);
	    	SharedPrefHelper.Instance(getApplicationContext()).setSharedPreferences(Config.REG_ID, regId);
	    } 
	}
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// the user may have moved on with back while the sound loaded
		if (isFinishing()) {
			return;
		}
		// Full volume on both channels, no loop, normal rate.
		soundManager.play(soundBeep, 1f, 1f, 0, 0, 1f);
		MyAnimationTask task = new MyAnimationTask();
		// A non-daemon timer fires the task once after 1000 ms.
		t = new Timer(false);
		t.schedule(task, 1000);
	}
	@Click(R.id.intro_back)
	void Click() {
		// Tapping the intro image only writes a log line.
		Log.i("test", "test");
	}
	@Override
	public void onBackPressed() {
		// Finishing here and then starting the main screen makes back skip the intro delay instead
		// of leaving the app.
		super.onBackPressed();
		// the timer only exists once the intro sound has loaded
		if (t != null) {
			t.cancel();
		}
		Intent intent = new Intent(Intro.this,MainActivity_.class);
		startActivity(intent);
		finish();
	}
	class MyAnimationTask extends TimerTask { 
	    /**
	     * Runs on the timer's thread, not the UI thread.
	     */
	    @Override 
	    public void run() { 
		    // Intent 생성. 현재 클래스, 새로 시작할 클래스
		    Intro.this.registerGcm();
		    Intent i = new Intent(Intro.this, MainActivity_.class); 
		    // "Push" forwards Action, param and param2; "noti" also forwards communityId; any
		    // other value opens the main screen with no extras.
		    if(Action != null && Action.equals("Push")) {
		    	i.putExtra("Action", Action);
			    i.putExtra("param", param);
		    	i.putExtra("param2", param2);
		    	startActivity(i); 	//. i 의 Intent 실행.
		    	finish(); 			//현재 Activity 죽이기.
		    } else if(Action != null && Action.equals("noti")){
		    	i.putExtra("Action", Action);
		    	i.putExtra("communityId", communityId);
		    	i.putExtra("param", param);
		    	i.putExtra("param2", param2);
		    	startActivity(i); 	//. i 의 Intent 실행.
		    	finish(); 			//현재 Activity 죽이기.
		    } else {		    	
		    	startActivity(i); 	//. i 의 Intent 실행.
		    	finish(); 			//현재 Activity 죽이기.
		    }
		    // Ends the timer thread after its single run.
		    t.cancel();
	    } 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool created in Init.
		soundManager.release();
	}
}
