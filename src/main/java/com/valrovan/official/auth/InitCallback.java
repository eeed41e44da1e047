/*
 * Records the outcome of SDK initialization before handing it to the caller: success sets
 * initState to 2 and parses the response into GlobalState.config, while an error sets initState to
 * 1.
 */
package com.valrovan.official.auth;

import android.content.Context;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.InitialResult;

class InitCallback implements ResultCallback<InitializeResponse> {

    final InitManager initializer;
    final ResultCallback delegate;
    final Context context;

    InitCallback(InitManager initializer, ResultCallback delegate, Context context) {
        this.initializer = initializer;
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public void onFinish() {
        if (delegate != null) {
            delegate.onFinish();
        }
    }

    @Override
    public void onSuccess(InitializeResponse response) {
        // State and config are set before the delegate runs, so the caller can start orders or
        // reports from inside onSuccess, since those check initState.
        GlobalState.initState = 2;
        GlobalState.config = InitialResult.parse(response);

        if (delegate != null) {
            delegate.onSuccess(response);
        }

        // Cached error logs are uploaded only after a successful init.
        ReportManager.getInstance().reportCachedErrors(context);
    }

    @Override
    public void onError(SdkException e) {
        GlobalState.initState = 1;

        if (delegate != null) {
            delegate.onError(e);
        }
    }
}
