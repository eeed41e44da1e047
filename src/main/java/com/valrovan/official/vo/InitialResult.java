/*
 * Turns the init answer's int flags into booleans and copies its urls, pos and access token
 * unchanged into one flat object.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

/**
 * 初始化配置, parsed from the flags of the init answer (1 is on).
 */
public class InitialResult {
    public boolean is_autologin;
    public boolean isGuest;
    public boolean is_float;
    public boolean is_user;
    public String user_url;
    public boolean is_customer;
    public String customer_url;
    public boolean is_bbs;
    public String bbs_url;
    public int pos;
    public boolean is_all_log;
    public boolean is_log;
    public boolean isAntiAddiction;
    public String protocalUrl;
    public String access_token;

    public static InitialResult parse(InitializeResponse response) {
        // response.data must not be null, since parse reads it without a check.
        InitializeResponse.Data data = response.data;
        InitialResult result = new InitialResult();
        // Only exactly 1 counts as on, so 0, 2 and -1 all give false.
        result.is_autologin = data.is_autologin == 1;
        result.isGuest = data.is_guest == 1;
        result.is_float = data.is_float == 1;
        result.is_user = data.is_user == 1;
        result.user_url = data.user_url;
        result.is_customer = data.is_customer == 1;
        result.customer_url = data.customer_url;
        result.is_bbs = data.is_bbs == 1;
        result.bbs_url = data.bbs_url;
        // pos is copied as a number with no range check.
        result.pos = data.pos;
        result.is_all_log = data.is_all_log == 1;
        result.is_log = data.is_log == 1;
        result.isAntiAddiction = data.is_anti_addiction == 1;
        result.protocalUrl = data.protocal_url;
        result.access_token = data.access_token;
        return result;
    }
}
