/*
 * The answer that tells whether an account has a bound phone number.
 */
package com.valrovan.official.dto;

public class IsBindMobileResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /** 1 when the account has a bound phone number. */
        public int is_bind;
    }
}
