/*
 * Every answer extends this; OkHttpAsyncTask reads code to pick onSuccess or onError.
 */
package com.valrovan.official.dto;

/**
 * The back end's answer: code 0 is success, any other code comes with msg.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
