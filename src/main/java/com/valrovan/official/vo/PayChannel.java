/*
 * Copies the channel answer into a PayChannel that never holds null. With no data the amount stays
 * 0 and the list empty; with no channel list only the amount is taken.
 */
package com.valrovan.official.vo;

import android.content.Context;

import com.valrovan.official.dto.PayChannelListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付通道: the channels that the back end offers for an amount.
 */
public class PayChannel {
    public long amount;
    public List<PayChannelListResponse.Channel> channels = new ArrayList<>();

    public static PayChannel parse(Context context, PayChannelListResponse response) {
        PayChannel payChannel = new PayChannel();
        if (response.data != null) {
            payChannel.amount = response.data.amount;
            if (response.data.channels != null) {
                // addAll puts the entries into this object's own list, so changing that list
                // leaves the response's list alone.
                payChannel.channels.addAll(response.data.channels);
            }
        }
        return payChannel;
    }
}
