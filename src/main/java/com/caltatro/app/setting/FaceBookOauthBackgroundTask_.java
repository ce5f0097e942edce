/*
 * Holds the Context it was created or rebound with; init_ assigns task from that context whenever
 * it is a FaceBookOauth. setFacebook is overridden to run the parent's network call on
 * BackgroundExecutor, logging runtime exceptions instead of throwing them, and rebind lets a
 * recreated activity take over the same instance.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class FaceBookOauthBackgroundTask_
    extends FaceBookOauthBackgroundTask
{

    private Context context_;

    private FaceBookOauthBackgroundTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // When the context is not a FaceBookOauth, task keeps its previous value, which is null on
        // first creation.
        if (context_ instanceof FaceBookOauth) {
            task = ((FaceBookOauth) context_);
        }
    }

    public static FaceBookOauthBackgroundTask_ getInstance_(Context context) {
        return new FaceBookOauthBackgroundTask_(context);
    }

    /**
     * Updates the context, then re-runs init_ so that task follows the new activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void setFacebook(final String authCode) {
        // Returns at once; the parent's HTTP call runs on the executor's thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    FaceBookOauthBackgroundTask_.super.setFacebook(authCode);
                } catch (RuntimeException e) {
                    Log.e("FaceBookOauthBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
