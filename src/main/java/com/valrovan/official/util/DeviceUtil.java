/*
 * Reads device facts from the platform: the API-level check that gates the encrypted account
 * store, the screen size in pixels, and the active network's type.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceUtil {

    /**
     * Whether the encrypted account store can run here: it needs the platform's AES provider,
     * present from Android 6.0 on.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Raw pixels from the context's current display metrics, not density-independent units.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The ConnectivityManager type of the active network, or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against both a missing service and no active network, so being offline yields -1
        // rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
