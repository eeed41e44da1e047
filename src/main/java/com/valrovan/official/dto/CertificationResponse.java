/*
 * The real-name certification answer; ProtocolConfirm reads it to tell whether the person is an
 * adult.
 */
package com.valrovan.official.dto;

public class CertificationResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /** 1 when the certified person is 18 or older. */
        public int is_adult;
    }
}
