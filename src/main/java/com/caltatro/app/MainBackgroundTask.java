/*
 * Runs MainActivity's network calls on background threads and reports back through the activity.
 * Each method shows progress and sends a POST carrying the WebView cookie for Config.URL's host.
 * It then parses the JSON reply and dismisses progress on its success, error and exception paths,
 * and finally shuts the HttpClient down. Image and file uploads send multipart data, then make a
 * second request that registers an add-on for the returned fileId. Results reach the page as
 * JavaScript calls through ChangeURL with jsString-quoted arguments, and server errors are shown
 * by AlertDialog on the UI thread.
 */
package com.caltatro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.CookieManager;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.caltatro.util.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@EBean
public class MainBackgroundTask {
	@RootContext
	MainActivity activity;
	
	@Background
	public void setFacebook(String authCode) {
		activity.ProgressShow();
		HttpClient client = new DefaultHttpClient();
		
		try {
			CookieManager cookieManager = CookieManager.getInstance();			
			URL url = new URL(Config.URL);
			// Reusing the WebView's cookie lets the server tie this request to the page's session.
			String cookie = cookieManager.getCookie(url.getHost());
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			NameValuePair facebookAuthCode = new BasicNameValuePair("facebookAuthCode", authCode);
			nameValuePairs.add(facebookAuthCode);
			NameValuePair userStatus = new BasicNameValuePair("userStatus", "2");
			nameValuePairs.add(userStatus);
			
			// Requests
			HttpParams HttpParams = client.getParams();
			// Setting 5 second timeout
			HttpConnectionParams.setConnectionTimeout(HttpParams, 5000);
			HttpConnectionParams.setSoTimeout(HttpParams, 5000);
			HttpPost httpPost = new HttpPost(Config.SNS_URL);
			httpPost.addHeader("Cookie", cookie);
			
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			httpPost.setEntity(entityRequest);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = response.getEntity();
				// Reads the whole body line by line and appends a newline to each line; an empty
				// body leaves buff null and only dismisses progress.
				BufferedReader br = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				String str = null;
				StringBuilder buff = null;
				while ((str = br.readLine()) != null) {
					if (buff == null) {
						buff = new StringBuilder();
					}
					buff.append(str + "\n");
				}
				br.close();
					
				if (buff != null) {
					JSONObject ja = new JSONObject(buff.toString());	
					if (ja != null ) {
						// A reply without rtn throws a JSONException, which the catch below turns
						// into a plain dismiss.
						if(ja.getString("rtn").equals("ok")) {
							activity.pref.setFacebook(authCode);
							activity.ChangeURL("javascript:IsFaceBookAuth(" + jsString(authCode) + ")");
							activity.ProgressDismiss();
						} else {
							activity.ProgressDismiss();
						}	
					} else {
						activity.ProgressDismiss();
					}
						
				} else {
					activity.ProgressDismiss();
				}
			} else {
				activity.ProgressDismiss();
			}			
		} catch (Exception e) {
			Log.i("test", e.toString());
			activity.ProgressDismiss();
		} finally {
			// Runs on every path, so the connections are released even after an exception.
			client.getConnectionManager().shutdown();
		}
	}
	@Background
	public void sendImage(String filePath, int type) {
		activity.ProgressShow();
		HttpClient client = new DefaultHttpClient();
		try {
			CookieManager cookieManager = CookieManager.getInstance();			
			URL url = new URL(Config.URL);
			String cookie = cookieManager.getCookie(url.getHost());
		    
		    HttpPost post = new HttpPost(Config.IMG_UPLOAD_URL);

	        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        FileBody bin = new FileBody(new File(filePath));
	        builder.addPart("file", bin);
	        post.setEntity(builder.build());
	        post.addHeader("Cookie", cookie);
	        HttpResponse response = client.execute(post);
	        HttpEntity resEntity = response.getEntity();
	        if(resEntity != null) {
	        	// EntityUtils decodes the body as ISO-8859-1 when the response names no charset.
	        	// Re-encoding with 8859_1 recovers the raw bytes, which are then decoded as UTF-8;
	        	// for example, the bytes EA B0 80 become three Latin-1 characters and then the
	        	// single character they encode in UTF-8.
	        	String changString = new String(EntityUtils.toString(resEntity).getBytes("8859_1"), "UTF-8");
	        	JSONObject obj = new JSONObject(changString);
	        	
	        	String status = obj.get("status").toString();
	        	// Three outcomes: "success" continues, "login error" shows the localized login
	        	// request, and anything else shows the server's own message field.
	        	if(status.equals("success")) {
	        		
	        		String fileId = obj.get("fileId").toString();
	        		
	        		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        		if(type == 3) {
	        			// For type 3 and fileId 57, this sends
	        			// [{"addonType":"2","sourceLink":"57"}].
	        			nameValuePairs.add(new BasicNameValuePair("addOnParam","[{\"addonType\":\""+2+"\",\"sourceLink\":\""+fileId+"\"}]"));
	        		} else {
	        			nameValuePairs.add(new BasicNameValuePair("addOnParam","[{\"addonType\":\""+type+"\",\"sourceLink\":\""+fileId+"\"}]"));
	        		}
	        		
	        		// The five-second limits are set on the shared client here, so they govern the
	        		// add-on request but not the upload above.
	        		HttpParams HttpParams = client.getParams();
	    			// Setting 5 second timeout
	    			HttpConnectionParams.setConnectionTimeout(HttpParams, 5000);
	    			HttpConnectionParams.setSoTimeout(HttpParams, 5000);
	    			HttpPost httpPost = new HttpPost(Config.CREATE_ADDONS_URL);
	    			httpPost.addHeader("Cookie", cookie);
	    			
	    			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	    			httpPost.setEntity(entityRequest);
	    			HttpResponse response2 = client.execute(httpPost);
	    			HttpEntity httpEntity = response2.getEntity();
	    			String resultString = new String(EntityUtils.toString(httpEntity).getBytes("8859_1"),"UTF-8");
	    			JSONObject json3 = new JSONObject(resultString);
					// The add-on id is element 1 of the first inner array; for
					// {"value":[["x","42"]]} it is "42".
					JSONArray aa = json3.getJSONArray("value");
					JSONArray bb = aa.getJSONArray(0);
					String addOnId = bb.getString(1);
					Log.i("test", addOnId);
					if(type == 3) {
						activity.ChangeURL("javascript:setUploadUrl(" + jsString(addOnId) + ")");
					}  else {
						activity.ImageUploadActivity(addOnId);
					}
					
					activity.ProgressDismiss();
					
	        	} else {
	        		if(status.equals("login error")) {
	        			activity.ProgressDismiss();
	        			String message = activity.getResources().getString(R.string.login_request);
	        			// AlertDialog is marked UiThread, so the dialog is built on the main
	        			// thread even though this call runs in the background.
	        			AlertDialog(message);
	        		} else {
	        			activity.ProgressDismiss();
	        			String message = obj.get("message").toString();
	        			AlertDialog(message);
	        		}
	        	}
	        } else {
	        	activity.ProgressDismiss();
	        }
		} catch (Exception e) {
			Log.i("test", e.toString());
			activity.ProgressDismiss();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// A char is at most 0xFFFF, so four digits always suffice; 0x27 is padded to 0027.
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.append('\'').toString();
	}
	@UiThread
	public void AlertDialog(String message) {
		// One button labelled YES, whose handler does nothing beyond the dialog's own dismissal.
		new AlertDialog.Builder(activity)
		.setTitle("AlertDialog")
		.setMessage(message)
		.setNegativeButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create().show();
	}
	
	@Background
	public void sendProfileImg(String filePath, String targetID) {
		activity.ProgressShow();
		HttpClient client = new DefaultHttpClient();
		try {
			CookieManager cookieManager = CookieManager.getInstance();			
			URL url = new URL(Config.URL);
			String cookie = cookieManager.getCookie(url.getHost());
		    HttpPost post = new HttpPost(Config.PROFILE_IMG_UPLOAD_URL+targetID);

	        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        FileBody bin = new FileBody(new File(filePath));
	        builder.addPart("fileList", bin);
	        post.setEntity(builder.build());
	        post.addHeader("Cookie", cookie);
	        HttpResponse response = client.execute(post);
	        HttpEntity resEntity = response.getEntity();
	        if(resEntity != null) {
	        	// Same ISO-8859-1 to UTF-8 re-decoding as in sendImage.
	        	String changString = new String(EntityUtils.toString(resEntity).getBytes("8859_1"), "UTF-8");
	        	JSONObject obj = new JSONObject(changString);
	        	
	        	String status = obj.get("status").toString();
	        	
	        	if(status.equals("success")) {
	        		
	        		String imgID = obj.get("fileId").toString();
	        		String imgUrl = obj.get("filePath").toString();
	        		
	        		activity.ChangeURL("javascript:chgProfileImg(" + jsString(imgID) + "," + jsString(imgUrl) + ")");
	        		activity.ProgressDismiss();
	        		
	        	} else {
	        		if(status.equals("login error")) {
	        			activity.ProgressDismiss();
	        			String message = activity.getResources().getString(R.string.login_request);
	        			AlertDialog(message);
	        		} else {
	        			activity.ProgressDismiss();
	        			String message = obj.get("message").toString();
	        			AlertDialog(message);
	        		}
	        	}
	        } else {
	        	activity.ProgressDismiss();
	        }
		} catch (Exception e) {
			Log.i("test", e.toString());
			activity.ProgressDismiss();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	@Background
	public void sendFile(String filePath, int type) {
		activity.ProgressShow();
		HttpClient client = new DefaultHttpClient();
		try {
			CookieManager cookieManager = CookieManager.getInstance();			
			URL url = new URL(Config.URL);
			String cookie = cookieManager.getCookie(url.getHost());
		    HttpPost post = new HttpPost(Config.FILE_UPLOAD_URL);
		    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
	        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	        FileBody bin = new FileBody(new File(filePath));
	        builder.addPart("file", bin);
	        // These fixed form fields travel in the same multipart body as the file.
	        builder.addTextBody("targetId", "fileupload");
	        builder.addTextBody("editorAttach", "0");
	        builder.addTextBody("imageYn", "0");
	        post.setEntity(builder.build());
	        post.addHeader("Cookie", cookie);
	        HttpResponse response = client.execute(post);
	        HttpEntity resEntity = response.getEntity();
	        
	        if(resEntity != null) {
	        	String changString = new String(EntityUtils.toString(resEntity).getBytes("8859_1"), "UTF-8");
	        	JSONObject obj = new JSONObject(changString);
	        	
	        	String status = obj.get("status").toString();
	        	
	        	if(status.equals("success")) {
	        		
	        		String fileId = obj.get("fileId").toString();
	        		
	        		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        			nameValuePairs.add(new BasicNameValuePair("addOnParam","[{\"addonType\":\""+type+"\",\"sourceLink\":\""+fileId+"\"}]"));
	        		
	        		HttpParams HttpParams = client.getParams();
	    			// Setting 5 second timeout
	    			HttpConnectionParams.setConnectionTimeout(HttpParams, 5000);
	    			HttpConnectionParams.setSoTimeout(HttpParams, 5000);
	    			HttpPost httpPost = new HttpPost(Config.CREATE_ADDONS_URL);
	    			httpPost.addHeader("Cookie", cookie);
	    			
	    			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	    			httpPost.setEntity(entityRequest);
	    			HttpResponse response2 = client.execute(httpPost);
	    			HttpEntity httpEntity = response2.getEntity();
	    			String resultString = new String(EntityUtils.toString(httpEntity).getBytes("8859_1"),"UTF-8");
	    			JSONObject json3 = new JSONObject(resultString);
					// Same reply shape as in sendImage: element 1 of the first inner array under
					// value.
					JSONArray aa = json3.getJSONArray("value");
					JSONArray bb = aa.getJSONArray(0);
					String addOnId = bb.getString(1);
					
					activity.ImageUploadActivity(addOnId);
					activity.ProgressDismiss();
	        	} else {
	        		if(status.equals("login error")) {
	        			activity.ProgressDismiss();
	        			String message = activity.getResources().getString(R.string.login_request);
	        			AlertDialog(message);
	        		} else {
	        			activity.ProgressDismiss();
	        			String message = obj.get("message").toString();
	        			AlertDialog(message);
	        		}
	        	}
	        } else {
	        	activity.ProgressDismiss();
	        }
		} catch(Exception e) {
			Log.i("test", e.toString());
			activity.ProgressDismiss();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
