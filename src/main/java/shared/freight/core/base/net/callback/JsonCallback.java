package shared.freight.core.base.net.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import shared.freight.core.base.model.event.LoginEvent;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.util.LoadingHelper;

/**
 * Callback for the platform API. It sends the stored login token as the header access_token,
 * parses the answer into T (an ApiResponse or ListResponseBean, taken from the anonymous
 * subclass's type argument) and routes it: code 1 or a true status to onSuccess with the server's
 * message, the login codes -996, -998 and -999 to a LoginEvent on EventBus (while a token is
 * stored), any other code to onFail, and a failed call to onError. onFail and onError show the
 * message as a toast unless overridden.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new Gson();

    private final Context context;
    private final boolean showLoading;
    private final Type type;

    /** showLoading shows the screen's loading indicator while the request runs. */
    public JsonCallback(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(Response<T> response, String msg);

    /** The server answered with a code that is neither success nor a login code. */
    public void onFail(int code, String msg) {
        ToastUtils.showToast(context, msg);
    }

    /** The call failed: no connection, an HTTP error or an answer that does not parse. */
    public void onError(String msg) {
        ToastUtils.showToast(context, msg);
    }

    /** The stored login token; null or empty when nobody is logged in. */
    private static String storedToken() {
        return Constant.mPreManager == null ? null : Constant.mPreManager.getAccess_token();
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        String token = storedToken();
        if (token != null && !token.isEmpty()) {
            request.headers("access_token", token);
        }
        if (showLoading) {
            LoadingHelper.with(context).show();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        if (!response.isSuccessful()) {
            throw new IllegalStateException("HTTP " + response.code());
        }
        T body = GSON.fromJson(response.body().string(), type);
        if (body == null) {
            throw new IllegalStateException("empty answer");
        }
        return body;
    }

    @Override
    public void onSuccess(Response<T> response) {
        ApiResponse<?> body = (ApiResponse<?>) response.body();
        int code = body.getCode();
        if (code == -996 || code == -998 || code == -999) {
            // Only while a token is stored: the event's handler clears it, so the other answers
            // in flight when a session ends post no further event.
            String token = storedToken();
            if (token != null && !token.isEmpty()) {
                EventBus.getDefault().post(new LoginEvent(code, body.getMsg()));
            }
        } else if (code == 1 || body.isStatus()) {
            onSuccess(response, body.getMsg());
        } else {
            onFail(code, body.getMsg());
        }
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e instanceof IOException) {
            onError("网络连接失败，请检查网络");
        } else {
            onError("请求失败：" + e.getMessage());
        }
    }

    @Override
    public void onFinish() {
        if (showLoading) {
            LoadingHelper.with(context).hide();
        }
    }
}
