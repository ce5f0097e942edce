/*
 * Hosts the app's main screen: a content fragment showing a web page, a left and a right sliding
 * menu, and a custom action bar with three toggle tabs that carry count badges. Tab and menu
 * clicks end by replacing the fragment tagged CONTENT with a new MainFragment_ whose "url"
 * argument picks the page, and later lookups find that fragment again by the same tag. A
 * background loop started in onCreate polls a notification endpoint every ten seconds and hands
 * the JSON to setCount on the UI thread. onPause and onResume park and release that loop through
 * mPauseLock, and onDestroy ends it. Facebook sessions run through UiLifecycleHelper and
 * statusCallback, and child-activity results are routed back to the content fragment by request
 * code.
 */
package com.caltatro.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NonConfigurationInstance;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.caltatro.app.Image.ImageUploadActivity_;
import com.caltatro.app.setting.SettingsActivity_;
import com.caltatro.menu.LeftMenuFragment_;
import com.caltatro.menu.OnFragmentInteractionListener;
import com.caltatro.menu.RightMenuFragment_;
import com.caltatro.network.CustomHeaderInterceptor;
import com.caltatro.network.LoginCheck;
import com.caltatro.network.Model.login;
import com.caltatro.util.Config;
import com.caltatro.util.CaltaTroSharedPrefHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EActivity(R.layout.fragment_main)
public class MainActivity extends SlidingFragmentActivity  implements OnFragmentInteractionListener{
	/**
	 * Fragment-manager tags. Every later lookup of the current page uses TAG_CONTENTS, so each
	 * replacement of the content fragment must reuse it.
	 */
	private static final String TAG_CONTENTS = "CONTENT";
	private static final String TAG_POP_CONTENTS = "CONTENT2";
	private static final String TAG_LEFT_MENU = "LEFT_MENU";
	private static final String TAG_RIGHT_MENU = "RIGHT_MENU";
	/**
	 * Most recent content fragment. Every navigation overwrites it, and NotiThread only sends a
	 * request while it is non-null.
	 */
	public Fragment mContent = null;
	/**
	 * Login flag last reported by the poll in setCount, where 1 means logged in. It is reset to 0
	 * when settings returns with code 300, and is passed to the settings screen as "Login".
	 */
	public int LoginStatus;
	
	/**
	 * Left and right menu fragments. setCount casts mFrag2 to RightMenuFragment_ to push group
	 * counts into it.
	 */
	public Fragment mFrag;
	public Fragment mFrag2;
	private UiLifecycleHelper uiHelper;
	
	public SlidingMenu sm;
	public Button tilte_left_bnt;
	public Button title_right_btn;
	
	public ToggleButton title_center_btn_1;
	public ToggleButton title_center_btn_2;
	public ToggleButton title_center_btn_3;
	
	public TextView title_center_count1;
	public TextView title_center_count2;
	public TextView title_center_count3;
	
	/**
	 * Badge containers that setCount switches between VISIBLE and GONE. The TextViews holding the
	 * numbers are looked up in setTitleBar instead.
	 */
	@ViewById
	public LinearLayout title_center_count_back1;
	@ViewById
	public LinearLayout title_center_count_back2;
	@ViewById
	public LinearLayout title_center_count_back3;
	
	@RestService
	LoginCheck restClient;
	@Bean
	CustomHeaderInterceptor interceptor;
	
	
	/**
	 * Monitor and flags shared between lifecycle callbacks on the main thread and the NotiThread
	 * loop on its background thread. They are created in onCreate, which is why the lifecycle
	 * methods check mPauseLock for null first.
	 */
	private Object mPauseLock = null;
	private boolean mPaused;
	private boolean mFinished;
	private boolean mFirst = true;
	
	ProgressDialog mProgress;
	/**
	 * Builds the non-cancelable spinner dialog on the first call and reuses it afterwards, so
	 * later calls only show it again.
	 */
	@UiThread
	public void ProgressShow() {
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setTitle("Loading...");
        	 mProgress.setMessage("Please wait");
        	 mProgress.setCancelable(false);
        	 mProgress.show();
		}
       	else
       		mProgress.show();
    }
	
	/**
	 * Hides the spinner only if it is showing. ProgressShow must have created the dialog before
	 * this is called.
	 */
	@UiThread
	public void ProgressDismiss() {
		if (mProgress.isShowing())
		{
			mProgress.dismiss();
		}
	}
	
	/**
	 * Opens the upload screen with request code 200. onActivityResult reloads the content WebView
	 * for that code whatever the result code is.
	 */
	@UiThread
	public void ImageUploadActivity(String url)
	{
		Intent intent = new Intent(this, ImageUploadActivity_.class);
 		Bundle bundle = new Bundle();
 		bundle.putString("url", url);
 		intent.putExtras(bundle);
 		startActivityForResult(intent, 200);	
	}
	
	
	CaltaTroSharedPrefHelper pref;
	
	ArrayList<String> arraylist;
	
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          
          // The behind view holds the left menu layout, into whose left_menu_frame the left
          // fragment is placed below.
          setBehindContentView(R.layout.fragment_left_menu);
          
          String Action = getIntent().getStringExtra("Action");
          String communityId = getIntent().getStringExtra("communityId");
          String param = getIntent().getStringExtra("param");
          String param2 = getIntent().getStringExtra("param2");
          
          
          
          // The pause lock and both flags must exist before NotiThread is started further down,
          // because the loop reads mFinished and synchronizes on mPauseLock.
          pref = CaltaTroSharedPrefHelper.getInstance(this);
          
          mPauseLock = new Object();
		  mPaused = false;
		  mFinished = false;
		  context = this;
		  
		  registerReceiver();
		  
		  
		  // Creates the cookie sync singleton for the WebView cookie store, which NotiThread reads
		  // to build its Cookie header.
		  CookieSyncManager.createInstance(this);
		  // Runs before the fragments are created so that the title buttons and count views are
		  // bound before any click or poll result uses them.
		  setTitleBar();
          // create the menu and content fragments on first launch, otherwise find them by tag
          if (savedInstanceState == null) {
        	  // Each fragment gets its own transaction. The content fragment starts on
        	  // Config.MAIN_URL.
        	  FragmentTransaction t = getFragmentManager().beginTransaction();
              mFrag = new LeftMenuFragment_();
              t.replace(R.id.left_menu_frame, mFrag, TAG_LEFT_MENU);
              t.commit();
        	  
        	  
        	  FragmentTransaction t2 = getFragmentManager().beginTransaction();
              mFrag2 = new RightMenuFragment_();
              t2.replace(R.id.right_menu_frame, mFrag2, TAG_RIGHT_MENU);
              t2.commit();
        	  
              FragmentTransaction t3 = getFragmentManager().beginTransaction();
              mContent = new MainFragment_();
              Bundle bundle = new Bundle();
              bundle.putString("url", Config.MAIN_URL);
              mContent.setArguments(bundle);
              t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
              t3.commit();
              
          } else {
			// After recreation the fragment manager has already restored the fragments, so only
			// the references are fetched again by the tags used when they were added.
			mFrag = getFragmentManager().findFragmentByTag(TAG_LEFT_MENU);
			mFrag2 = getFragmentManager().findFragmentByTag(TAG_RIGHT_MENU);
			mContent = getFragmentManager().findFragmentByTag(TAG_CONTENTS);
          }
      
        // customize the SlidingMenu
		sm = getSlidingMenu();
		// LEFT_RIGHT mode enables both the behind menu and the secondary menu. Full-screen touch
		// lets a swipe anywhere on the content open either one.
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		
		getSlidingMenu().setSecondaryMenu(R.layout.fragment_right_menu);
		// Leaves 200 pixels of content visible beside an open menu.
		sm.setBehindOffset(200);
		
		// The helper must receive the saved state here, before the other lifecycle calls are
		// forwarded to it.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
	    uiHelper.onCreate(savedInstanceState);
	    
	    // Returns at once because AndroidAnnotations runs NotiThread on a background thread. The
	    // loop keeps running until onDestroy sets mFinished.
	    NotiThread();


	    // Routing for launch intents. "noti" opens the detail popup unless communityId is "E000",
	    // and "Push" always opens it; param becomes the popup's url and param2 its title.
	    if(Action != null && Action.equals("noti"))
        {
		   if(!communityId.equals("E000"))
		   {
			  Intent intent = new Intent(this, NotiPopUpDetail_.class);
		      intent.putExtra("url", param);
		      intent.putExtra("title", param2);
		      startActivity(intent);
		   }
        }
	    else if(Action != null && Action.equals("Push"))
        {
		   
			  Intent intent = new Intent(this, NotiPopUpDetail_.class);
		      intent.putExtra("url", param);
		      intent.putExtra("title", param2);
		      startActivity(intent);
		  
        }
        
      }
      
      /**
       * Runs on the UI thread and does nothing if no fragment carries the content tag.
       */
      @UiThread
      public void ChangeURL(String url)
      {
    	  MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  if (fragment != null) 
			  fragment.ChangeURL(url);
      }
      
      /**
       * Results are matched in order, so resultCode 100 wins for any request code. Codes 101 and
       * 103 to 106 are forwarded to the content fragment only with RESULT_OK and data present. For
       * example, request 104 with RESULT_OK and an Intent goes to fragment.onActivityResult, while
       * the same request with RESULT_CANCELED matches no branch.
       */
      @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
      {
    	  super.onActivityResult(requestCode, resultCode, intent);
    	  
    	  if(resultCode == 100)
    	  {
    		  MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
    		  if (fragment != null) {
    			    String url = intent.getStringExtra("key");
    			    fragment.ChangeURL(url);
    		  }
    	  }
    	  else if (requestCode == 101 && resultCode == Activity.RESULT_OK && null != intent) 
    	  {  
    		  	MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  		if (fragment != null) {  			    	
		  			fragment.onActivityResult(requestCode, resultCode, intent);		
		  		}
    	  }
    	  else if (requestCode == 103 && resultCode == Activity.RESULT_OK && null != intent) 
    	  {
    		  	MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  		if (fragment != null) {  			    	
		  			fragment.onActivityResult(requestCode, resultCode, intent);		
		  		}
    	  }
    	  else if (requestCode == 104 && resultCode == Activity.RESULT_OK && null != intent) 
    	  {
    		  	MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  		if (fragment != null) {  			    	
		  			fragment.onActivityResult(requestCode, resultCode, intent);		
		  		}
    	  }
    	  else if (requestCode == 105 && resultCode == Activity.RESULT_OK && null != intent) 
    	  {
    		  	MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  		if (fragment != null) {  			    	
		  			fragment.onActivityResult(requestCode, resultCode, intent);		
		  		}
    	  }
    	  else if (requestCode == 106 && resultCode == Activity.RESULT_OK && null != intent) 
    	  {
    		  	MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  		if (fragment != null) {  			    	
		  			fragment.onActivityResult(requestCode, resultCode, intent);		
		  		}
    	  }
    	  else if (requestCode == 200) 
    	  {  
    		  	MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
		  		if (fragment != null) {  			    	
		  			fragment.webview.reload();		
		  		}
    	  }
    	  else if(requestCode == 300  && resultCode == 300)
    	  {
    		  MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
    		  if (fragment != null) {
    			    String url = intent.getStringExtra("key");
    			    fragment.ChangeURL(url);
    		  } 
    		  
    		  LoginStatus = 0;
    	  }
    	  else if(requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE  && resultCode == Activity.RESULT_CANCELED)
    	  {
    		  Session session = Session.getActiveSession();
    		  session.closeAndClearTokenInformation();
    	  }
          // Runs after every branch so the Facebook helper sees every result, including those
          // already handled above.
          uiHelper.onActivityResult(requestCode, resultCode, intent);
    	  
      }
      
      @Override
      public void onConfigurationChanged(Configuration newConfig) {
          super.onConfigurationChanged(newConfig);
      }
      
      @Override
      public void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
          uiHelper.onSaveInstanceState(outState);
      }
      
      private BroadcastReceiver mReceiver = null;
      
      /**
       * Registers the receiver only once. Senders must hold the app's C2D_MESSAGE permission, and
       * only the custom action in the filter is handled.
       */
      private void registerReceiver() {
 		 if (mReceiver == null) {
 			 IntentFilter theFilter = new IntentFilter();
 		     theFilter.addAction("com.caltatro.app.broadcastreceiver");
 		     mReceiver = new BroadcastReceiver() {
 		    	 @Override
 		         public void onReceive(Context context, Intent intent) {
 		           if (intent.getAction().equals("com.caltatro.app.broadcastreceiver")) {
 		        	   
 		        	  String Action = intent.getStringExtra("Action");
 		        	  String communityId = intent.getStringExtra("communityId");
 		        	  String param = intent.getStringExtra("param");
 		        	  String param2 = intent.getStringExtra("param2");
 		              if(Action != null && Action.equals("noti"))
 		              {
 		            	 if(!communityId.equals("E000"))
				 		  {
					 		 Intent i = new Intent(context, NotiPopUpDetail_.class);
					         i.putExtra("url", param);
					         i.putExtra("title", param2);
					         // Wraps the popup intent in a one-shot PendingIntent and sends it at
					         // once, so the detail screen starts from the receiver's context. A
					         // cancelled intent is ignored.
					         PendingIntent pie = android.app.PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);  
					         try {
		 				    	pie.send();
		 						} catch (PendingIntent.CanceledException e) {
		 							// ignored
		 						}
	 				     }
 		              }
 		           }
 		         }
 		     };
 		    this.registerReceiver(mReceiver, theFilter, Manifest.permission.C2D_MESSAGE, null);
 		 }
      }
      private void unregisterReceiver() {
 		 if (mReceiver != null) {
 			this.unregisterReceiver(mReceiver);
 		 }
      }
      
      
      @Override
      protected void onDestroy() {
    	  // Sets mFinished before waking the loop, so a thread woken from its pause wait leaves
    	  // the outer while on its next check.
    	  super.onDestroy();  
    	  unregisterReceiver();
    	  mFinished = true;
    	  // wake the polling thread so it can see the finished flag
    	  if (mPauseLock != null) {
    		  synchronized (mPauseLock) {
    			  mPaused = false;
    			  mPauseLock.notifyAll();
    		  }
    	  }

    	  // Releases the Facebook helper's lifecycle state.
    	  uiHelper.onDestroy();
    	}
      
      /**
       * Each pass, while a content fragment exists, makes one GET to Config.NOTI_URL. The request
       * has 5-second connect and read timeouts and a Cookie header taken from the WebView store
       * for Config.URL's host, and the parsed JSON goes to setCount before a ten-second sleep. Any
       * failure is logged and followed by the same sleep. A fresh client is created for each pass
       * and shut down in finally.
       */
      @Background
      public void NotiThread()
      {
    	  while (!mFinished)
    	  {
    		  if(mContent != null)
    		  {
    			  DefaultHttpClient client = new DefaultHttpClient();
    			  try {
    				  CookieManager cookieManager = CookieManager.getInstance(); 
		               URL url = new URL(Config.URL); 
		               String hostname = url.getHost(); 
		               String cookies = cookieManager.getCookie(hostname); 

		               HttpParams httpParameters = client.getParams(); 
		                
		               HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); 
		               HttpConnectionParams.setSoTimeout(httpParameters, 5000); 
		                
		            	HttpGet httpRequest = new HttpGet(Config.NOTI_URL);
		            	httpRequest.addHeader("Cookie", cookies);
		            	
		                HttpResponse responsePost = client.execute(httpRequest); 

		                // build jsonObject   
		                HttpEntity resEntity = responsePost.getEntity();          
		                // EntityUtils.toString falls back to ISO-8859-1 when the response names no
		                // charset. Taking the 8859_1 bytes back gives the original bytes, which
		                // are then decoded as UTF-8. For example, a two-byte UTF-8 character first
		                // read as two Latin-1 chars is rebuilt into one char.
		                String changString = new String(EntityUtils.toString(resEntity).getBytes("8859_1"), "UTF-8");
		                JSONObject obj = new JSONObject(changString);
		                Log.i("test", obj.toString());
		                setCount(obj);
		                
    					// Sets the polling period of ten seconds between successful requests.
    					Thread.sleep(10000);
    			    } 
    			  	catch (Exception e) 
    			  	{
    			  		Log.i("Test", e.toString());
    			  		// SystemClock.sleep ignores interrupts, so a failed pass waits the full
    			  		// ten seconds before retrying.
    			  		SystemClock.sleep(10000);
    			  	}
    			  	finally
    			  	{
    			  		client.getConnectionManager().shutdown();
    			  	}
    		  }

    			  // Parks the thread while the activity is paused. wait releases the monitor until
    			  // onResume or onDestroy calls notifyAll, and the while re-checks mPaused so a
    			  // wake-up without a resume parks the thread again.
    			  synchronized(mPauseLock)
    			  {
    				  while (mPaused)
    				  {
    					  try 
    					  {
                    		mPauseLock.wait();
                   		  } 
    					catch (InterruptedException e) 
    					{
                    		// ignored
                   		  }
                	 }
    			  }
    		  
    	  }

      }
      
      @Override
      public void onPause() {
        super.onPause();
        
        if (mPauseLock != null) {
            synchronized (mPauseLock) {
              // Only sets the flag, so the poll thread finishes its current pass and then parks at
              // the pause wait.
              mPaused = true;
            }
          }
        
        uiHelper.onPause();
      }
      
      @Override
      protected void onResume() {
    	  super.onResume();
    	  if (mPauseLock != null) {
              synchronized (mPauseLock) {
                // Clears the flag and wakes the parked poll thread so polling resumes at once.
                mPaused = false;
                mPauseLock.notifyAll();
              }
          }
    	  
    	  // An already opened session is re-bound to statusCallback, with the login UI allowed if
    	  // it is needed.
    	  Session session = Session.getActiveSession();
	        if (session != null &&
	               (session.isOpened())) {
	        	Session.openActiveSession(this, true, statusCallback);
	    	   
	        	
	    }
	    uiHelper.onResume();
    	  
      }
      
      private int mReiceivedNumber =0;
	/**
	 * Runs on the UI thread. Reads seven Integer fields; a missing field or a value that is not an
	 * Integer throws and is only logged. LoginStatus is assigned first, so it is updated even when
	 * a later field fails. When logged in, badges 1, 2 and 3 show GroupCount, PeopleCount and
	 * NewMsgCount and are hidden when the count is zero; for example GroupCount 3 shows "3" on
	 * badge 1. Otherwise all three badges are hidden. The right menu gets the group counts in both
	 * cases.
	 */
	@UiThread
      public void setCount(JSONObject obj)
      {
    	  try 
    	  {
			LoginStatus = (Integer) obj.get("LoginStatus");
			int NewMsgCount = (Integer) obj.get("NewMsgCount");
			int GroupCount = (Integer) obj.get("GroupCount");
			int PeopleCount = (Integer) obj.get("PeopleCount");
			int myGroupCount = (Integer) obj.get("myGroupCount");
			int myFollowerCount = (Integer) obj.get("myFollowerCount");
			int recommandGrpCnt = (Integer) obj.get("recommandGrpCnt");
			
			
    		  	if(LoginStatus ==1)
    		  	{
	    		if(GroupCount != 0)
	    		{
	    			title_center_count_back1.setVisibility(View.VISIBLE);
	    			title_center_count1.setText(""+ GroupCount + "");
	    		}
	    		else
	    		{
	    			title_center_count_back1.setVisibility(View.GONE);
	    		}
	    		
	    		if(PeopleCount != 0)
	    		{
	    			title_center_count_back2.setVisibility(View.VISIBLE);
	    			title_center_count2.setText(""+ PeopleCount + "");
	    		}
	    		else
	    		{
	    			title_center_count_back2.setVisibility(View.GONE);
	    		}
	    		
	    		if(NewMsgCount != 0 )
	    		{
	    			title_center_count_back3.setVisibility(View.VISIBLE);
	    			title_center_count3.setText(""+ NewMsgCount + "");
	    		}
	    		else
	    		{
	    			title_center_count_back3.setVisibility(View.GONE);
	    		}
	    		
	    		if(mFrag2 != null)
	    		{
	    			((RightMenuFragment_) mFrag2).setMyGroupCount(myGroupCount, myFollowerCount, recommandGrpCnt);
		    		((RightMenuFragment_) mFrag2).adapter.notifyDataSetChanged();
	    		}
			
			}
    	  	else{
    	  		title_center_count_back1.setVisibility(View.GONE);
    	  		title_center_count_back2.setVisibility(View.GONE);
    	  		title_center_count_back3.setVisibility(View.GONE);
    	  		
    	  		if(mFrag2 != null)
	    		{
    	  			((RightMenuFragment_) mFrag2).setMyGroupCount(myGroupCount, myFollowerCount, recommandGrpCnt);
		    		((RightMenuFragment_) mFrag2).adapter.notifyDataSetChanged();
	    		}
    	  		
    	  	}
		   }
    	   
		  catch (Exception e) {
			  Log.i("test", e.toString());
		  }
      }
      
      /**
       * With a content fragment, back steps through the WebView history, except on a page whose
       * URL contains "#loginPage" or with no history, where an exit confirmation appears. super is
       * never called, so the activity closes only through the dialog's positive button.
       */
      @Override
      public void onBackPressed() {
    	  MainFragment fragment = (MainFragment) getFragmentManager().findFragmentByTag(TAG_CONTENTS);
    	  if (fragment != null) {
    		  if (fragment.webview.canGoBack()) {
    			  if (fragment.webview.getUrl().contains("#loginPage")) {
    				  AlertDialog.Builder d = new AlertDialog.Builder(this);
    				  d.setMessage("정말 종료하시겠습니까?");
    				  d.setPositiveButton("예", new DialogInterface.OnClickListener() {
    					  @Override
    					  public void onClick(DialogInterface dialog, int which) {
    						  finish();
    					  }
    				  });
    				  d.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
    					  @Override
    					  public void onClick(DialogInterface dialog, int which) {
    						  dialog.cancel();
    					  }
    				  });
    				  d.show();
    			  }
    			  else
    				  fragment.webview.goBack();
    		  }
    		  else {
    			  AlertDialog.Builder d = new AlertDialog.Builder(this);
    			  d.setMessage("정말 종료하시겠습니까?");
    			  d.setPositiveButton("예", new DialogInterface.OnClickListener() {
    				  @Override
    				  public void onClick(DialogInterface dialog, int which) {
    					  finish();
    				  }
    			  });
    			  d.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
    				  @Override
    				  public void onClick(DialogInterface dialog, int which) {
    					  dialog.cancel();
    				  }
    			  });
    			  d.show();
    		  }
    	  }
      }
      
      /**
       * Acts only on an opened session. If state is OPENED and any entry of PERMISSIONS is not
       * granted, it asks for publish permissions. Otherwise, on OPENED or OPENED_TOKEN_UPDATED, it
       * stores the token and the expiry's Date.toString text in preferences and hands the token to
       * the background task.
       */
      private Session.StatusCallback statusCallback = new Session.StatusCallback() {
  		@Override
  		public void call(Session session,
  				SessionState state, Exception exception) {
  			Log.v("test", "in StatusCallback call method exception is:"+exception);
  			if (session.isOpened()) 
  			{
  				List<String> permission = session.getPermissions();
  				
  				if(state == SessionState.OPENED && !permission.containsAll(PERMISSIONS))
  				{
  				 session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
  			                MainActivity.this, PERMISSIONS));
  				}
  				else if(state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
  	  				String t1 = session.getAccessToken();
  	  				Date t2 =session.getExpirationDate();
  	  				pref.setFacebook(t1);
  	  				pref.setFacebookDate(t2.toString());
  	  				task.setFacebook(t1);
  	  			} 
  				else if(state.equals(SessionState.OPENED))
  				{
  					String t1 = session.getAccessToken();
  	  				Date t2 =session.getExpirationDate();
  	  				pref.setFacebook(t1);
  	  				pref.setFacebookDate(t2.toString());
  	  				task.setFacebook(t1);
  				}
  				
  			}
  			
  		}
  		
  	};
  	
  	
  	 /**
  	  * Kept across configuration changes by AndroidAnnotations instead of being injected again.
  	  */
  	 @Bean
      @NonConfigurationInstance
      MainBackgroundTask task;
  	
  	/**
  	 * The left button toggles the menu. The right button closes whichever menu is showing or opens
  	 * the secondary one. Each center tab unchecks the other two and loads TOP_URL1, TOP_URL2 or
  	 * TOP_URL3; the tapped ToggleButton changes its own checked state.
  	 */
  	public View.OnClickListener click = new View.OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			if( v.getId() == R.id.title_left_btn)
  			{
  				sm.toggle();
  			}
  			else if( v.getId() == R.id.title_right_btn)
  			{
  				if(getSlidingMenu().isMenuShowing() )
  				{
  					sm.toggle();
  				}
  				else
  				{
  					sm.showSecondaryMenu();
  				}
  			}
  			else if( v.getId() == R.id.title_center_btn_1)
  			{
  				
  				title_center_btn_2.setChecked(false);
  				title_center_btn_3.setChecked(false);
  				
  				FragmentTransaction t3 = getFragmentManager().beginTransaction();
	            mContent = new MainFragment_();
	            Bundle bundle = new Bundle();
	            bundle.putString("url", Config.TOP_URL1);
	            mContent.setArguments(bundle);
	            t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
	            t3.commit();
  			}
  			else if( v.getId() == R.id.title_center_btn_2)
  			{

  				title_center_btn_1.setChecked(false);
  				title_center_btn_3.setChecked(false);
  				
  				FragmentTransaction t3 = getFragmentManager().beginTransaction();
	            mContent = new MainFragment_();
	            Bundle bundle = new Bundle();
	            bundle.putString("url", Config.TOP_URL2);
	            mContent.setArguments(bundle);
	            t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
	            t3.commit();
  			}
  			else if( v.getId() == R.id.title_center_btn_3)
  			{
  				title_center_btn_1.setChecked(false);
  				title_center_btn_2.setChecked(false);
  				
  				FragmentTransaction t3 = getFragmentManager().beginTransaction();
	            mContent = new MainFragment_();
	            Bundle bundle = new Bundle();
	            bundle.putString("url", Config.TOP_URL3);
	            mContent.setArguments(bundle);
	            t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
	            t3.commit();
  			}
  								
  		}
  	};
  	
  	/**
  	 * Both publish permissions must be granted, as statusCallback checks them with containsAll
  	 * before storing a token.
  	 */
  	List<String> PERMISSIONS = Arrays.asList("publish_stream" , "publish_actions" );
  	
  	 /**
  	  * Logs the outcome of a feed post. The id is read from the returned graph object when there
  	  * is one, and stays null on a JSON error.
  	  */
  	 private Request.Callback requestCallback = new Request.Callback() {
 		@Override
 		public void onCompleted(Response response) {
 			GraphObject object = response.getGraphObject();
 			String id = null;
 			if (object != null) {
 				JSONObject jsono = object.getInnerJSONObject();
 				try {
 					id = jsono.getString("id");
 				} catch (JSONException e) {
 					// ignored
 				}
 			}
 			
 			FacebookRequestError error = response.getError();
 			
 			if(error !=null)
 				Log.i("test",
             			"fail:" + error.getErrorMessage());
 			else
 				Log.i("test",
             			"success:" + id);	
 		}
 	 };
 		
  	Context context;

	/**
 	 * Function to set up titlebar
 	 */
 	public void setTitleBar()
 	{
 		// Swaps the standard title for the inflated title_bar layout, with title, logo, home and
 		// up all turned off.
 		ActionBar actionBar = getActionBar();
 		actionBar.setDisplayShowTitleEnabled(false); // to hide title
 		actionBar.setDisplayUseLogoEnabled(false);
 		actionBar.setDisplayHomeAsUpEnabled(false);
 		actionBar.setDisplayShowCustomEnabled(true);
 		actionBar.setDisplayShowHomeEnabled(false);
 		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
 		View view = inflater.inflate(R.layout.title_bar,null);
 		actionBar.setCustomView(view);
 		
 		// These lookups go through the activity's window, so they must run after setCustomView has
 		// attached the title bar view.
 		tilte_left_bnt = (Button) findViewById(R.id.title_left_btn);
 		tilte_left_bnt.setOnClickListener(click);
 		
 		title_right_btn = (Button) findViewById(R.id.title_right_btn);
 		title_right_btn.setOnClickListener(click);
 		
 		title_center_btn_1 = (ToggleButton) findViewById(R.id.title_center_btn_1);
 		title_center_btn_1.setOnClickListener(click);
 		
 		title_center_btn_2 = (ToggleButton) findViewById(R.id.title_center_btn_2);
 		title_center_btn_2.setOnClickListener(click);
 		
 		title_center_btn_3 = (ToggleButton) findViewById(R.id.title_center_btn_3);
 		title_center_btn_3.setOnClickListener(click);
 		
 		title_center_count1 = (TextView) findViewById(R.id.title_center_count1);
 		title_center_count2 = (TextView) findViewById(R.id.title_center_count2);
 		title_center_count3 = (TextView) findViewById(R.id.title_center_count3);
 	}
@Override
public void onLeftFragmentInteraction(ExpandableListView expandableListView, View view,
		int groupPosition, int childPosition, long id) {
	// Groups 1 and 4 load fixed pages, and groups 2 and 3 choose a page by child position. An
	// unknown child returns early, leaving the menu open and the tabs as they were. Group 5 starts
	// the background login check, and group 6 opens settings with request code 300 using the last
	// polled login flag.
	String url = "";
	
	
	if (groupPosition==Config.GROUPNUM.GROUP1.ordinal()) 
	{
		url = Config.MAIN_URL;
		
		
		FragmentTransaction t3 = getFragmentManager().beginTransaction();
        mContent = new MainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mContent.setArguments(bundle);
        t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
        t3.commit();
		
	}
	else if(groupPosition==Config.GROUPNUM.GROUP2.ordinal())
	{
		
        if(childPosition==Config.CHILDNUM.CHILD1.ordinal())
        {
        	url= Config.HOME_URL1;
        }
        else if(childPosition==Config.CHILDNUM.CHILD2.ordinal())
        {
           url= Config.HOME_URL2;
        }
        else if(childPosition==Config.CHILDNUM.CHILD3.ordinal())
        {
           // The third home child loads HOME_URL4.
           url= Config.HOME_URL4;
        }
        else
        	return;
		FragmentTransaction t3 = getFragmentManager().beginTransaction();
        mContent = new MainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mContent.setArguments(bundle);
        t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
        t3.commit();
		
	}
	else if(groupPosition==Config.GROUPNUM.GROUP3.ordinal())
	{
		if(childPosition==Config.CHILDNUM.CHILD1.ordinal())
		{
			url= Config.TIME_URL1;
		}
		else if(childPosition==Config.CHILDNUM.CHILD2.ordinal())
		{
		   url= Config.TIME_URL2;
		}
		else if(childPosition==Config.CHILDNUM.CHILD3.ordinal())
		{
		   url= Config.TIME_URL3;
		}
		else if(childPosition==Config.CHILDNUM.CHILD4.ordinal())
		{
			url= Config.TIME_URL4;
		}
        else
        	return;
		FragmentTransaction t3 = getFragmentManager().beginTransaction();
        mContent = new MainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mContent.setArguments(bundle);
        t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
        t3.commit();
	}
	else if(groupPosition==Config.GROUPNUM.GROUP4.ordinal())
	{
		url= Config.EVENT_URL;
		FragmentTransaction t3 = getFragmentManager().beginTransaction();
        mContent = new MainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mContent.setArguments(bundle);
        t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
        t3.commit();
	}
	else if(groupPosition==Config.GROUPNUM.GROUP5.ordinal()) 
	{
		SettingLoginCheck();
	}
	else if(groupPosition==Config.GROUPNUM.GROUP6.ordinal())
	{
		sm.toggle();
		Intent intent = new Intent(this, SettingsActivity_.class);
		intent.putExtra("Login", LoginStatus);
		startActivityForResult(intent, 300);
	}
	// Any tap that does not return early clears all three tabs, since the page is no longer a tab
	// page, and toggles the sliding menu.
	title_center_btn_1.setChecked(false);
	title_center_btn_2.setChecked(false);
	title_center_btn_3.setChecked(false);
	sm.toggle();
}

@Background
public void SettingLoginCheck()
{
	try{
		// Installs a new CustomHeaderInterceptor on the rest template before each check.
		ClientHttpRequestInterceptor interceptor = new CustomHeaderInterceptor();
		RestTemplate template = restClient.getRestTemplate();
		template.setInterceptors(Collections.singletonList(interceptor));
		restClient.setRestTemplate(template);
		
		
		// Chooses among checkSession2, checkSession and checkSession3 according to which of two
		// fixed base URLs Config.URL equals. The returned login flag opens settings. On any
		// failure the error is logged and no settings screen opens.
		if(Config.URL.equals("http://test.service.example"))
		{
			login obj = restClient.checkSession2();
			SettingExcute(obj.LoginStatus);
		}
		else
		{
			
			if(Config.URL.equals("http://dev.service.example"))
			{
				login obj = restClient.checkSession();
				SettingExcute(obj.LoginStatus);
			}
			else
			{
				login obj = restClient.checkSession3();
				SettingExcute(obj.LoginStatus);
			}
		}
	}
	catch (Exception e) {
		Log.i("test", e.toString());
		
	}
}

@UiThread
public void SettingExcute(int LoginStatus)
{
	// Request code 300 makes onActivityResult load the returned "key" URL and reset the login
	// flag.
	Intent intent = new Intent(this, SettingsActivity_.class);
	intent.putExtra("Login", LoginStatus);
	startActivityForResult(intent, 300);
}

@Override
public void onRightFragmentInteraction(ExpandableListView expandableListView, View view,
		int groupPosition, int childPosition, long id) {
	// Group 1 picks GROUP_URL1 to GROUP_URL4 and group 2 picks PEOPLE_URL1 to PEOPLE_URL4 by child
	// position. An unknown child returns early. Other groups load nothing but still clear the tabs
	// and toggle the menu.
	String url = "";
	if (groupPosition==Config.GROUPNUM.GROUP1.ordinal()) 
	{
		if(childPosition==Config.CHILDNUM.CHILD1.ordinal())
		{
			url=Config.GROUP_URL1;
		}
		else if(childPosition==Config.CHILDNUM.CHILD2.ordinal())
		{
			url=Config.GROUP_URL2;
		}
		else if(childPosition==Config.CHILDNUM.CHILD3.ordinal())
		{
			url=Config.GROUP_URL3;
		}
		else if(childPosition==Config.CHILDNUM.CHILD4.ordinal())
		{
			url=Config.GROUP_URL4;
		}
		else
			return;
		
		FragmentTransaction t3 = getFragmentManager().beginTransaction();
        mContent = new MainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mContent.setArguments(bundle);
        t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
        t3.commit();
		
	}
	else if(groupPosition==Config.GROUPNUM.GROUP2.ordinal())
	{
		if(childPosition==Config.CHILDNUM.CHILD1.ordinal())
		{
			url=Config.PEOPLE_URL1;
		}
		else if(childPosition==Config.CHILDNUM.CHILD2.ordinal())
		{
			url=Config.PEOPLE_URL2;
		}
		else if(childPosition==Config.CHILDNUM.CHILD3.ordinal())
		{
			url=Config.PEOPLE_URL3;
		}
		else if(childPosition==Config.CHILDNUM.CHILD4.ordinal())
		{
			url=Config.PEOPLE_URL4;
		}
		else
			return;
		
		FragmentTransaction t3 = getFragmentManager().beginTransaction();
        mContent = new MainFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mContent.setArguments(bundle);
        t3.replace(R.id.main_frame, mContent, TAG_CONTENTS);
        t3.commit();
		
	}
	title_center_btn_1.setChecked(false);
	title_center_btn_2.setChecked(false);
	title_center_btn_3.setChecked(false);
	sm.toggle();
}

@Override
public void onFragmentInteraction(String url, String param1) {
	// "facebook" makes sure an active session exists and opens it. A session neither opened nor
	// closed is opened for publishing with PERMISSIONS, and any other session goes through
	// openActiveSession. Both paths report to statusCallback.
	if(url.equals("facebook"))
	{
		Session session = Session.getActiveSession();
		if (session == null) {
	        if (session == null) {
	            session = new Session(this);
	        }
	        Session.setActiveSession(session);
		}
		
		if (!session.isOpened() && !session.isClosed()) {
				session.openForPublish((new Session.OpenRequest(this))
			                .setPermissions(PERMISSIONS)
			                .setCallback(statusCallback));
			
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}
	else if(url.equals("facebook2"))
	{
		// "facebook2" posts param1 to /me/feed with the stored token. It does this only when that
		// token is non-empty and an active session exists, and the result goes to requestCallback.
		Session session = Session.getActiveSession();
		
		String token = pref.getFacebook();

		
		if(token != null && token.isEmpty()== false && session != null) {
			Bundle postParam = new Bundle();
			postParam.putString("message", param1);
			postParam.putString("access_token", token);
			Request listRequest = new  Request(session, "/me/feed", postParam, HttpMethod.POST, requestCallback);
			listRequest.executeAsync();		
		}	
	}
	
}
  
}
