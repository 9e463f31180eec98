// Stand-in for Alipay's face-verification SDK (com.alipay.face.api, an identity service that
// can't be had here). No face is filmed or checked: verify reports, on the main thread, a finished
// verification that passed (code 1000), so the app goes on to ask its server for the result.
// getMetaInfos describes this device and app, the data the real SDK sends to start a
// verification.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ZIMFacade {

    ZIMFacade() {
    }

    /** The real SDK prepares itself here; the stand-in has nothing to prepare. */
    public static void install(Context context) {
    }

    /** A JSON object with the device type, model and system version and the app's package name. */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("appName", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    /** Reports verification certifyId as finished and passed (code 1000) to callback. */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = 1000;
        response.reason = "verification passed (stand-in, no face checked)";
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
