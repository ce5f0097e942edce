/*
 * Wraps MainBackgroundTask so that its work runs off the caller's thread. The file sending calls
 * are handed to BackgroundExecutor, and AlertDialog is posted to handler_. Each wrapper returns at
 * once and then calls the matching superclass method inside a Runnable. A RuntimeException thrown
 * there is logged and swallowed, so callers never see the failure. Instances come from
 * getInstance_. rebind swaps in a new Context, and init_ sets the inherited activity field only
 * when that Context is a MainActivity.
 */
package com.caltatro.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class MainBackgroundTask_
    extends MainBackgroundTask
{

    private Context context_;
    /**
     * The Handler is bound to the looper of the thread that constructs this instance, so
     * AlertDialog's runnable runs on that thread.
     */
    private Handler handler_ = new Handler();

    private MainBackgroundTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof android.app.Activity)) {
            return ;
        } else {
            return ;
        }
    }

    public android.view.View findViewById(int id) {
        // Throws ClassCastException when the current context is not an Activity.
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // When the context is not a MainActivity, activity keeps whatever value it had before; it
        // is not cleared.
        if (context_ instanceof MainActivity) {
            activity = ((MainActivity) context_);
        }
    }

    public static MainBackgroundTask_ getInstance_(Context context) {
        return new MainBackgroundTask_(context);
    }

    /**
     * Point the task at a new Context, such as a recreated activity, so that activity matches it
     * again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void AlertDialog(final String message) {
            // Queues the superclass dialog call on handler_'s thread and returns before it runs.
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    try {
                        MainBackgroundTask_.super.AlertDialog(message);
                    } catch (RuntimeException runtimeException) {
                        Log.e("MainBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                    }
                }
            }
            );
    }

    public void sendProfileImg(final String in, final String targetID) {
        // Runs the superclass upload on BackgroundExecutor's thread; the caller gets no result or
        // error back.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainBackgroundTask_.super.sendProfileImg(in, targetID);
                } catch (RuntimeException runtimeException) {
                    Log.e("MainBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }
        }
        );
    }

    public void setFacebook(final String obj) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainBackgroundTask_.super.setFacebook(obj);
                } catch (RuntimeException runtimeException) {
                    Log.e("MainBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }
        }
        );
    }

    public void sendFile(final String in, final int type) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainBackgroundTask_.super.sendFile(in, type);
                } catch (RuntimeException runtimeException) {
                    Log.e("MainBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }
        }
        );
    }

    public void sendImage(final String in, final int type) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainBackgroundTask_.super.sendImage(in, type);
                } catch (RuntimeException runtimeException) {
                    Log.e("MainBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }
        }
        );
    }

}
