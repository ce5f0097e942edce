/*
 * Runs the sign-up screen's server calls off the main thread: checking whether an id or email is
 * taken, loading the nation list and submitting a new member. Each call shows the bound activity's
 * progress indicator, sends a request with five-second connect and read timeouts, and reads the
 * whole body. On HTTP 200 it uses the JSON "rtn" field to choose an activity callback. Every other
 * outcome, including a non-200 status, an empty body, an unexpected rtn or any exception, only
 * dismisses the progress indicator. The activity field must hold a MemberContract before any
 * method runs, since each method calls it first.
 */
package com.caltatro.app.login;

import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.caltatro.util.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

@EBean
public class MemberContractBackgroundTask {

	/**
	 * Bound from the root context when the instance is set up; stays null if that context is not a
	 * MemberContract.
	 */
	@RootContext
	MemberContract activity;

	@Background
	public void CheckID(String id){
		activity.ProgressShow();
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			//http call 방식이 post
			BasicNameValuePair idBasicNameValuePair = new BasicNameValuePair("userId", id);
			// 서버로 올려보낼 데이터 쌍에 Id를 설정
			nameValuePairs.add(idBasicNameValuePair);
			//파라 메터 설정 
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params,5000);
			HttpConnectionParams.setSoTimeout(params,5000);
			//연결 지연 시 반환 시간	
			 HttpPost httpPost = new HttpPost(Config.IDCHECK_URL);
			 UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			 httpPost.setEntity(entityRequest);
			 HttpResponse response = client.execute(httpPost);
			 if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				 HttpEntity hyEntity = response.getEntity();
					StringBuilder buff = null;
					BufferedReader reader = new BufferedReader(new InputStreamReader(hyEntity.getContent()));
					String line = null;
					while ((line=reader.readLine())!=null){
						if (buff==null)
							buff = new StringBuilder();
						buff.append(line+"\n");
					}
					reader.close();
					if (buff!=null){
						JSONObject ja = new JSONObject(buff.toString());
						if(ja!=null&&ja.getString("rtn").equals("1")){
							activity.ProgressDismiss();
							activity.CheckIDError();
							return;
						}else if(ja!=null&&ja.getString("rtn").equals("0")){
							activity.ProgressDismiss();
							activity.CheckIDComfirm();
							return;
						}
					}
			 }
			 
				activity.ProgressDismiss();
		}catch (Exception ex) {
			Log.i(getClass().getName(), ex.toString());
			activity.ProgressDismiss();
		}finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Background
	public void CheckEmail(String Email, int prevCheck){
		activity.ProgressShow();
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			//http call 방식이 post
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair("email", Email);
			// 서버로 올려보낼 데이터 쌍에 Email을 설정
			nameValuePairs.add(emailBasicNameValuePair);
			//파라 메터 설정 
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params,5000);
			HttpConnectionParams.setSoTimeout(params,5000);
			
			 HttpPost httpPost = new HttpPost(Config.EMAILCHECK_URL);
			 UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			 httpPost.setEntity(entityRequest);
			 HttpResponse response = client.execute(httpPost);
			 if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				 HttpEntity hyEntity = response.getEntity();
					StringBuilder buff = null;
					BufferedReader reader = new BufferedReader(new InputStreamReader(hyEntity.getContent()));
					String line = null;
					while ((line=reader.readLine())!=null){
						if (buff==null)
							buff = new StringBuilder();
						buff.append(line+"\n");
					}
					reader.close();
					if (buff!=null){
						JSONObject ja = new JSONObject(buff.toString());
						if(ja!=null&&ja.getString("rtn").equals("1")){
							activity.ProgressDismiss();
							activity.CheckEmailError();
							return;
						}else if(ja!=null&&ja.getString("rtn").equals("0")){
							activity.ProgressDismiss();
							activity.CheckEmailComfirm(prevCheck);
							return;
						}
					}
			 }
				activity.ProgressDismiss();
		}catch (Exception ex) {
			Log.i(getClass().getName(), ex.toString());
			activity.ProgressDismiss();
		}finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	
	@Background
	public void GetNationCode(){
		activity.ProgressShow();
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			//파라 메터 설정 
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params,5000);
			HttpConnectionParams.setSoTimeout(params,5000);
			 HttpGet httpGet = new HttpGet(Config.NATIONCODE_URL);
			 HttpResponse response = client.execute(httpGet);
			 if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				 HttpEntity hyEntity = response.getEntity();
					StringBuilder buff = null;
					BufferedReader reader = new BufferedReader(new InputStreamReader(hyEntity.getContent()));
					String line = null;
					while ((line=reader.readLine())!=null){
						if (buff==null)
							buff = new StringBuilder();
						buff.append(line+"\n");
					}
					reader.close();
					if (buff!=null){
						JSONArray ja = new JSONArray(buff.toString());
						for(int i=0; i<ja.length(); i++){
							activity.list.add(ja.getJSONObject(i).getString("nationKoreanNm"));
							activity.listValue.add(ja.getJSONObject(i).getString("nationCode"));
							
						}
						Reflash();	
						activity.ProgressDismiss();
					}else{
						activity.ProgressDismiss();
					}
			 }else {
				 activity.ProgressDismiss();
			 }
		}catch (Exception ex) {
			Log.i(getClass().getName(), ex.toString());
			activity.ProgressDismiss();
		}finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	// refreshes the nation list and preselects code 410
	@UiThread
	public void Reflash(){
		activity.adp.notifyDataSetChanged();
		int c = activity.listValue.indexOf("410");
		activity.ContryCodeSpinner.setSelection(c);
	}
	
	
	@Background
	public void AddMember(String gubun,String FirstName1,String LastName1, String FirstName2,
			String LastName2, String BirthDate, String gender,String email,String id, String password,
			String code, String tel ){
		activity.ProgressShow();
		DefaultHttpClient client = new DefaultHttpClient();
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			//http call 방식이 post 1/0
			BasicNameValuePair joinTypeBasicNameValuePair = new BasicNameValuePair("joinType", gubun);
			nameValuePairs.add(joinTypeBasicNameValuePair);
			BasicNameValuePair nmFirstKorBasicNameValuePair = new BasicNameValuePair("nmFirstKor",FirstName1);
			nameValuePairs.add(nmFirstKorBasicNameValuePair);
			BasicNameValuePair nmLastKorBasicNameValuePair = new BasicNameValuePair("nmLastKor",LastName1);		
			nameValuePairs.add(nmLastKorBasicNameValuePair);
			BasicNameValuePair nmFirstEngBasicNameValuePair = new BasicNameValuePair("nmFirstEng", FirstName2);
			nameValuePairs.add(nmFirstEngBasicNameValuePair);
			BasicNameValuePair nmLastEngBasicNameValuePair = new BasicNameValuePair("nmLastEng", LastName2);
			nameValuePairs.add(nmLastEngBasicNameValuePair);
			BasicNameValuePair BirthDateBasicNameValuePair = new BasicNameValuePair("birthday", BirthDate);
			nameValuePairs.add(BirthDateBasicNameValuePair);
			BasicNameValuePair emailBasicNameValuePair = new BasicNameValuePair("email", email);
			nameValuePairs.add(emailBasicNameValuePair);
			BasicNameValuePair userIdBasicNameValuePair = new BasicNameValuePair("userId", id);
			nameValuePairs.add(userIdBasicNameValuePair);
			BasicNameValuePair telBasicNameValuePair = new BasicNameValuePair("tel", tel);
			nameValuePairs.add(telBasicNameValuePair);
			BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair("passwd", password);
			nameValuePairs.add(passwordBasicNameValuePair);
			BasicNameValuePair nationCodeBasicNameValuePair = new BasicNameValuePair("nationCode", code);
			nameValuePairs.add(nationCodeBasicNameValuePair);
			BasicNameValuePair genderBasicNameValuePair = new BasicNameValuePair("gender", gender);
			nameValuePairs.add(genderBasicNameValuePair);
			BasicNameValuePair userNameEngBasicNameValuePair = new BasicNameValuePair("userNameEng", "");
			nameValuePairs.add(userNameEngBasicNameValuePair);
			BasicNameValuePair userNameKorBasicNameValuePair = new BasicNameValuePair("userNameKor", "");
			nameValuePairs.add(userNameKorBasicNameValuePair);
			//파라 메터 설정 
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params,5000);
			HttpConnectionParams.setSoTimeout(params,5000);
	
			 HttpPost httpPost = new HttpPost(Config.SAVEUSER_URL);
			 UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			 httpPost.setEntity(entityRequest);
			 HttpResponse response = client.execute(httpPost);
			 
			 if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				 HttpEntity hyEntity = response.getEntity();
					StringBuilder buff = null;
					BufferedReader reader = new BufferedReader(new InputStreamReader(hyEntity.getContent()));
					String line = null;
					while ((line=reader.readLine())!=null){
						if (buff==null)
							buff = new StringBuilder();
						buff.append(line+"\n");
					}
					reader.close();
					if (buff!=null){
						JSONObject ja = new JSONObject(buff.toString());
						if(ja!=null&&ja.getString("rtn").equals("1")){
							activity.ProgressDismiss();
							activity.addMember(1);
							return;
						}else if(ja!=null&&ja.getString("rtn").equals("0")){
							activity.ProgressDismiss();
							activity.addMember(0);
							return;
						}
					}
			 }
				activity.ProgressDismiss();
			
		}catch (Exception ex) {
			Log.i(getClass().getName(), ex.toString());
			activity.ProgressDismiss();
		}finally {
			client.getConnectionManager().shutdown();
		}
		
		
	}
	
	
}
