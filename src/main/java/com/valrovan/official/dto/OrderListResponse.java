/*
 * A page of the back end's orders; Order is also the data of APOrderResponse, UPPayOrderResponse
 * and WebOrderResponse.
 */
package com.valrovan.official.dto;

import java.util.List;

public class OrderListResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int page;
        public int total;
        public List<Order> list;
    }

    /**
     * An order as the back end shows it: amount in cents, status 0 unpaid and 1 paid, the pay URL
     * of a web order or the transaction number of an SDK order.
     */
    public static class Order {
        public String order_no;
        public String game_order;
        /**
         * In cents, so 600 stands for 6.00.
         */
        public long amount;
        public int status;
        public String pay_url;
        public String tn;
    }
}
