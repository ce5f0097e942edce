/*
 * Binds the task bean to the Context it was created with and makes LoadData asynchronous by
 * running the inherited implementation on BackgroundExecutor. getInstance_ and rebind both go
 * through init_, which points the inherited task field back at the activity.
 */
package com.caltatro.app.Image;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public  final class ImageFileViewBackgroundTask_
    extends ImageFileViewBackgroundTask
{

    private Context context_;

    private ImageFileViewBackgroundTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            ;
        }
    }

    /**
     * Precondition: context_ must be an Activity, since the cast throws otherwise.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        if (context_ instanceof ImageFileViewActivity) {
            this.task = ((ImageFileViewActivity) context_);
        }
    }

    public static ImageFileViewBackgroundTask_ getInstance_(Context context) {
        return new ImageFileViewBackgroundTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once; the inherited LoadData runs later on a background thread, and a
     * RuntimeException there is only logged, so the caller never learns of the failure.
     */
    @Override
    public void LoadData(final String _url) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    ImageFileViewBackgroundTask_.super.LoadData(_url);
                } catch (RuntimeException e) {
                    Log.e("ImageFileViewBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
