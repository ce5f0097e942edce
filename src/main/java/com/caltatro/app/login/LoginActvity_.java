/*
 * Sets up the login screen without a title bar: it creates the header interceptor, inflates the
 * layout, and binds the id and password fields and the background layout. It wires three buttons:
 * the Facebook button to KeyboardHide, the login button to Login and the membership button to
 * SelectMemberContract. Login is overridden so the parent's login code runs on the library's
 * background executor instead of the UI thread. A nested builder creates and starts the Intent for
 * this screen.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.caltatro.app.R;
import com.caltatro.network.CustomHeaderInterceptor_;

public final class LoginActvity_
    extends LoginActvity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, as window features cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before the layout, so its own afterSetContentView_ can be called at the end of
        // binding.
        customHeaderInterceptor = CustomHeaderInterceptor_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // Each field is null if its id is missing from activity_login.
        login_et_id = ((EditText) findViewById(R.id.login_et_id));
        login_et_pw = ((EditText) findViewById(R.id.login_et_pw));
        login_back = ((RelativeLayout) findViewById(R.id.login_back));
        {
            View view = findViewById(R.id.login_btn_facebook);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // In this class, a click on this button only calls KeyboardHide.
                        KeyboardHide();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.login_btn_login);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the overridden Login below, so the click returns at once and the
                        // work runs on a background thread.
                        Login();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.login_btn_membership);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SelectMemberContract();
                    }

                }
                );
            }
        }
        ((CustomHeaderInterceptor_) customHeaderInterceptor).afterSetContentView_();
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

    public static LoginActvity_.IntentBuilder_ intent(Context context) {
        return new LoginActvity_.IntentBuilder_(context);
    }

    @Override
    public void Login() {
        // The parent body runs off the UI thread, so any view updates it makes have to be posted
        // back to the main thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    LoginActvity_.super.Login();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and not rethrown, so it does not end the
                    // background thread with an uncaught error.
                    Log.e("LoginActvity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LoginActvity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public LoginActvity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Gives a plain start when the context is not an Activity; requestCode is then unused.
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
