/*
 * A preference screen loaded from pref_general, whose items depend on the "Login" intent extra.
 * The value 0 removes Logout, Edit and the Facebook item; any other value removes Login and
 * Contract; the Twitter item is removed in both cases. Login, Logout and Edit report to the caller
 * with result code 300 and a Config "key" extra, then finish. The Facebook, Twitter and Contract
 * items start activities for result with request codes 200, 201 and 202, and onActivityResult maps
 * the returned "state" to item titles or to a logout result. The Facebook and Twitter titles
 * reflect whether CaltaTroSharedPrefHelper holds a token.
 */
package com.caltatro.app.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;

import com.googlecode.androidannotations.annotations.EActivity;
import com.caltatro.app.R;
import com.caltatro.app.login.ContractActivity_;
import com.caltatro.util.Config;
import com.caltatro.util.CaltaTroSharedPrefHelper;

@EActivity
public class SettingsActivity
	extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener{
	
	/**
	 * Compared with 0 and 1 below; the value 0 means the Login/Contract layout.
	 */
	int LoginParam;
	CaltaTroSharedPrefHelper pref;
	Preference facebook_auth;
	Preference tweet_auth;
	
	 @SuppressWarnings("deprecation")
	@Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         addPreferencesFromResource(R.xml.pref_general);
         
         //Login Param 
         LoginParam = getIntent().getIntExtra("Login", 0);
              
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
         // The listener only logs the key of each changed preference.
         prefs.registerOnSharedPreferenceChangeListener(this);
         
         getActionBar().setDisplayHomeAsUpEnabled(true);
         getActionBar().setDisplayShowTitleEnabled(true);
         getActionBar().setTitle("Back");
         
        
         pref=  CaltaTroSharedPrefHelper.getInstance(this);
         facebook_auth = findPreference("facebook_auth");
         
         facebook_auth.setOnPreferenceClickListener(this);
         
         String token = pref.getFacebook();
        
         // A null or empty token counts as not linked and shows the login title; any other token
         // shows the logout title.
         if(token!=null && !token.isEmpty())
        	 facebook_auth.setTitle(getResources().getString(R.string.facebook_Logout));
         else 
        	 facebook_auth.setTitle(getResources().getString(R.string.facebook_Login));
         
         
         
         
         token = pref.getTwitter();
         
         tweet_auth = findPreference("tweet_auth");
         
         if(token!=null && !token.isEmpty())
        	 tweet_auth.setTitle(getResources().getString(R.string.twitter_Logout));
         else
        	 tweet_auth.setTitle(getResources().getString(R.string.twitter_Login));
         
         Preference Contract = null;
         
         tweet_auth.setOnPreferenceClickListener(this);
          
         Preference Login = findPreference("Login");
         
         Login.setOnPreferenceClickListener(this);
         
         Preference Logout = findPreference("Logout");
         
         Logout.setOnPreferenceClickListener(this);
         
         Contract = findPreference("Contract");
         
         Contract.setOnPreferenceClickListener(this);
         
         Preference Edit = findPreference("Edit");
         
         Edit.setOnPreferenceClickListener(this);
         
         // Items are looked up before they are removed, so their listeners are attached even to
         // items that end up hidden.
         if(LoginParam==0)
         {
        	 PreferenceScreen mCategory = (PreferenceScreen)findPreference("screen");
        	 
        	 mCategory.removePreference(Logout);
        	 mCategory.removePreference(tweet_auth);
        	 mCategory.removePreference(facebook_auth);
        	 mCategory.removePreference(Edit);
        	 
         }else
         {
        	 PreferenceScreen mCategory = (PreferenceScreen)findPreference("screen");
        	 
        	 mCategory.removePreference(Login);
        	 mCategory.removePreference(tweet_auth);
        	 mCategory.removePreference(Contract);
         }

     }
	 
	 /**
	  * Sets the ALRAM, BUZZ and POPUP checkboxes from their stored booleans, defaulting to false,
	  * and sends their clicks to onPreferenceClick, which matches none of these keys and returns
	  * false.
	  */
	 private void showUserSettings() {
	        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	 
	        //get the info from the current preferences   
	        CheckBoxPreference mMyEnable = (CheckBoxPreference) getPreferenceScreen().findPreference("ALRAM");
	        mMyEnable.setChecked(sharedPrefs.getBoolean("ALRAM", false));
	        mMyEnable.setOnPreferenceClickListener(this);
	        
	        mMyEnable = (CheckBoxPreference) getPreferenceScreen().findPreference("BUZZ");
	        mMyEnable.setOnPreferenceClickListener(this);
	        mMyEnable.setChecked(sharedPrefs.getBoolean("BUZZ", false));
	        
	        mMyEnable = (CheckBoxPreference) getPreferenceScreen().findPreference("POPUP");
	        mMyEnable.setChecked(sharedPrefs.getBoolean("POPUP", false));
	        mMyEnable.setOnPreferenceClickListener(this);
   
	    }
	 
	 @Override
	public boolean onPreferenceClick(Preference preference) {
		 
		if(preference.getKey().equals("facebook_auth"))
		{
			Intent i = new Intent(this, FaceBookOauth_.class);
			String token = pref.getFacebook();
	        
	         // Tells the OAuth screen the current link state using the same convention as the
	         // titles: 1 when a token is stored, 0 otherwise.
	         if(token!=null && !token.isEmpty())
	        	 i.putExtra("state", 1);
	    	 else 
	        	 i.putExtra("state", 0);
			
			startActivityForResult(i, 200);
			
			return true;
		}else if(preference.getKey().equals("tweet_auth")){
			Intent i = new Intent(this, TwitterOauth_.class);
			
			startActivityForResult(i, 201);
			return true;
		}else if(preference.getKey().equals("Login"))
		{
			// The LoginParam guards mean a mismatched item falls through to return false without
			// reporting anything.
			if(LoginParam==0)
			{
				Intent intent = new Intent();
				intent.putExtra("key",Config.LOGIN);
				setResult(300,intent);
				finish();
				return false;
			}
			
		}else if(preference.getKey().equals("Logout"))
		{
			if(LoginParam==1)
			{
				Intent intent = new Intent();
				intent.putExtra("key",Config.LOGOUT);
				setResult(300,intent);
				finish();
				return false;
			}
			
		}else if(preference.getKey().equals("Edit"))
		{
			if(LoginParam==1)
			{
				Intent intent = new Intent();
				intent.putExtra("key",Config.EDIT);
				setResult(300,intent);
				finish();
				return false;
			}
			
		}else if(preference.getKey().equals("Contract"))
		{
			// onActivityResult has no branch for request code 202, so this activity's result does
			// not change this screen.
			Intent i = new Intent(this, ContractActivity_.class);
			
			startActivityForResult(i,202);
		}
		
		return false;
	}
	 
	 @Override 
	    public boolean onOptionsItemSelected(MenuItem item) { 
	        switch (item.getItemId()) { 
	        case android.R.id.home: 
	        	// Makes the action bar's up arrow behave like the back button.
	        	onBackPressed();
	        	return true; 
	        default: 
	            return super.onOptionsItemSelected(item); 
	        } 
	    } 
	 
	 
	
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	Log.i("_pref", key);
    }
	
    
    @Override 
	 public void onActivityResult (final int requestCode, final int resultCode, final Intent data)
	 {
		  super.onActivityResult(requestCode, resultCode, data);
		   
		  int state ;
		  
		  // Both codes must be 200, and the Facebook background task always sets result code 200.
		  // For example, state 0 shows the logout title, 1 shows the login title, -1 changes
		  // nothing, and -2 passes Config.LOGOUT back with code 300 and finishes.
		  if(requestCode==200 && resultCode==200)
		  {
		   state = data.getExtras().getInt("state");
		   
		   if(state==0)
		   {
			   facebook_auth.setTitle(getString(R.string.facebook_Logout));
		   }else if(state==1){
			   facebook_auth.setTitle(getString(R.string.facebook_Login));
		   }else if(state==-1){
			   
		   }else if(state==-2)
		   {
			   Intent intent = new Intent();
				intent.putExtra("key",Config.LOGOUT);
				setResult(300,intent);
				finish();
		   }
		  }
		  // Twitter results are accepted only when the result code is 201, and their states map
		  // the same way as the Facebook ones.
		  if(requestCode==201 && resultCode==201)
		  {
		   state = data.getExtras().getInt("state");
		   
		   if(state==0)
		   {
			   tweet_auth.setTitle(getString(R.string.twitter_Logout));
		   }else if(state==1){
			   tweet_auth.setTitle(getString(R.string.twitter_Login));
		   }else if(state==-1){
			   
		   }else if(state==-2)
		   {
			   Intent intent = new Intent();
				intent.putExtra("key",Config.LOGOUT);
				setResult(300,intent);
				finish();
		   }
		  }
	 }
    
}
