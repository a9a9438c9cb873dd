package com.ixvotec.loginUtil;

import android.util.Log;

/** Debug log of the login parts. */
public class CMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
