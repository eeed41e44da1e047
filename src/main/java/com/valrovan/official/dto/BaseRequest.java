/*
 * NetMsgHandler builds it and OkHttpAsyncTask sends it, posting params as form fields in insertion
 * order.
 */
package com.valrovan.official.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the back end: a path below its address, and the form parameters posted to it.
 */
public class BaseRequest {
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String path) {
        this.path = path;
    }

    public BaseRequest put(String key, Object value) {
        // Null becomes an empty string and anything else becomes its String.valueOf, so
        // put("page", 2) stores "2".
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }
}
