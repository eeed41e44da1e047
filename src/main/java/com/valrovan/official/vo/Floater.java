/*
 * Float window settings; every value, is_show included, stays a string until parsed.
 */
package com.valrovan.official.vo;

import java.util.List;

/**
 * 悬浮窗配置. x and y are fractions of the screen's width and height.
 */
public class Floater {
    public String is_show;
    public String x;
    public String y;
    public List<FloatMenu> menus;
}
