/*
 * Sends a Facebook auth code to Config.SNS_URL as a form POST on a background thread, with the
 * WebView cookie for Config.URL's host attached. The outcome goes back to the FaceBookOauth
 * activity as result code 200 with a "state" extra, and that activity is then finished. An rtn of
 * "ok" stores the code in task.pref and gives state 0, or 1 when the code is empty; "need login"
 * gives -2; "data error" or any exception gives -1. A non-200 status, an empty body or any other
 * rtn leaves the activity open with no result set.
 */
package com.caltatro.app.setting;

import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.caltatro.util.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

@EBean
public class FaceBookOauthBackgroundTask {
	@RootContext
	FaceBookOauth task;
	
	
	
	/**
	 * The subclass runs this on a background executor, so the blocking network call stays off the
	 * UI thread.
	 */
	@Background
	public void setFacebook(String authCode){
		
		
		DefaultHttpClient client = new DefaultHttpClient();
		
		
		try{
			
			CookieManager cookieManager = CookieManager.getInstance();  
			// Reuses the WebView cookie store's entry for the host part of Config.URL as the
			// Cookie header of the POST.
			String rawCookieHeader = cookieManager.getCookie(new URL(Config.URL).getHost());  
		
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    	BasicNameValuePair data = new BasicNameValuePair("facebookAuthCode",authCode);
	    	nameValuePairs.add(data);
	    	BasicNameValuePair data1 = new BasicNameValuePair("userStatus","2");
	    	nameValuePairs.add(data1);
	    	
	    	
	    	// Both the connect timeout and the read timeout are 5000 ms; exceeding either throws,
	    	// which ends in the catch block with state -1.
	    	HttpParams httpParameters = client.getParams();
	        //Set the timeout in milliseconds until a connection is established.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	        //Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
	        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	    	
			
			HttpPost httpPost = new HttpPost(Config.SNS_URL);
			httpPost.addHeader("Cookie", rawCookieHeader);
			
			
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
			
			
			httpPost.setEntity(entityRequest);
	        
			HttpResponse response = client.execute(httpPost);
			
			
		     // Only HTTP 200 is examined; any other status falls through silently with no result
		     // and no finish.
		     if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
		    	 HttpEntity entity = response.getEntity();   
		    	 StringBuilder buff = null;
			       
			        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));        
			        String line = null;
			        JSONObject json;
			        
					        // Reads the whole body, re-joining lines with "\n"; buff stays null on
					        // an empty body, so nothing is parsed.
					        while ((line = reader.readLine()) != null) {
							
									if(buff==null)buff= new StringBuilder();
									buff.append(line+"\n");
													            
					        }
					        reader.close(); 
					        
					 if(buff!=null){
					        	
					        	
						  		json =  new JSONObject(buff.toString());
						  		
						  		
						  		// getString throws JSONException when "rtn" is absent, and that
						  		// lands in the catch block, giving state -1.
						  		if(json!=null && json.getString("rtn").equals("ok"))
						  		{
						  			task.pref.setFacebook(authCode);
						  			Intent intent = new Intent();
						  			// An empty code yields state 1, which SettingsActivity turns
						  			// into the Facebook login title; a non-empty code yields 0,
						  			// which turns into the logout title.
						  			if("".equals(authCode))
						  				intent.putExtra("state", 1);
						  			else
						  				intent.putExtra("state", 0);
						  			
						  			task.setResult(200, intent);
						  			task.finish();
						  		}else if(json!=null && json.getString("rtn").equals("need login")){
						  			Intent intent = new Intent();
						  			intent.putExtra("state", -2);
						  			task.setResult(200, intent);
						  			task.finish();
						  		}else if(json!=null && json.getString("rtn").equals("data error"))
						  		{
						  			Intent intent = new Intent();
						  			intent.putExtra("state", -1);
						  			task.setResult(200, intent);
						  			task.finish();
						  		}
						  			
					 }
		     }
			
		}catch(Exception e){
					
			Log.i("test",e.toString());
			// Any exception, whether from the network, the stream or JSON, is reported as state -1
			// with the same result code 200.
			task.setResult(200, new Intent().putExtra("state", -1));
			task.finish();
		}finally{
			// Runs on every path, releasing the client's connections.
			client.getConnectionManager().shutdown();
		}
	}
	
}
