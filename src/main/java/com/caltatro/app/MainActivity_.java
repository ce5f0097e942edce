/*
 * Prepares the main screen: it creates the REST client and header interceptor, keeps the
 * MainBackgroundTask alive across configuration changes, inflates the layout and binds the three
 * count containers. The overrides of ProgressShow, ProgressDismiss, ImageUploadActivity,
 * ChangeURL, setCount and SettingExcute move that work onto the main thread through handler_.
 * NotiThread and SettingLoginCheck instead run on the library's background executor. Each wrapper
 * returns at once and logs any RuntimeException from the parent method instead of letting it
 * propagate.
 */
package com.caltatro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.caltatro.network.CustomHeaderInterceptor_;
import com.caltatro.network.LoginCheck_;

import org.json.JSONObject;

public final class MainActivity_
    extends MainActivity
{

    /**
     * Created during construction, which for an activity happens on the main thread, so runnables
     * posted here run on the UI thread in the order they were posted.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
    }

    private void init_(Bundle savedInstanceState) {
        // Set up before super.onCreate so these fields already exist when the parent's onCreate
        // and the binding step run.
        restClient = new LoginCheck_();
        interceptor = CustomHeaderInterceptor_.getInstance_(this);
        // Uses super. to get the whole holder returned by onRetainNonConfigurationInstance,
        // because this class's own override hands back only the wrapped inner object.
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        // After a rotation or similar restart, the old task is reused and rebound to this new
        // activity instead of being recreated; on a first launch the holder is null.
        if (nonConfigurationInstance!= null) {
            task = nonConfigurationInstance.task;
            ((MainBackgroundTask_) task).rebind(this);
        }
        // Also covers a holder whose task was null; getInstance_ then makes a fresh task bound to
        // this activity.
        if (task == null) {
            task = MainBackgroundTask_.getInstance_(this);
        }
    }

    private void afterSetContentView_() {
        // After these fields are bound, the interceptor and the task each run their own
        // post-layout step, so that step comes only after the layout exists.
        title_center_count_back1 = ((LinearLayout) findViewById(R.id.title_center_count_back1));
        title_center_count_back2 = ((LinearLayout) findViewById(R.id.title_center_count_back2));
        title_center_count_back3 = ((LinearLayout) findViewById(R.id.title_center_count_back3));
        ((CustomHeaderInterceptor_) interceptor).afterSetContentView_();
        ((MainBackgroundTask_) task).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * Hides the holder from callers, who receive only what the parent retained, or null when
     * nothing was retained.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        if (nonConfigurationInstance == null) {
            return null;
        }
        return nonConfigurationInstance.superNonConfigurationInstance;
    }

    @Override
    public NonConfigurationInstancesHolder onRetainNonConfigurationInstance() {
        return new NonConfigurationInstancesHolder(super.onRetainNonConfigurationInstance(), task);
    }

    @Override
    public void ProgressShow() {
        // Posting lets a background thread call this while the view work still happens on the UI
        // thread; the parent body runs later as a queued message, not inside this call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // A RuntimeException here is logged and swallowed, so the caller is never told
                    // the call failed.
                    MainActivity_.super.ProgressShow();
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void ProgressDismiss() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.ProgressDismiss();
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same posting pattern; url is final so the runnable can capture it and use it later on the UI
     * thread.
     */
    @Override
    public void ImageUploadActivity(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.ImageUploadActivity(url);
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void ChangeURL(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.ChangeURL(url);
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * obj is captured by reference, so any change made to it before the runnable runs is what
     * setCount sees.
     */
    @Override
    public void setCount(final JSONObject obj) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.setCount(obj);
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void SettingExcute(final int LoginStatus) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.SettingExcute(LoginStatus);
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void NotiThread() {
        // Unlike the methods above, this runs the parent body off the UI thread, so that body must
        // not touch views directly.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.NotiThread();
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void SettingLoginCheck() {
        // Runs on the background executor, like NotiThread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainActivity_.super.SettingLoginCheck();
                } catch (RuntimeException e) {
                    Log.e("MainActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Lets one retained object carry both the parent's own non-configuration instance and the
     * task.
     */
    private static class NonConfigurationInstancesHolder {

        public final Object superNonConfigurationInstance;
        public final MainBackgroundTask task;

        public NonConfigurationInstancesHolder(Object superNonConfigurationInstance, MainBackgroundTask task) {
            this.superNonConfigurationInstance = superNonConfigurationInstance;
            this.task = task;
        }

    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MainActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public MainActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Drops requestCode and starts normally when the context is not an Activity.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
