/*
 * Turns the SDK's own negative error codes into messages, both for exceptions and for callers that
 * need only the text.
 */
package com.valrovan.official.exception;

/**
 * An SdkException whose message is given by its code.
 */
public class ErrorCodeException extends SdkException {
    private static final long serialVersionUID = 1L;

    public ErrorCodeException(int errorCode) {
        super(errorCode, message(errorCode));
    }

    public static String message(int errorCode) {
        // Codes not listed fall to default, so -105 gives "未知错误:-105"; the back end's own codes
        // travel in an SdkException with its msg instead.
        switch (errorCode) {
            case -101:
                return "网络连接失败";
            case -102:
                return "服务器数据异常";
            case -103:
                return "请求已取消";
            case -104:
                return "SDK未初始化";
            case -107:
                return "未完成实名认证";
            default:
                return "未知错误:" + errorCode;
        }
    }
}
