/*
 * Sets up the icon screen as a window without a title bar and inflates its layout. Every time
 * content is set, it binds the five buttons, the title text and the grid into the parent's fields.
 * Clicks from the close button and the five buttons all go to one shared handler, OnclickButton,
 * which receives the clicked view. After() runs only once those fields and listeners are in place.
 * A nested builder creates the Intent that opens this screen and starts it.
 */
package com.caltatro.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

public final class IconActivity_
    extends IconActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because Android accepts window feature
        // requests only before content is added; called later, requestWindowFeature throws.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView below, so the view binding in
        // afterSetContentView_ runs right after inflation.
        setContentView(R.layout.activity_icon);
    }

    private void init_(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Each lookup returns null when the id is absent from the inflated layout; the field is then
     * set to null, and the matching listener block below skips that view.
     */
    private void afterSetContentView_() {
        icon_bt1 = ((Button) findViewById(R.id.icon_bt1));
        icon_bt2 = ((Button) findViewById(R.id.icon_bt2));
        icon_bt3 = ((Button) findViewById(R.id.icon_bt3));
        icon_bt4 = ((Button) findViewById(R.id.icon_bt4));
        icon_bt5 = ((Button) findViewById(R.id.icon_bt5));
        icon_title = ((TextView) findViewById(R.id.icon_title));
        iconlv = ((GridView) findViewById(R.id.iconlv));
        {
            View view = findViewById(R.id.icon_close_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Every clickable view on this screen shares this handler, so
                        // OnclickButton has to tell them apart from the view argument.
                        OnclickButton(view);
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.icon_bt1);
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
            View view = findViewById(R.id.icon_bt2);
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
            View view = findViewById(R.id.icon_bt3);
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
            View view = findViewById(R.id.icon_bt4);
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
            View view = findViewById(R.id.icon_bt5);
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
        // Called last so it can rely on every bound field and listener above.
        After();
    }

    /**
     * All three overloads run afterSetContentView_, so the fields are rebound and After() runs
     * again each time content is set, whichever form is used.
     */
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

    /**
     * Entry point for other screens, used as IconActivity_.intent(ctx).flags(...).start() to open
     * this activity.
     */
    public static IconActivity_.IntentBuilder_ intent(Context context) {
        return new IconActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, IconActivity_.class);
        }

        /**
         * Returns the builder's own Intent, so a later call to flags also changes an Intent
         * already handed out.
         */
        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags already on the Intent rather than adding to them; returning
         * this allows chaining.
         */
        public IconActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A context that is not an Activity, such as a Service, has no way to receive a result, so
         * the screen is started normally and the request code is dropped.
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
