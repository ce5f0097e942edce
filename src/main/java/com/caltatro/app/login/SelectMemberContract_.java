/*
 * Extends the member-type selection screen by hiding the title bar, filling in its three button
 * fields and sending each button's click to OnclickButton before calling AferViews. onCreate
 * requests the window feature, runs the parent's onCreate and then sets the layout. Each
 * setContentView overload binds the views again afterwards, so the fields are filled before
 * AferViews runs. IntentBuilder_ prepares an Intent that targets this subclass, so callers start
 * it rather than the parent.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.caltatro.app.R;

public final class SelectMemberContract_
    extends SelectMemberContract
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate and setContentView, because Android throws if
        // requestWindowFeature is called after content has been added.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member_contract);
    }

    private void init_(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void afterSetContentView_() {
        SelectMember_Facebook_btn = ((Button) findViewById(R.id.SelectMember_Facebook_btn));
        SelectMember_Google_btn = ((Button) findViewById(R.id.SelectMember_Google_btn));
        SelectMember_normal_btn = ((Button) findViewById(R.id.SelectMember_normal_btn));
        {
            // Each block looks its id up again. An id missing from the layout leaves that button
            // without a listener instead of failing, and every listener passes the clicked view so
            // OnclickButton can tell the buttons apart by it.
            View view = findViewById(R.id.SelectMember_Facebook_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OnclickButton(view);
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.SelectMember_Google_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OnclickButton(view);
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.SelectMember_normal_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OnclickButton(view);
                    }

                }
                );
            }
        }
        // Runs last, once all three fields and listeners are in place.
        AferViews();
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

    public static SelectMemberContract_.IntentBuilder_ intent(Context context) {
        return new SelectMemberContract_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SelectMemberContract_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * Replaces all flags already on the Intent rather than adding to them, and returns the
         * builder for chaining.
         */
        public SelectMemberContract_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A non-Activity context has no caller to receive a result, so the screen is started
         * plainly and the request code is dropped.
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
