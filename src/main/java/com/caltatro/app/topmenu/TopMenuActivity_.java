/*
 * Sets the top menu layout after the parent's onCreate, binds its web view into the parent's
 * webview field and then calls AfterView. Each setContentView overload repeats that binding, so
 * whichever layout is set last decides the field. A layout with no topmenu_webview leaves it null
 * before AfterView runs. IntentBuilder_ builds Intents for this subclass.
 */
package com.caltatro.app.topmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caltatro.app.R;

public final class TopMenuActivity_
    extends TopMenuActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate, so the parent's onCreate runs before this class has bound
        // webview.
        setContentView(R.layout.activity_top_menu);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        webview = ((WebView) findViewById(R.id.topmenu_webview));
        AfterView();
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

    public static TopMenuActivity_.IntentBuilder_ intent(Context context) {
        return new TopMenuActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, TopMenuActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * Replaces earlier flags rather than adding to them.
         */
        public TopMenuActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * From a non-Activity context the request code is dropped and no result comes back.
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
