/*
 * Sends every message to android Log at error level, whatever its kind.
 */
package com.valrovan.official.util;

import android.util.Log;

public class LogUtil {
    public static final LogUtil logger = new LogUtil();

    public void log(String tag, String msg) {
        Log.e(tag, msg);
    }
}
