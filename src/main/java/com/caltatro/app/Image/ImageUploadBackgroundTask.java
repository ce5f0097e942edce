/*
 * A bean bound to an ImageUploadActivity makes HTTP posts on background threads and reuses the
 * WebView cookie stored for the host of Config.URL. setFacebook posts a token as a form and, on an
 * "ok" reply, stores it and notifies the activity. sendImage and sendFile upload a file as
 * multipart, read a status and fileId from the JSON reply, then post a second request that
 * registers an add-on and pass the returned id to activity.setUploadUrl. Each background method
 * calls ProgressShow first and ProgressDismiss on its success, error and exception paths. Error
 * messages go through AlertDialog, which runs on the UI thread. Each method creates its own
 * DefaultHttpClient and shuts it down in finally.
 */
package com.caltatro.app.Image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.CookieManager;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.caltatro.app.R;
import com.caltatro.util.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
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
public class ImageUploadBackgroundTask {

    /**
     * This is filled from the context the bean was built with, and every method below calls into
     * it, so the bean is meant to be created from an ImageUploadActivity.
     */
    @RootContext
    ImageUploadActivity activity;

    /**
     * Sends the token with userStatus 2 and, only when the JSON reply has rtn equal to "ok", saves
     * the token in activity.pref and then calls IsFaceBookAuth.
     */
    @Background
    public void setFacebook(String a_sToken)
    {
        activity.ProgressShow();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try{
            CookieManager cookieManager = CookieManager.getInstance();
            URL url = new URL(Config.URL);
            // Only the host part of Config.URL is used as the cookie key, so the session held by
            // the WebView goes with the request.
            String cookie = cookieManager.getCookie(url.getHost());

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            BasicNameValuePair basicNameValuePair = new BasicNameValuePair("facebookAuthCode", a_sToken);

            nameValuePairs.add(basicNameValuePair);

            BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("userStatus", "2");
            nameValuePairs.add(basicNameValuePair2);

            HttpParams params = httpClient.getParams();
            // Connect and read both give up after 5 seconds, and the resulting exception lands in
            // the catch block.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);

            HttpPost httpRequest = new HttpPost(Config.SNS_URL);
            httpRequest.addHeader("Cookie", cookie);

            // The body is form-encoded in UTF-8, for example
            // facebookAuthCode=<token>&userStatus=2.
            HttpEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            httpRequest.setEntity(entityRequest);

            HttpResponse response = httpClient.execute(httpRequest);
            int serverResponseCode = response.getStatusLine().getStatusCode();

            // On any status other than 200 the body is not read, but the progress is still
            // dismissed below.
            if(serverResponseCode == HttpStatus.SC_OK){
                HttpEntity resEntity = response.getEntity();
                BufferedReader buffreader = new BufferedReader(new InputStreamReader(resEntity.getContent()));
                // The builder stays null for an empty body, so no JSON is parsed in that case;
                // each line read is appended with a trailing newline.
                StringBuilder inputStringBuilder = null;

                String line = "";

                while ((line = buffreader.readLine()) != null) {
                    if (inputStringBuilder == null) {
                        inputStringBuilder = new StringBuilder();
                    }
                    inputStringBuilder.append(line + "\n");
                }
                buffreader.close();
                if(inputStringBuilder != null) {
                    JSONObject jObject = new JSONObject(inputStringBuilder.toString());

                    if(jObject != null)
                    {
                        // getString throws if "rtn" is absent, which goes to the catch block; any
                        // value other than "ok" just ends in dismissal.
                        String rtn = jObject.getString("rtn");
                        if(rtn.equals("ok"))
                        {
                            activity.pref.setFacebook(a_sToken);
                            activity.IsFaceBookAuth(a_sToken);
                        }
                    }
                }

            }
            activity.ProgressDismiss();
        }
        catch(Exception ex){
            Log.i("test",ex.toString());
            activity.ProgressDismiss();
        }
        finally {
            // Runs on every path, including exceptions, so the connections of this per-call client
            // are released.
            httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Uploads the file at a_sPath, then registers it as an add-on of type a_nType, and hands the
     * add-on id to the activity.
     */
    @Background
    public void sendImage(String a_sPath, int a_nType)
    {
        activity.ProgressShow();
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try{
            CookieManager cookieManager = CookieManager.getInstance();
            URL url = new URL(Config.URL);
            String cookie = cookieManager.getCookie(url.getHost());

            HttpPost httpRequest = new HttpPost(Config.IMG_UPLOAD_URL);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The file goes in a part named "file"; a path that cannot be read makes the request
            // fail and ends in the catch block.
            builder.addPart("file", new FileBody(new File(a_sPath)));
            httpRequest.setEntity(builder.build());
            httpRequest.addHeader("Cookie", cookie);

            // This upload runs with the client's default timeouts, because the 5-second limits are
            // set only before the second request.
            HttpResponse response = httpClient.execute(httpRequest);
            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                String responseStr = EntityUtils.toString(resEntity);

                // EntityUtils decodes with ISO-8859-1 when the reply names no charset; turning the
                // text back into those bytes and decoding as UTF-8 recovers it, e.g. "é" sent as
                // C3 A9 is first read as "Ã©" and then restored to "é".
                String utf8String = new String(responseStr.getBytes("8859_1"),"UTF-8");
                JSONObject jObject = new JSONObject(utf8String);
                // Three cases follow: "success", "login error", and any other status, which is
                // shown using the reply's "message".
                String strStatus = jObject.get("status").toString();
                if(strStatus.equals("success"))
                {
                    String sFileId = jObject.get("fileId").toString();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    // For a_nType 3 and fileId "abc" this sends
                    // [{"addonType":"3","sourceLink":"abc"}].
                    nameValuePairs.add(new BasicNameValuePair("addOnParam", "[{\"addonType\":\"" + a_nType + "\",\"sourceLink\":\"" + sFileId + "\"}]"));

                    // These params belong to the same client, so the limits apply from the second
                    // request onward.
                    HttpParams params = httpClient.getParams();
                    HttpConnectionParams.setConnectionTimeout(params, 5000);
                    HttpConnectionParams.setSoTimeout(params, 5000);

                    httpRequest = new HttpPost(Config.CREATE_ADDONS_URL);
                    httpRequest.addHeader("Cookie", cookie);

                    HttpEntity entityRequest;
                    entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

                    httpRequest.setEntity(entityRequest);
                    response = httpClient.execute(httpRequest);

                    resEntity = response.getEntity();
                    responseStr = EntityUtils.toString(resEntity);

                    utf8String = new String(responseStr.getBytes("8859_1"),"UTF-8");
                    JSONObject jObjectResponse = new JSONObject(utf8String);


                    // The reply must hold "value" as an array of arrays; for
                    // {"value":[["x","42"]]} the id is "42". A missing or shorter array throws,
                    // and the catch block then dismisses the progress.
                    JSONArray jsonValueArray = jObjectResponse.getJSONArray("value");
                    JSONArray jsonAdddonTypeArray = jsonValueArray.getJSONArray(0);


                    String sAddOnId = jsonAdddonTypeArray.getString(1);

                    Log.i("test", sAddOnId);

                    // The activity receives the add-on id, not the uploaded file id.
                    activity.setUploadUrl(sAddOnId);
                    activity.ProgressDismiss();
                }
                else if(strStatus.equals("login error"))
                {
                    activity.ProgressDismiss();

                    // A login error shows the app's login_request string instead of the server
                    // text.
                    String strMsg = activity.getResources().getString(R.string.login_request);
                    AlertDialog(strMsg);
                }
                else
                {
                    activity.ProgressDismiss();

                    // If "message" is missing, this throws after the dismissal, and the catch
                    // block dismisses the progress again.
                    String strMsg = jObject.get("message").toString();
                    AlertDialog(strMsg);
                }

            }
            else
                activity.ProgressDismiss();
        }
        catch (Exception ex){
            Log.i("test",ex.toString());
            activity.ProgressDismiss();
        }
        finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    @UiThread
    public void AlertDialog(String strMsg)
    {
        AlertDialog.Builder mDlg = new AlertDialog.Builder(activity);
        mDlg.setTitle("AlertDialog").setMessage(strMsg).setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }

    /**
     * Follows the same two-step flow as sendImage, but posts to Config.FILE_UPLOAD_URL with three
     * fixed text fields and uses 10-second limits for the add-on request.
     */
    @Background
    public void sendFile(String a_sPath, int a_nType)
    {
        activity.ProgressShow();
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try{
            CookieManager cookieManager = CookieManager.getInstance();
            URL url = new URL(Config.URL);
            String cookie = cookieManager.getCookie(url.getHost());

            HttpPost httpRequest = new HttpPost(Config.FILE_UPLOAD_URL);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addPart("file", new FileBody(new File(a_sPath)));
            // These form fields are sent next to the file part with the constant values shown.
            builder.addTextBody("targetId", "fileupload");
            builder.addTextBody("editorAttach", "0");
            builder.addTextBody("imageYn", "0");
            httpRequest.setEntity(builder.build());
            httpRequest.addHeader("Cookie", cookie);

            HttpResponse response = httpClient.execute(httpRequest);
            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                String responseStr = EntityUtils.toString(resEntity);

                // Applies the same charset repair as sendImage before the JSON is parsed.
                String utf8String = new String(responseStr.getBytes("8859_1"),"UTF-8");
                JSONObject jObject = new JSONObject(utf8String);
                String strStatus = jObject.get("status").toString();

                if(strStatus.equals("success"))
                {
                    String sFileId = jObject.get("fileId").toString();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("addOnParam", "[{\"addonType\":\"" + a_nType + "\",\"sourceLink\":\"" + sFileId + "\"}]"));

                    HttpParams params = httpClient.getParams();
                    // These limits are twice those in sendImage and also apply only to the add-on
                    // registration request.
                    HttpConnectionParams.setConnectionTimeout(params, 10000);
                    HttpConnectionParams.setSoTimeout(params, 10000);

                    httpRequest = new HttpPost(Config.CREATE_ADDONS_URL);
                    httpRequest.addHeader("Cookie", cookie);

                    HttpEntity entityRequest;
                    entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

                    httpRequest.setEntity(entityRequest);
                    response = httpClient.execute(httpRequest);

                    resEntity = response.getEntity();
                    responseStr = EntityUtils.toString(resEntity);

                    utf8String = new String(responseStr.getBytes("8859_1"),"UTF-8");
                    JSONObject jObjectResponse = new JSONObject(utf8String);


                    JSONArray jsonValueArray = jObjectResponse.getJSONArray("value");
                    JSONArray jsonAdddonTypeArray = jsonValueArray.getJSONArray(0);

                    // The add-on id is taken at index 1 of the first inner array, and its shape is
                    // checked the same way as in sendImage.
                    String sAddOnId = jsonAdddonTypeArray.getString(1);


                    activity.setUploadUrl(sAddOnId);
                    activity.ProgressDismiss();
                }
                else if(strStatus.equals("login error"))
                {
                    activity.ProgressDismiss();
                    String strMsg = activity.getResources().getString(R.string.login_request);
                    AlertDialog(strMsg);
                }
                else
                {
                    activity.ProgressDismiss();
                    String strMsg = jObject.get("message").toString();
                    AlertDialog(strMsg);
                }
            }
            else
                activity.ProgressDismiss();
        }
        catch (Exception ex){
            Log.i("test",ex.toString());
            activity.ProgressDismiss();
        }
        finally {
            // Shuts down this call's client whether the upload succeeded, failed or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }

}
