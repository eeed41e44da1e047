/*
 * Gson fills each field from the JSON key of the same name, so renaming a field stops it being
 * read; a missing key leaves 0 or null.
 */
package com.valrovan.official.dto;

/**
 * The init answer: its flags are 1 for on and 0 for off.
 */
public class InitializeResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int is_autologin;
        public int is_guest;
        public int is_float;
        public int is_user;
        public String user_url;
        public int is_customer;
        public String customer_url;
        public int is_bbs;
        public String bbs_url;
        public int pos;
        public int is_all_log;
        public int is_log;
        public int is_anti_addiction;
        public String protocal_url;
        public String access_token;
    }
}
