/*
 * An order answer whose data uses the shared order shape of OrderListResponse.
 */
package com.valrovan.official.dto;

public class UPPayOrderResponse extends BaseResponse {
    public OrderListResponse.Order data;
}
