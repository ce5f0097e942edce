/*
 * Extends MemberContract to wire up the member sign-up form. onCreate first creates the
 * LoginCheck_ client and obtains a background task, then loads the layout; every setContentView
 * variant then binds the form's views and click handlers and finally calls AfterViews. The
 * background task outlives configuration changes: onRetainNonConfigurationInstance packs it
 * together with the superclass's own retained object, init_ unpacks and rebinds it, and
 * getLastNonConfigurationInstance hands callers only the superclass's part. The UI callbacks are
 * re-posted onto a Handler, so any thread may call them; runtime exceptions they throw are logged
 * rather than propagated.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltatro.app.R;
import com.caltatro.network.LoginCheck_;

public final class MemberContract_
    extends MemberContract
{

    /**
     * Created during construction, so it binds to the looper of the thread that builds the
     * activity, which is the main thread for an activity the system creates.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so that restClient and task already exist when the
        // superclass and the view binding below use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call reaches the setContentView override, which binds the views after the
        // superclass's onCreate has finished.
        setContentView(R.layout.activity_member_contract);
    }

    private void init_(Bundle savedInstanceState) {
        restClient = new LoginCheck_();
        // Calls the superclass method directly, because this class's override strips the holder
        // and returns only the superclass's part.
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        if (nonConfigurationInstance != null) {
            // Points the retained task at the new activity instance so it stops reporting to the
            // one that was destroyed.
            task = nonConfigurationInstance.task;
            ((MemberContractBackgroundTask_) task).rebind(this);
        }
        // Runs on first launch, and also when the retained holder carried a null task.
        if (task == null) {
            task = MemberContractBackgroundTask_.getInstance_(this);
        }
    }

    /**
     * Runs after every setContentView variant, so loading a layout again re-binds all fields; an
     * id missing from the layout leaves its field null.
     */
    private void afterSetContentView_() {
        FirstNameEdit2 = ((EditText) findViewById(R.id.FirstNameEdit2));
        IdEdit = ((EditText) findViewById(R.id.IdEdit));
        FirstNameEdit = ((EditText) findViewById(R.id.FirstNameEdit));
        radioGroup1 = ((RadioGroup) findViewById(R.id.radiogroup1));
        LastNameEdit2 = ((EditText) findViewById(R.id.LastNameEdit2));
        EmailEdit = ((EditText) findViewById(R.id.EmailEdit));
        TelEdit = ((EditText) findViewById(R.id.TelEdit));
        PasswordEditResult = ((TextView) findViewById(R.id.PasswordEditResult));
        PasswordComfirmEdit = ((EditText) findViewById(R.id.PasswordComfirmEdit));
        IdCheckBtn = ((Button) findViewById(R.id.IdCheckBtn));
        ContryCodeSpinner = ((Spinner) findViewById(R.id.ContryCodeSpinner));
        PasswordComfirmEditResult = ((TextView) findViewById(R.id.PasswordComfirmEditResult));
        PasswordEdit = ((EditText) findViewById(R.id.PasswordEdit));
        LastNameEdit = ((EditText) findViewById(R.id.LastNameEdit));
        MemberContractBirthDateEdit = ((EditText) findViewById(R.id.MemberContractBirthDateEdit));
        radioGroup2 = ((RadioGroup) findViewById(R.id.radiogroup2));
        {
            // All three buttons share one Click(view) handler, which must tell them apart by the
            // view passed in. A button missing from the layout simply gets no listener.
            View view = findViewById(R.id.IdCheckBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Click(view);
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.member_add_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Click(view);
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.EmailCheckBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Click(view);
                    }

                }
                );
            }
        }
        ((MemberContractBackgroundTask_) task).afterSetContentView_();
        // Called last, once the fields, the listeners and the task's own view binding are all in
        // place.
        AfterViews();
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

    public static MemberContract_ .IntentBuilder_ intent(Context context) {
        return new MemberContract_ .IntentBuilder_(context);
    }

    /**
     * Returns only the superclass's retained object, or null when nothing was retained, so callers
     * never see the holder itself.
     */
    @Override
    public Object getLastNonConfigurationInstance() {
        NonConfigurationInstancesHolder nonConfigurationInstance = ((NonConfigurationInstancesHolder) super.getLastNonConfigurationInstance());
        return ((nonConfigurationInstance == null)?null:nonConfigurationInstance.superNonConfigurationInstance);
    }

    @Override
    public NonConfigurationInstancesHolder onRetainNonConfigurationInstance() {
        // Keeps the live task alongside the superclass's object so that init_ can recover the same
        // task instance after recreation.
        return new NonConfigurationInstancesHolder(super.onRetainNonConfigurationInstance(), task);
    }

    @Override
    public void addMember(final int member) {
        // The call returns at once, and the superclass method runs later on the handler's looper
        // in post order; a RuntimeException is logged under this class's tag and swallowed so that
        // it cannot crash the looper.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.addMember(member);
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void CheckEmailComfirm(final int prevCheck) {
        // Same deferral to the handler's looper as addMember, passing prevCheck through unchanged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.CheckEmailComfirm(prevCheck);
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void ProgressShow() {
        // Deferred to the handler's looper, so this can be called from a background thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.ProgressShow();
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void CheckIDError() {
        // Deferred to the handler's looper, as are the other callbacks.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.CheckIDError();
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void CheckIDComfirm() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.CheckIDComfirm();
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void ProgressDismiss() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.ProgressDismiss();
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void CheckEmailError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MemberContract_.super.CheckEmailError();
                } catch (RuntimeException e) {
                    Log.e("MemberContract_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Builds an Intent aimed at this activity, bound to the context that will start it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MemberContract_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * Uses setFlags, so the given value replaces all flags set before rather than adding to
         * them.
         */
        public MemberContract_ .IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * When the context is not an Activity, this falls back to a plain start, and no result
         * comes back to requestCode.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

    /**
     * Carries the superclass's retained object and the background task across a configuration
     * change.
     */
    private static class NonConfigurationInstancesHolder {

        public final Object superNonConfigurationInstance;
        public final MemberContractBackgroundTask task;

        public NonConfigurationInstancesHolder(Object superNonConfigurationInstance, MemberContractBackgroundTask task) {
            this.superNonConfigurationInstance = superNonConfigurationInstance;
            this.task = task;
        }

    }

}
