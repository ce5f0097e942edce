/*
 * Extends TwitterOauth so that the background bean is created or restored before the parent's
 * onCreate, the layout is set, and the annotated methods run on their threads. TwitterReq,
 * TwitterRes and setTwitter_auth each run their parent version on a BackgroundExecutor thread,
 * while UI posts to a Handler on the main thread. On a configuration change the bean is saved in a
 * holder next to the parent's own retained object and rebound to the new activity. IntentBuilder_
 * builds intents that start this class.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.caltatro.app.R;

public final class TwitterOauth_
    extends TwitterOauth
{

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from UI
     * run there even when UI is called from a background thread.
     */
    private Handler handler_ = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because the parent's onCreate may call TwitterReq, and
        // the chain that TwitterReq starts later uses task.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The layout is set after the parent's onCreate has already started TwitterReq. The
        // runnable posted by UI cannot run until onCreate returns on the main thread, so the
        // WebView exists by then.
        setContentView(R.layout.activity_twitter_oauth);
    }

    private void init_(Bundle savedInstanceState) {
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        // A retained holder means the activity was recreated. The old bean is reused and
        // re-pointed here so that its results go to this instance.
        if (nonConfigurationInstance!= null) {
            task = nonConfigurationInstance.task;
            ((TwitterOauthBackgroundTask_) task).rebind(this);
        }
        if (task == null) {
            task = TwitterOauthBackgroundTask_.getInstance_(this);
        }
    }

    private void afterSetContentView_() {
        ((TwitterOauthBackgroundTask_) task).afterSetContentView_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static TwitterOauth_.IntentBuilder_ intent(Context context) {
        return new TwitterOauth_.IntentBuilder_(context);
    }

    /**
     * Unwraps the holder so callers see only what the parent retained, not the bean.
     */
    public Object getLastNonConfigurationInstance() {
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        return (nonConfigurationInstance == null)?null:nonConfigurationInstance.superNonConfigurationInstance;
    }

    public NonConfigurationInstancesHolder onRetainNonConfigurationInstance() {
        // Stores the bean alongside the parent's retained object, and init_ reads it back on the
        // next onCreate.
        return new NonConfigurationInstancesHolder(super.onRetainNonConfigurationInstance(), task);
    }

    public void UI(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterOauth_.super.UI(url);
                } catch (RuntimeException e) {
                    Log.e("TwitterOauth_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void setTwitter_auth(final String accessToken, final String accessSToken) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterOauth_.super.setTwitter_auth(accessToken, accessSToken);
                } catch (RuntimeException e) {
                    Log.e("TwitterOauth_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void TwitterRes(final String oauth_verifier) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterOauth_.super.TwitterRes(oauth_verifier);
                } catch (RuntimeException e) {
                    Log.e("TwitterOauth_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void TwitterReq() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    TwitterOauth_.super.TwitterReq();
                } catch (RuntimeException e) {
                    Log.e("TwitterOauth_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    private static class NonConfigurationInstancesHolder {

        public final TwitterOauthBackgroundTask task;
        public final Object superNonConfigurationInstance;

        public NonConfigurationInstancesHolder(Object superNonConfigurationInstance, TwitterOauthBackgroundTask task) {
            this.superNonConfigurationInstance = superNonConfigurationInstance;
            this.task = task;
        }

    }

    public static class IntentBuilder_ {

        private final Intent intent_;
        private Context context_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, TwitterOauth_.class);
        }

        public Intent get() {
            return intent_;
        }

        public TwitterOauth_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A context that is not an Activity cannot receive a result, so this falls back to a plain
         * start and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                Activity activity = ((Activity) context_);
                activity.startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
