// Stand-in for Alipay's face-verification SDK (com.alipay.face.api, an identity service that
// can't be had here): makes the facade.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
