package com.my.freight.common.util;

import android.content.Context;

/**
 * App-wide state: the application context and stored user data (set by FreightApplication), the
 * last position fix, and values the screens and the push socket share.
 */
public class Constant {

    public static Context mContext;

    public static PreManager mPreManager;

    // Last known position; 0 means no location fix yet.
    public static double upLat = 0;

    public static double upLon = 0;

    public static String appVersion = "";

    public static boolean isTrailer;

    public static String ip = "";

    // WebSocket reconnect attempts and the delay before the next one, doubled on each retry.
    public static int webSocketConnectNumber = 0;

    public static long RECONNECT_DELAYED_TIME = 500;
}
