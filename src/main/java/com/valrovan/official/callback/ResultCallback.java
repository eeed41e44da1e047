/*
 * Implemented by the callers of every SDK request; OkHttpAsyncTask calls it on the main thread.
 */
package com.valrovan.official.callback;

import com.valrovan.official.exception.SdkException;

/**
 * 请求结果回调。A request ends in exactly one of onSuccess or onError, then onFinish.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(SdkException e);

    void onFinish();
}
