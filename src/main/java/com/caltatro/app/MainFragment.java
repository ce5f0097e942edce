/*
 * Hosts a JavaScript-enabled WebView that loads the "url" argument and exposes
 * MyJavaScriptInterface to the page as myJs. Page actions such as picking an image, a file or a
 * profile picture first run a session check on a background thread (@Background). That check hands
 * the returned LoginStatus to a @UiThread method, which either loads Config.LOGIN or starts a
 * picker under a request code. onActivityResult matches those request codes, checks the chosen
 * file's type and size, and passes the path to MainActivity_'s task for upload. webClient decides
 * which URLs stay in the WebView and drives a shared progress dialog, while webchromeClient turns
 * JavaScript alert and confirm into native dialogs.
 */
package com.caltatro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.caltatro.app.Image.ImageFileViewActivity_;
import com.caltatro.app.login.ContractActivity_;
import com.caltatro.app.map.MapActivity_;
import com.caltatro.menu.OnFragmentInteractionListener;
import com.caltatro.network.CustomHeaderInterceptor;
import com.caltatro.network.LoginCheck;
import com.caltatro.network.Model.login;
import com.caltatro.util.Config;
import com.caltatro.util.FilePathHelper;
import com.caltatro.util.SharedPrefHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

@EFragment
public class MainFragment extends Fragment {
    /**
     * Null until onCreateView; ChangeURL, the *Excute methods and onActivityResult use it
     * directly, so they need the view to exist.
     */
    public WebView webview = null;

    /**
     * Read from the fragment arguments under "url"; getArguments() must be non-null when the view
     * is created.
     */
    public String url;

    @RestService
    LoginCheck restClient;

    /**
     * Set by the page through setProfileImg before the session check, then read in the 104 result
     * branch after the picker returns.
     */
    public String TargetID;

    public static int RESULT_OK = Activity.RESULT_OK;

    /**
     * Created lazily by onPageStarted and reused afterwards; onReceivedError and onPageFinished
     * dereference it, so they rely on a page start having happened first.
     */
    ProgressDialog mProgress;

    /**
     * Stays null when the host activity does not implement OnFragmentInteractionListener, because
     * the cast failure is ignored; only the two Facebook bridge methods use it.
     */
    private OnFragmentInteractionListener mListener;
    private ValueCallback<Uri> mUploadMessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        url = getArguments().getString("url");

        webview = (WebView) view.findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface are reachable from the page as
        // window.myJs.<name>.
        webview.addJavascriptInterface(new MyJavaScriptInterface(), "myJs");
        // Remote WebView debugging is switched on only on API 19 and above and only when the app
        // is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {

           webview.setWebContentsDebuggingEnabled(true);
        }

        webview.setWebViewClient(new webClient());
        webview.setWebChromeClient(new webchromeClient());
        webview.loadUrl(url);

        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL goes to whichever external app
                // handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                 startActivity(i);
            }
        });

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Only logs whether a cookie exists for Config.URL's host; a malformed URL or any
            // other exception is ignored.
            URL parsedURL = new URL(Config.URL);
            String rawCookieHeader = cookieManager.getCookie(parsedURL.getHost());
            Log.i("cookie", "cookie present: " + (rawCookieHeader != null));
        }
        catch (Exception ex){
        }
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Cookie syncing runs only while the fragment is resumed; onPause stops it.
        CookieSyncManager.getInstance().startSync();

        if (webview != null) {

            String currentUrl = webview.getUrl();
            if (currentUrl != null) {
                if (currentUrl.contains("#twitter-detail-page")) {

                }
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        CookieSyncManager.getInstance().stopSync();
    }

    public class HttpBasicAuthenticatorInterceptor implements ClientHttpRequestInterceptor {
        @Override
        public ClientHttpResponse intercept(  HttpRequest request, byte[] data, ClientHttpRequestExecution execution)
                throws IOException {
            CookieManager cookieManager = CookieManager.getInstance();
            URL parsedURL = new URL(Config.URL);
            String rawCookieHeader = cookieManager.getCookie(parsedURL.getHost());

            return execution.execute(request, data);
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

    }

    public void ChangeURL(String url){

        webview.loadUrl(url);
    }
    /**
     * Runs on a background thread through the annotation framework's subclass of this fragment. It
     * installs CustomHeaderInterceptor as the template's only interceptor, replacing any earlier
     * list, and then picks a session endpoint by comparing Config.LOGIN. Any exception, including
     * a null response, is only logged, so the user gets no picker and no message.
     */
    @Background
    public void ProfileUploadLoginCheck()
    {
        try {
            ClientHttpRequestInterceptor interceptor = new CustomHeaderInterceptor();
            RestTemplate template = restClient.getRestTemplate();
            template.setInterceptors(Collections.singletonList(interceptor));
            restClient.setRestTemplate(template);
            // Exact string match: a Config.LOGIN equal to neither value falls through to
            // checkSession3.
            if(Config.LOGIN.equals("http://sns.portal.example")) {
                login obj = restClient.checkSession2();
                ProfileUploadExcute(obj.LoginStatus);
            }
            else if(Config.LOGIN.equals("http://devm.portal.example")) {
                login obj = restClient.checkSession();
                ProfileUploadExcute(obj.LoginStatus);
            }
            else{
                login obj = restClient.checkSession3();
                ProfileUploadExcute(obj.LoginStatus);
            }
        }
        catch(Exception ex){
            Log.i("test",ex.toString());
        }
    }
    @UiThread
    public void ProfileUploadExcute(int LoginStatus)
    {
        // 0 means no session, so the login page is shown instead; any other status, for example 1,
        // opens the gallery under request code 104.
        if(LoginStatus == 0){
            webview.loadUrl(Config.LOGIN);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 104);
        }
    }

    /**
     * Same session check as ProfileUploadLoginCheck; a live session opens MainActivity_'s image
     * upload screen.
     */
    @Background
    public void WriteLoginCheck()
    {
        try {
                ClientHttpRequestInterceptor interceptor = new CustomHeaderInterceptor();
                RestTemplate template = restClient.getRestTemplate();
                template.setInterceptors(Collections.singletonList(interceptor));
                restClient.setRestTemplate(template);
                if(Config.LOGIN.equals("http://sns.portal.example")) {
                    login obj = restClient.checkSession2();
                    WriteExcute(obj.LoginStatus);
                }
                else if(Config.LOGIN.equals("http://devm.portal.example")) {
                    login obj = restClient.checkSession();
                    WriteExcute(obj.LoginStatus);
                }
                else{
                    login obj = restClient.checkSession3();
                    WriteExcute(obj.LoginStatus);
                }
        }
        catch(Exception ex){
                Log.i("test",ex.toString());
        }
    }
    @UiThread
    public void WriteExcute(int LoginStatus)
    {
        // A status of 0 loads the login page; otherwise the host activity, which must be a
        // MainActivity_, handles the upload.
        if(LoginStatus == 0){
            webview.loadUrl(Config.LOGIN);
        }
        else
        {
            ((MainActivity_)getActivity()).ImageUploadActivity("");
        }
    }

    /**
     * Session check for the image-attach flow; a live session starts the gallery picker under
     * request code 101.
     */
    @Background
    public void ImageLoginCheck()
    {
        try {
            ClientHttpRequestInterceptor interceptor = new CustomHeaderInterceptor();
            RestTemplate template = restClient.getRestTemplate();
            template.setInterceptors(Collections.singletonList(interceptor));
            restClient.setRestTemplate(template);
            if(Config.LOGIN.equals("http://sns.portal.example")) {
                login obj = restClient.checkSession2();
                ImageExcute(obj.LoginStatus);
            }
            else if(Config.LOGIN.equals("http://devm.portal.example")) {
                login obj = restClient.checkSession();
                ImageExcute(obj.LoginStatus);
            }
            else{
                login obj = restClient.checkSession3();
                ImageExcute(obj.LoginStatus);
            }
        }
        catch(Exception ex){
            Log.i("test",ex.toString());
        }
    }
    @UiThread
    public void ImageExcute(int LoginStatus)
    {
        if(LoginStatus == 0){
            webview.loadUrl(Config.LOGIN);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 101);

        }
    }

    /**
     * Calls the page's IsFaceBookAuth function with the token inserted as a single-quoted string
     * literal; it runs on the UI thread because WebView calls need it.
     */
    @UiThread
    public void IsFaceBookAuth(String token)
    {
        webview.loadUrl("javascript:IsFaceBookAuth('"+token+"')");
    }

    /**
     * Session check for the document-attach flow; a live session starts the document picker under
     * request code 103.
     */
    @Background
    public void FileLoginCheck()
    {
        try {
            ClientHttpRequestInterceptor interceptor = new CustomHeaderInterceptor();
            RestTemplate template = restClient.getRestTemplate();
            template.setInterceptors(Collections.singletonList(interceptor));
            restClient.setRestTemplate(template);
            if(Config.LOGIN.equals("http://sns.portal.example")) {
                login obj = restClient.checkSession2();
                FileExcute(obj.LoginStatus);
            }
            else if(Config.LOGIN.equals("http://devm.portal.example")) {
                login obj = restClient.checkSession();
                FileExcute(obj.LoginStatus);
            }
            else{
                login obj = restClient.checkSession3();
                FileExcute(obj.LoginStatus);
            }
        }
        catch(Exception ex){
            Log.i("test",ex.toString());
        }
    }
    @UiThread
    public void FileExcute(int LoginStatus)
    {
        if(LoginStatus == 0){
            webview.loadUrl(Config.LOGIN);
        }
        else
        {
            // The picker accepts any type, and EXTRA_MIME_TYPES narrows its list; onActivityResult
            // still checks the extension because the returned file is not guaranteed to match.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, "application/pdf,application/ppt,application/pptx,application/xls,application/xlsx,application/doc,application/docx,application/hwp".split(","));
            startActivityForResult(intent, 103);
        }
    }

    /**
     * Each request code matches the launcher of one flow: 101 and 104 come from the gallery
     * pickers, 103 from the file picker, 105 from SelectMap and 106 from SelectEmoticon, and 200
     * reloads the page. A result other than RESULT_OK, or a null intent, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 200) {  // 이미지 업로드 화면에서 목록화면으로 이동 할 경우 웹페이지 새로 고침
            webview.reload();
        } else if (requestCode == 101) {  //이미지 업로드
            if (resultCode == RESULT_OK && null != intent) {

                Uri selectImageUri = intent.getData();
                // If the Uri cannot be resolved to a path, the selection is dropped without a
                // message.
                String imagePath = FilePathHelper.getPath(getActivity(), selectImageUri);
                if (imagePath == null) {
                    return;
                }

                File file = new File(imagePath);

                // The limit is inclusive: a file of 4,096,000 bytes is rejected, while one of
                // 4,095,999 bytes goes on to sendImage with type 2 on the background executor.
                if (file.length() >= 4096000){
                    AlertDialog dig = new AlertDialog.Builder(getActivity())
                            .setTitle("AlertDialog")
                            .setMessage("파일 사이즈는 4mb 를 넘을수 없습니다.")
                            .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();

                    dig.show();

                }
                else {
                    ((MainActivity_)getActivity()).task.sendImage(imagePath,2);
                }

            }

        }
        else if( requestCode == 103) {
            if (resultCode == RESULT_OK && null != intent) {

                Uri selectFileUri = intent.getData();
                String filePath = FilePathHelper.getPath(getActivity(), selectFileUri);
                if (filePath == null) {
                    return;
                }

                File file = new File(filePath);
                // The text after the last dot is used as the extension, for example "report.PDF"
                // gives "pdf". A path with no dot gives index -1 + 1 = 0, so the whole path is
                // compared and the file is rejected.
                String str = filePath.substring(filePath.lastIndexOf(".")+1,filePath.length());
                str = str.toLowerCase();


                if (!str.equals("ppt") && !str.equals("pptx") && !str.equals("xls") && !str.equals("xlsx") && !str.equals("doc") && !str.equals("docx") && !str.equals("hwp") && !str.equals("pdf") && !str.equals("hwp")) {
                    AlertDialog dig = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.comfirm))
                            .setMessage("pdf,ppt,pptx,doc,doc,xls,xlsx,hwp 형식만 가능합니다.")
                            .setNegativeButton(getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();

                    dig.show();
                }
                else if (file.length() >= 4096000) {
                    AlertDialog dig = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.comfirm))
                            .setMessage("파일 사이즈는 4mb 를 넘을수 없습니다.")
                            .setNegativeButton(getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();

                    dig.show();
                }
                else {
                    ((MainActivity_) getActivity()).task.sendFile(filePath,3);
                }

            }
        }
        else if (requestCode == 104) {  //프로필 이미지 업로드

            // The profile picture uses the same size rule, and the upload carries the TargetID
            // stored by setProfileImg.
            if (resultCode == RESULT_OK && null != intent) {

                Uri selectImageUri = intent.getData();
                String imagePath = FilePathHelper.getPath(getActivity(), selectImageUri);
                if (imagePath == null) {
                    return;
                }

                File file = new File(imagePath);

                if (file.length() >= 4096000){
                    AlertDialog dig = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.comfirm))
                            .setMessage("파일 사이즈는 4mb 를 넘을수 없습니다.")
                            .setNegativeButton(getString(R.string.comfirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();

                    dig.show();

                }
                else
                {
                    ((MainActivity_)getActivity()).task.sendProfileImg(imagePath, TargetID);
                }

            }
        }
        else if (requestCode == 105)
        {
            if (resultCode == RESULT_OK && null != intent) {
                // The map screen returns a string under "url"; it is sent with sendImage type 3
                // without any size check.
                String value = intent.getStringExtra("url");

                ((MainActivity_)getActivity()).task.sendImage(value,3);
            }

        }
        else if (requestCode == 106)
        {
            if (resultCode == RESULT_OK && null != intent) {
                // The chosen emoticon value is handed to the page's setUploadUrl as a
                // single-quoted string.
                String value = intent.getStringExtra("emoticon");
                 webview.loadUrl("javascript:setUploadUrl('"+value+"')");
            }

        }
    }

    /**
     * Native dialogs replace the page's alert and confirm. Returning true tells the WebView the
     * app will settle the JsResult. The dialogs are not cancelable, so the page's script resumes
     * only when a button calls confirm() or cancel().
     */
    private class webchromeClient extends WebChromeClient{

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            new AlertDialog.Builder(getActivity())
                    .setTitle("AlertDialog")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        };

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Concierge")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        };

    }

    private class webClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true on every path means the WebView never loads a URL by itself. URLs
            // under Config.URL or the SSO base are loaded explicitly, except the image-view path,
            // which opens the native viewer. Every other URL goes to an external app.
            if (isUnderBase(url, Config.URL))
            {
                if (url.contains("/support/fileupload/viewImageFile.do"))
                {
                    Intent intent = new Intent(getActivity(),
                            ImageFileViewActivity_.class);
                    intent.putExtra("ImageURL", url);
                    startActivity(intent);

                } else {
                    view.loadUrl(url);
                }
            }
            else if (isUnderBase(url, "https://sso.portal.example"))
            {
                view.loadUrl(url);
            }
            else
            {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }

            return true;
        }

        private boolean isUnderBase(String url, String base) {
            if (url == null || base == null || !url.startsWith(base)) {
                return false;
            }
            Uri target = Uri.parse(url);
            Uri origin = Uri.parse(base);
            return target.getHost() != null
                    && target.getHost().equalsIgnoreCase(origin.getHost())
                    && target.getPort() == origin.getPort();
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of continuing.
            handler.cancel(); // SSL 에러가 발생하면 로딩 중단
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A single dialog is kept for the fragment's life and shown again on every page start.
            if (mProgress == null) {
                mProgress = new ProgressDialog(getActivity());

                mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgress.setTitle("Loading...");
                mProgress.setMessage("Please wait");
                mProgress.setCancelable(false);
                mProgress.show();

            } else {
                mProgress.show();
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Dismisses the spinner on a load error, so onPageFinished's extra steps are skipped
            // if it arrives while the dialog is hidden.
            if(mProgress.isShowing())
            {
                mProgress.dismiss();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The detail-page redirect and the registration-id injection run only when the spinner
            // is still showing. If an earlier error or finish has already dismissed it, they are
            // skipped.
            if (mProgress.isShowing()) {
                mProgress.dismiss();

                if (url.contains("#twitter-detail-page")) {
                    webview.goBack();
                }

                if (url.contains("#loginPage"))
                {
                    // When no id is stored, Java string concatenation passes the text 'null' to
                    // setRegID.
                    String reg_id = SharedPrefHelper.Instance(getActivity()).getSharedPreferences(Config.REG_ID, null);
                    webview.loadUrl("javascript:setRegID('"+reg_id+"')");
                }
            }
        }
    }

    /**
     * The page calls these methods on the WebView's bridge thread, not the UI thread; the session
     * checks they start hop to a background thread and then to the UI thread.
     */
    final class MyJavaScriptInterface {
        @JavascriptInterface
        public void callAndroid(final String toast) {
        }

        @JavascriptInterface
        public void joinMember()
        {
            Intent i = new Intent(getActivity(),
                    ContractActivity_.class);
            startActivity(i);
        }

        @JavascriptInterface
        public void viewImageFile(String url)
        {
            Intent intent = new Intent(getActivity(), ImageFileViewActivity_.class);
            intent.putExtra("ImageURL", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void WriteTweet()
        {
            WriteLoginCheck();

        }

        @JavascriptInterface
        public void SelectFile()
        {
            FileLoginCheck();
        }

        @JavascriptInterface
        public void SelectImage()
        {
            ImageLoginCheck();
        }

        @JavascriptInterface
        public void SelectMap()
        {
            Intent intent = new Intent(getActivity(), MapActivity_.class);
            startActivityForResult(intent, 105);
        }

        @JavascriptInterface
        public void SelectEmoticon()
        {
            Intent intent = new Intent(getActivity(), IconActivity_.class);
            startActivityForResult(intent, 106);
        }

        /**
         * TargetID has to be stored before the check starts, because the 104 result handler reads
         * it after the picker closes.
         */
        @JavascriptInterface
        public void setProfileImg(String targetID)
        { TargetID = targetID;
            ProfileUploadLoginCheck();
        }

        @JavascriptInterface
        public void FaceBookWriteBtn()
        {
            // The host activity receives the action keys "facebook" or "facebook2", with the
            // page's message as the second argument.
            mListener.onFragmentInteraction("facebook","");
        }

        @JavascriptInterface
        public void FaceBookWrite(String message)
        {
            mListener.onFragmentInteraction("facebook2",message);
        }
    }


}
