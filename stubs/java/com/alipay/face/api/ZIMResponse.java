// Stand-in for Alipay's face-verification SDK (com.alipay.face.api, an identity service that
// can't be had here): the result of a verification.
package com.alipay.face.api;

public class ZIMResponse {

    /** 1000: the verification finished and passed. */
    public int code;
    public String reason;
}
