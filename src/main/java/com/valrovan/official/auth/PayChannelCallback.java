/*
 * Adapts the pay-channel list reply for OrderManager.getPayChannels. On success it converts the
 * response with PayChannel.parse, using the stored context, and hands the single PayChannel to the
 * caller; errors pass through unchanged.
 */
package com.valrovan.official.auth;

import android.content.Context;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.PayChannel;

class PayChannelCallback implements ResultCallback<PayChannelListResponse> {

    final OrderManager orderManager;
    final ResultCallback delegate;
    final Context context;

    PayChannelCallback(OrderManager orderManager, ResultCallback delegate, Context context) {
        this.orderManager = orderManager;
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Finish events are not passed on, so this callback never calls the caller's onFinish.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(PayChannelListResponse response) {
        if (delegate != null) {
            PayChannel payChannel = PayChannel.parse(context, response);
            delegate.onSuccess(payChannel);
        }
    }

    @Override
    public void onError(SdkException e) {
        if (delegate != null) {
            delegate.onError(e);
        }
    }
}
