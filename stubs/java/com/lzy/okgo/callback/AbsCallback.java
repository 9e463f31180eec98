// Replaces OkGo 3's com.lzy.okgo.callback.AbsCallback: the callback a request's execute takes.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * onStart runs on the caller's thread before the request is sent, convertResponse on a
 * background thread, the others on the main thread: onSuccess or onError, then onFinish.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Turns the HTTP answer into the body handed to onSuccess; a throw goes to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
