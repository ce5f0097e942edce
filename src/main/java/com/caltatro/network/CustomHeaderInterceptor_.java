/*
 * Wraps the interceptor with a stored context that rebind can swap. getInstance_ makes a new
 * instance on every call, with nothing shared.
 */
package com.caltatro.network;

import android.content.Context;

public final class CustomHeaderInterceptor_
    extends CustomHeaderInterceptor
{

    private Context context_;

    private CustomHeaderInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomHeaderInterceptor_ getInstance_(Context context) {
        return new CustomHeaderInterceptor_(context);
    }

    private void init_() {
    }

    public void afterSetContentView_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
