/*
 * Sets up the contract screen. After the layout is set, it binds the two titles, three
 * confirmation texts and three check boxes. Clicks from both the confirm and cancel buttons go to
 * ClickBtn, and After() is called last. A nested builder creates and starts the Intent for this
 * screen.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltatro.app.R;

public final class ContractActivity_
    extends ContractActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
    }

    /**
     * Empty, since nothing has to be prepared before onCreate and no window features are
     * requested.
     */
    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        titletext = ((TextView) findViewById(R.id.ContratTitleText));
        titletext2 = ((TextView) findViewById(R.id.ContratTitleText2));
        text1 = ((TextView) findViewById(R.id.ContractComfirm1));
        text2 = ((TextView) findViewById(R.id.ContractComfirm2));
        text3 = ((TextView) findViewById(R.id.ContractComfirm3));
        // These fields may be null if the ids are missing from activity_contract; the listener
        // blocks check for null, but these assignments do not.
        checkBox1 = ((CheckBox) findViewById(R.id.checkBox1));
        checkBox2 = ((CheckBox) findViewById(R.id.checkBox2));
        checkBox3 = ((CheckBox) findViewById(R.id.checkBox3));
        {
            View view = findViewById(R.id.ContractComfirmBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Confirm and cancel share ClickBtn, which receives the clicked view to
                        // tell them apart.
                        ClickBtn(view);
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.ContractCancelBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClickBtn(view);
                    }

                }
                );
            }
        }
        // Runs after every field and both listeners are in place, and again whenever content is
        // set again.
        After();
    }

    /**
     * Each overload ends in afterSetContentView_, so binding happens whichever form is used.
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

    public static ContractActivity_.IntentBuilder_ intent(Context context) {
        return new ContractActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ContractActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public ContractActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * If the context cannot take results, the screen is started normally and requestCode is
         * ignored.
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
