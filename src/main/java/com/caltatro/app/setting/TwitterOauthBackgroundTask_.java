/*
 * Extends TwitterOauthBackgroundTask so that its task field points at the hosting TwitterOauth and
 * setTwitter runs on a BackgroundExecutor thread. Instances are made through getInstance_, and
 * rebind re-points an existing instance after the activity is recreated.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class TwitterOauthBackgroundTask_
    extends TwitterOauthBackgroundTask
{

    private Context context_;

    private TwitterOauthBackgroundTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Casts the stored context, so it throws ClassCastException unless the bean is bound to an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // task is left unchanged when the context is not a TwitterOauth, so a rebind to another
        // kind of context keeps the previous activity.
        if (context_ instanceof TwitterOauth) {
            task = ((TwitterOauth) context_);
        }
    }

    public static TwitterOauthBackgroundTask_ getInstance_(Context context) {
        return new TwitterOauthBackgroundTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void setTwitter(final String accessToken, final String accessSToken) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                // A RuntimeException escaping the parent method is logged and swallowed, so the
                // caller never sees it.
                try {
                    TwitterOauthBackgroundTask_.super.setTwitter(accessToken, accessSToken);
                } catch (RuntimeException e) {
                    Log.e("TwitterOauthBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
