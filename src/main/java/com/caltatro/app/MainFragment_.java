/*
 * Subclass of MainFragment that plugs in a LoginCheck_ rest client and changes which thread each
 * callback runs on. The four *Excute methods and IsFaceBookAuth are posted to handler_, so they
 * run later on the thread whose Looper was current when the fragment was constructed. The four
 * *LoginCheck methods are handed to BackgroundExecutor, so their parent bodies run off the calling
 * thread. Every override returns to its caller at once and logs, instead of rethrowing, any
 * RuntimeException from the parent body. The created view is cached for findViewById, and
 * FragmentBuilder_ creates instances.
 */
package com.caltatro.app;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.caltatro.network.LoginCheck_;

public final class MainFragment_
    extends MainFragment
{

    /**
     * Set in onCreateView and null before then, so findViewById returns null until the view
     * exists.
     */
    private View contentView_;
    /**
     * new Handler() binds to the Looper of the thread that constructs this fragment, and every
     * posted callback below runs on that thread.
     */
    private Handler handler_ = new Handler();

    /**
     * Assigns the parent's restClient field; savedInstanceState is not read here.
     */
    private void init_(Bundle savedInstanceState) {
        restClient = new LoginCheck_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so restClient is already set when the parent's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever view the parent returns, possibly null, so findViewById can search it
        // later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Runs only after the parent's onViewCreated has finished; the hook has an empty body.
        afterSetContentView_();
    }

    /**
     * Called once the fragment's view has been created.
     */
    private void afterSetContentView_() {
    }

    /**
     * Looks up a view inside this fragment's content view.
     *
     * @param resourceId the android resource id
     */
    public View findViewById(int resourceId) {
        // Returns null instead of throwing when called before onCreateView or when the parent
        // produced no view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(resourceId);
    }

    /**
     * The builder's constructor is private, so this factory is the only way to create one from
     * outside.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void WriteExcute(final int LoginStatus) {
        // Posting defers the parent body: the call returns immediately, and the parent method runs
        // later on handler_'s thread in posting order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // A RuntimeException from the parent body is logged under the tag MainFragment_
                // and dropped, so it never reaches the caller or the Looper.
                try {
                    MainFragment_.super.WriteExcute(LoginStatus);
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void IsFaceBookAuth(final String token) {
        // Deferred the same way as WriteExcute; token is captured as a final parameter so the
        // runnable can read it when it runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.IsFaceBookAuth(token);
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void ProfileUploadExcute(final int LoginStatus) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.ProfileUploadExcute(LoginStatus);
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void FileExcute(final int LoginStatus) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.FileExcute(LoginStatus);
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void ImageExcute(final int LoginStatus) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.ImageExcute(LoginStatus);
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void ImageLoginCheck() {
        // The parent's login check runs on BackgroundExecutor's thread, not the caller's, and its
        // exceptions are logged the same way.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.ImageLoginCheck();
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void FileLoginCheck() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.FileLoginCheck();
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void ProfileUploadLoginCheck() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.ProfileUploadLoginCheck();
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void WriteLoginCheck() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MainFragment_.super.WriteLoginCheck();
                } catch (RuntimeException e) {
                    Log.e("MainFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class FragmentBuilder_ {

        /**
         * Starts empty and has no setters, so built fragments get an empty argument Bundle; every
         * fragment built from one builder shares this same instance.
         */
        private Bundle args_ = new Bundle();
        private FragmentBuilder_() {
        }

        public MainFragment build() {
            // The declared return type is MainFragment, but the instance is MainFragment_, so the
            // thread routing above applies to it.
            MainFragment_ fragment_ = new MainFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
