/*
 * Passes each result, error and finish event straight to the caller's callback, and does nothing
 * when that callback is null; ReportManager.collectRole uses it, so callers there may pass null.
 */
package com.valrovan.official.auth;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;

class ForwardingCallback implements ResultCallback<BaseResponse> {
    final ReportManager reportManager;
    final ResultCallback delegate;

    ForwardingCallback(ReportManager reportManager, ResultCallback delegate) {
        this.reportManager = reportManager;
        this.delegate = delegate;
    }

    @Override
    public void onFinish() {
        if (delegate != null) {
            delegate.onFinish();
        }
    }

    @Override
    public void onSuccess(BaseResponse o) {
        if (delegate != null) {
            delegate.onSuccess(o);
        }
    }

    @Override
    public void onError(SdkException e) {
        if (delegate != null) {
            delegate.onError(e);
        }
    }
}
