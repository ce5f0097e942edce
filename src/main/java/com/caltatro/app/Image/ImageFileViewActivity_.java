/*
 * Subclass that binds the annotated ImageFileViewActivity at run time: it creates or recovers the
 * task bean before the base onCreate, binds the image view and runs AfterViews whenever content is
 * set, and routes the UI-thread methods through a main-thread Handler. The task survives rotation
 * inside NonConfigurationInstancesHolder, which onRetainNonConfigurationInstance fills and init_
 * reads back; IntentBuilder_ builds intents that target this subclass.
 */
package com.caltatro.app.Image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltatro.app.R;

public  final class ImageFileViewActivity_
    extends ImageFileViewActivity
{

    /**
     * Created while the activity is constructed on the main thread, so the Handler binds to the
     * main looper and every posted Runnable runs there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs first because setContentView below triggers AfterViews, which calls
        // task.LoadData and needs task set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_file_view);
    }

    private void init_(Bundle savedInstanceState) {
        // Reads the base class directly, since the override below unwraps the holder and would
        // hide the retained task.
        NonConfigurationInstancesHolder nonConfigurationInstance =
            ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        if (nonConfigurationInstance!= null) {
            // Reuses the task kept across a configuration change and rebinds it so its callbacks
            // reach this new activity, not the destroyed one.
            task = nonConfigurationInstance.task;
            ((ImageFileViewBackgroundTask_) task).rebind(this);
        }
        if (task == null) {
            task = ImageFileViewBackgroundTask_.getInstance_(this);
        }
    }

    /**
     * Binds the image view before AfterViews runs so that anything AfterViews starts can later
     * call updateImage on a bound view.
     */
    private void afterSetContentView_() {
        ImageFileViewActivity_imageView = ((ImageView) findViewById(R.id.ImageFileViewActivity_imageView));
        ((ImageFileViewBackgroundTask_) task).afterSetContentView_();
        AfterViews();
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Returns only what the base class retained, unwrapping the holder, so callers see the same
     * value they would without the task wrapper.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        NonConfigurationInstancesHolder nonConfigurationInstance =
            ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        return ((nonConfigurationInstance == null)?null:nonConfigurationInstance.superNonConfigurationInstance);
    }

    @Override
    public NonConfigurationInstancesHolder onRetainNonConfigurationInstance() {
        return new NonConfigurationInstancesHolder(super.onRetainNonConfigurationInstance(), task);
    }

    @Override
    public void updateImage(final Bitmap bm) {
        // Posting lets the background thread that runs LoadData call this; the Bitmap is applied
        // later on the main thread, and a RuntimeException there is logged and dropped.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ImageFileViewActivity_.super.updateImage(bm);
                } catch (RuntimeException e) {
                    Log.e("ImageFileViewActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void ProgressShow() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    ImageFileViewActivity_.super.ProgressShow();
                } catch (RuntimeException e) {
                    Log.e("ImageFileViewActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    ImageFileViewActivity_.super.ProgressDismiss();
                } catch (RuntimeException e) {
                    Log.e("ImageFileViewActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    private static class NonConfigurationInstancesHolder {

        public final Object superNonConfigurationInstance;
        public final ImageFileViewBackgroundTask task;

        public NonConfigurationInstancesHolder(Object superNonConfigurationInstance, ImageFileViewBackgroundTask task) {
            this.superNonConfigurationInstance = superNonConfigurationInstance;
            this.task = task;
        }

    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ImageFileViewActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Without an Activity context there is no result callback, so the request code is dropped
         * and the intent is started plainly.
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
