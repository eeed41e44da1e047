/*
 * A web order answer; SdkExample prints its order number and pay URL.
 */
package com.valrovan.official.dto;

public class WebOrderResponse extends BaseResponse {
    public OrderListResponse.Order data;
}
