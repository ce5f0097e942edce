/*
 * Makes each background method of MemberContractBackgroundTask return at once by running the
 * inherited body as a Runnable on BackgroundExecutor. Reflash is instead posted to a Handler, so
 * it runs on the thread that created the instance. Each getInstance_ call makes a new instance and
 * binds the inherited activity field from the given context; rebind swaps the context and repeats
 * that binding.
 */
package com.caltatro.app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class MemberContractBackgroundTask_
  extends MemberContractBackgroundTask
{
  private Context context_;
  private Handler handler_ = new Handler();

  private MemberContractBackgroundTask_(Context context)
  {
    this.context_ = context;
    init_();
  }

  public static MemberContractBackgroundTask_ getInstance_(Context context)
  {
    return new MemberContractBackgroundTask_(context);
  }

  private void init_()
  {
    if ((this.context_ instanceof Activity));
    if ((this.context_ instanceof MemberContract))
      this.activity = ((MemberContract)this.context_);
  }

  @Override
  public void AddMember(final String gubun, final String FirstName1, final String LastName1, final String FirstName2, final String LastName2, final String BirthDate, final String gender, final String email, final String id, final String password, final String code, final String tel)
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          MemberContractBackgroundTask_.super.AddMember(gubun, FirstName1, LastName1, FirstName2, LastName2, BirthDate, gender, email, id, password, code, tel);
        }
        catch (RuntimeException e)
        {
          Log.e("MemberContractBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void CheckEmail(final String Email, final int prevCheck)
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          MemberContractBackgroundTask_.super.CheckEmail(Email, prevCheck);
        }
        catch (RuntimeException e)
        {
          Log.e("MemberContractBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void CheckID(final String id)
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          MemberContractBackgroundTask_.super.CheckID(id);
        }
        catch (RuntimeException e)
        {
          Log.e("MemberContractBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void GetNationCode()
  {
    BackgroundExecutor.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          MemberContractBackgroundTask_.super.GetNationCode();
        }
        catch (RuntimeException e)
        {
          Log.e("MemberContractBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  @Override
  public void Reflash()
  {
    this.handler_.post(new Runnable()
    {
      public void run()
      {
        try
        {
          // The parent's body runs on the handler's thread when this queued Runnable is reached,
          // after any work already queued there.
          MemberContractBackgroundTask_.super.Reflash();
        }
        catch (RuntimeException e)
        {
          Log.e("MemberContractBackgroundTask_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    });
  }

  public void afterSetContentView_()
  {
    if ((this.context_ instanceof Activity));
  }

  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }

  public View findViewById(int id)
  {
    return ((Activity)this.context_).findViewById(id);
  }
}
