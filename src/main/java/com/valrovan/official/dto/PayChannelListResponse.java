/*
 * Lists the pay channels offered for an amount, each with a type and a name.
 */
package com.valrovan.official.dto;

import java.util.List;

public class PayChannelListResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public long amount;
        public List<Channel> channels;
    }

    public static class Channel {
        public String type;
        public String name;
    }
}
