/*
 * Keeps the Facebook link task alive across configuration changes such as rotation.
 * onRetainNonConfigurationInstance packs the parent's retained object and the task into a holder,
 * and init_ takes the task back out on the next creation and rebinds it to the new screen. init_
 * runs before the parent's onCreate, which uses the task, so the task is set by then. The
 * overridden getLastNonConfigurationInstance hides the holder from other code and returns only the
 * parent's own object.
 */
package com.caltatro.app.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class FaceBookOauth_
    extends FaceBookOauth
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // Calls the super method directly, since this class's own override unwraps the holder.
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        if (nonConfigurationInstance!= null) {
            task = nonConfigurationInstance.task;
            ((FaceBookOauthBackgroundTask_) task).rebind(this);
        }
        // On first creation, or when the holder carried no task, a fresh task is bound to this
        // screen.
        if (task == null) {
            task = FaceBookOauthBackgroundTask_.getInstance_(this);
        }
    }

    public static FaceBookOauth_.IntentBuilder_ intent(Context context) {
        return new FaceBookOauth_.IntentBuilder_(context);
    }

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
        // A new holder is built at each retain, so it carries whatever task is held at that
        // moment.
        return new NonConfigurationInstancesHolder(super.onRetainNonConfigurationInstance(), task);
    }

    private static class NonConfigurationInstancesHolder {

        public final Object superNonConfigurationInstance;
        public final FaceBookOauthBackgroundTask task;

        public NonConfigurationInstancesHolder(Object superNonConfigurationInstance, FaceBookOauthBackgroundTask task) {
            this.superNonConfigurationInstance = superNonConfigurationInstance;
            this.task = task;
        }

    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, FaceBookOauth_.class);
        }

        public Intent get() {
            return intent_;
        }

        public FaceBookOauth_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
