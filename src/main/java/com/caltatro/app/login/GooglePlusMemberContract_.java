/*
 * Adds an empty pre-create step and an Intent builder to the Google account activity. The parent's
 * onCreate does all the work and shows no layout.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class GooglePlusMemberContract_
    extends GooglePlusMemberContract
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
    }

    public static GooglePlusMemberContract_.IntentBuilder_ intent(Context context) {
        return new GooglePlusMemberContract_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, GooglePlusMemberContract_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags overwrites any flags set earlier; returning this allows chaining.
         */
        public GooglePlusMemberContract_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A context that is not an Activity gets a plain start, and the request code is lost.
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
