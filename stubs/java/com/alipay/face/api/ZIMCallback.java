// Stand-in for Alipay's face-verification SDK (com.alipay.face.api, an identity service that
// can't be had here): told the result of a verification.
package com.alipay.face.api;

public interface ZIMCallback {

    /** Returns true when the result was handled. */
    boolean response(ZIMResponse response);
}
