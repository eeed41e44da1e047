/*
 * Holds the messages shown to the user as public static fields; they are not final, so any code
 * may replace a text at run time.
 */
package com.valrovan.official.common.message;

/**
 * 提示信息
 */
public class ErrorMessages {
    public static String success = "成功";
    public static String accountInvalid = "账号须为6-20位字母或数字";
    public static String accountTooLong = "账号不能超过20位";
    public static String passwordLength = "密码长度须为6-32位";
    public static String passwordContainsChinese = "密码不能包含中文";
    public static String verifyCodeInvalid = "验证码须为6位";
    public static String emailEmpty = "邮箱不能为空";
    public static String emailInvalid = "邮箱格式不正确";
    public static String invalidAmount = "金额须大于0";
    public static String amountParseError = "金额格式不正确";
}
