/*
 * Static state shared by the whole SDK: init fills the context, address and config, and the
 * request builders and the network task read these fields when a request is made.
 */
package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * SDK全局状态
 */
public class GlobalState {
    /** 0 before init, 1 when init failed, 2 when it succeeded. */
    public static int initState = 0;
    /** Null until init succeeds. */
    public static InitialResult config;
    public static UserBean currentUser;
    public static boolean loggedIn;
    /**
     * ProtocolConfirm reads this to decide whether certification is forced; null means no
     * certification step.
     */
    public static CertResult certResult;
    public static Context appContext;
    /** The back end's address, given to init. */
    public static String serverUrl;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isSdkEnabled() {
        return initState == 2 && config != null;
    }
}
