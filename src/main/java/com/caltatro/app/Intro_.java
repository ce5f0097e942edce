/*
 * Shows the intro screen full screen with no title bar and inflates its layout. It then binds the
 * intro_back image, sends its clicks to Click() and calls Init(). A nested builder creates and
 * starts the Intent for this screen.
 */
package com.caltatro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

public final class Intro_
    extends Intro
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
    }

    /**
     * Both the no-title feature and the fullscreen flag are applied before super.onCreate and
     * setContentView, since features cannot be requested once content exists.
     */
    private void init_(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask equals the value, so only the fullscreen bit is set and other window flags are
        // kept.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
    }

    private void afterSetContentView_() {
        // findViewById returns null if the layout lacks this id; in that case the listener below
        // is not attached.
        intro_back = ((ImageView) findViewById(R.id.intro_back));
        {
            View view = findViewById(R.id.intro_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Click();
                    }

                }
                );
            }
        }
        // Runs after the field and listener are set, and again on every later setContentView call.
        Init();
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

    public static Intro_.IntentBuilder_ intent(Context context) {
        return new Intro_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, Intro_.class);
        }

        public Intent get() {
            return intent_;
        }

        public Intro_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Falls back to a plain start when the context cannot receive results, so requestCode is
         * then ignored.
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
