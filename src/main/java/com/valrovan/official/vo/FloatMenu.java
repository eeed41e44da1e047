/*
 * MyFloatView shows sign as the entry label and opens url.
 */
package com.valrovan.official.vo;

/**
 * 悬浮窗菜单项: sign is user, kefu or bbs.
 */
public class FloatMenu {
    public String sign;
    public String url;
}
