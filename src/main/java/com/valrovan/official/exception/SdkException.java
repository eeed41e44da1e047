/*
 * Exception that carries a numeric error code alongside its message. The two-argument constructor
 * only stores the code and message. The constructors that take a cause also turn its stack trace
 * into a string and log it with the code and message. When the SDK is enabled and
 * config.is_all_log is on, they also save that text through ReportManager.saveErrorLog for later
 * upload.
 */
package com.valrovan.official.exception;

import com.valrovan.official.auth.ReportManager;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.util.DeviceUtil;
import com.valrovan.official.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkException extends Exception {
    private static final String TAG = "SdkException";
    private static final long serialVersionUID = 7464984620424861154L;
    protected int errorCode;
    protected String stackTrace = "";

    public SdkException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public SdkException(int errorCode, String errorMessage, Throwable e) {
        super(errorMessage);
        this.errorCode = errorCode;
        stackTrace = stackTraceToString(e);
        String errorLog = "errorCode:" + errorCode + ", " + errorMessage + ", " + stackTrace;
        LogUtil.logger.log(TAG, errorLog);
        // The entry is keyed by the current time in milliseconds, with the network type as a
        // number string. Passing log as false still stores the entry here, since is_all_log was
        // just checked.
        if (GlobalState.isSdkEnabled() && GlobalState.config.is_all_log) {
            ReportManager.getInstance().saveErrorLog(GlobalState.appContext, errorLog,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtil.getNetworkType(GlobalState.appContext)), false);
        }
    }


    public SdkException(int errorCode, String errorMessage, String tradeno, Throwable e) {
        super(errorMessage);
        this.errorCode = errorCode;
        stackTrace = stackTraceToString(e);
        // Works like the three-argument constructor, with the trade number added between the
        // message and the stack trace.
        String errorLog = "errorCode:" + errorCode + ", " + errorMessage + ", " + tradeno + ", " + stackTrace;

        LogUtil.logger.log(TAG, errorLog);

        if (GlobalState.isSdkEnabled() && GlobalState.config.is_all_log) {
            ReportManager.getInstance().saveErrorLog(GlobalState.appContext, errorLog,
                    String.valueOf(System.currentTimeMillis()), String.valueOf(DeviceUtil.getNetworkType(GlobalState.appContext)), false);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStackTraceString() {
        return stackTrace;
    }


    /**
     * Leaves out the stack trace; getStackTraceString returns it, and it is empty for exceptions
     * made without a cause.
     */
    @Override
    public String toString() {
        return "errorCode:" + errorCode +
                "\n" +
                "errorMessage:" + getMessage();
    }

    public String stackTraceToString(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        return stringWriter.toString();
    }
}
