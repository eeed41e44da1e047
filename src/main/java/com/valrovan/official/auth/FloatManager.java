/*
 * Shows and hides one floating overlay menu for the whole process. The first getInstance call
 * measures the screen and builds the menu from GlobalState.config, so config must already be set;
 * later calls return that same instance whatever context they pass. show adds the view to the
 * window manager and hide removes it, and the attached flag records whether the view is in the
 * window, so repeated calls do nothing.
 */
package com.valrovan.official.auth;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.common.GlobalState;
import com.valrovan.official.util.DeviceUtil;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;

public class FloatManager {

    private static FloatManager instance;
    private static Floater floater;
    private MyFloatView floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int screenWidth;
    private int screenHeight;
    private boolean attached;

    private FloatManager(Context context) {
        this.screenWidth = DeviceUtil.getScreenWidth(context);
        this.screenHeight = DeviceUtil.getScreenHeight(context);
        initFloatView(context);
    }

    public static FloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatManager(context);
        }
        return instance;
    }

    /**
     * Menu entries are added in the order user, kefu, bbs, and only for features the config turns
     * on; with none on, the list is empty. The float starts at x 0 and y 0.5, fractions of the
     * screen size.
     */
    public void initFloatView(Context context) {
        {
            floater = new Floater();
            floater.is_show = GlobalState.config.is_float ? "1" : "0";
            floater.x = "0";
            floater.y = "0.5";
            floater.menus = new ArrayList<>();
            if (GlobalState.config.is_user) {
                FloatMenu user = new FloatMenu();
                user.sign = "user";
                user.url = GlobalState.config.user_url;
                floater.menus.add(user);
            }
            if (GlobalState.config.is_customer) {
                FloatMenu kefu = new FloatMenu();
                kefu.sign = "kefu";
                kefu.url = GlobalState.config.customer_url;
                floater.menus.add(kefu);
            }
            if (GlobalState.config.is_bbs) {
                FloatMenu bbs = new FloatMenu();
                bbs.sign = "bbs";
                bbs.url = GlobalState.config.bbs_url;
                floater.menus.add(bbs);
            }
        }

        if (FloatManager.floater == null) {
            return;
        }
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ALERT is deprecated from Android O, where overlays must use
        // TYPE_APPLICATION_OVERLAY; both need the draw-over-other-apps permission, without which
        // addView in show throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the app underneath, and not touch modal lets touches
        // outside the float reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The bar is a twelfth of the screen width tall, e.g. 90 px on a 1080 px wide screen.
        layoutParams.height = screenWidth / 12;

        try {
            // Any other pos value leaves x and y at the LayoutParams default of 0.
            if (GlobalState.config.pos == 7) {
                layoutParams.x = 0;
                layoutParams.y = 0;
            } else if (GlobalState.config.pos == 4) {//中间
                layoutParams.x = (int) (screenWidth * Float.valueOf(floater.x));
                // With a 1920 px tall screen and a 90 px bar: y = 1920 * 0.5 - 90 = 870.
                layoutParams.y = (int) (screenHeight * Float.valueOf(floater.y)) - layoutParams.height;
            } else if (GlobalState.config.pos == 1) {//底部
                layoutParams.x = 0;
                // Puts the bar's top one bar height above the bottom edge, e.g. 1920 - 90 = 1830.
                layoutParams.y = screenHeight - layoutParams.height;
            }
        } catch (Exception e) {
            layoutParams.x = 0;
            layoutParams.y = 0;
        }

        floatView = new MyFloatView(context, layoutParams, floater.menus);
    }

    public void show() {

        if (windowManager == null || floatView == null) {
            return;
        }

        if (!floater.is_show.equals("1"))
            return;

        // Adding a view that is already in the window would throw, so a second show is ignored.
        if (attached)
            return;

        try {
            windowManager.addView(floatView, layoutParams);
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
            attached = false;
        }
    }

    public void hide() {
        if (floatView == null) {
            return;
        }

        // The timers are cancelled even when the view is not attached, so pending hide or fade
        // work stops either way.
        if (floatView.hideTimer != null)
            floatView.hideTimer.cancel();
        if (floatView.fadeTimer != null)
            floatView.fadeTimer.cancel();

        if (windowManager == null || floatView == null || !attached)
            return;


        windowManager.removeView(floatView);
        attached = false;
    }


    /**
     * Replacing or clearing the instance lets the next getInstance build a fresh float from the
     * current config and screen size.
     */
    public static void setInstance(FloatManager instance) {
        FloatManager.instance = instance;
    }
}
