/*
 * Lays out the button as child 0 and menuRow as child 1, then drives everything from one touch
 * listener on the button and two timers. Moving the window means editing the x and y of the
 * LayoutParams it was added with and handing them back to WindowManager. restartTimers is the
 * single reset point: taps, drag ends, entry clicks and attachment all call it, restoring full
 * opacity and rescheduling the dim and the close.
 */
package com.valrovan.official.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮按钮: a tap opens or closes a row with one entry per menu, an entry opens its url in a
 * browser, and dragging moves the window. Left alone, fadeTimer dims the button and hideTimer closes
 * the row.
 */
public class MyFloatView extends LinearLayout {
    private static final long FADE_DELAY = 3000;
    /**
     * The row closes 5 seconds after the last restart, 2 seconds after the button dims.
     */
    private static final long HIDE_DELAY = 5000;

    /**
     * restartTimers cancels and replaces both timers, so this view keeps at most one pending fade
     * and one pending hide.
     */
    public Timer hideTimer;
    public Timer fadeTimer;
    /**
     * The same object the window was added with; drags change its x and y in place.
     */
    private final WindowManager.LayoutParams layoutParams;
    private final LinearLayout menuRow;
    private final int touchSlop;
    /**
     * Raw finger position and window position at ACTION_DOWN. Each move computes its offset from
     * these rather than from the previous move, so the int truncation never accumulates.
     */
    private float downX, downY;
    private int startX, startY;
    /**
     * Set once a move passes touchSlop and kept for the rest of the gesture, so ACTION_UP knows
     * not to treat it as a tap.
     */
    private boolean dragging;

    public MyFloatView(Context context, WindowManager.LayoutParams layoutParams, List<FloatMenu> menus) {
        super(context);
        this.layoutParams = layoutParams;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setGravity(Gravity.CENTER_VERTICAL);

        TextView button = new TextView(context);
        button.setText("SDK");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0xE0, 0x6C, 0x00));
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 0, 24, 0);
        button.setOnTouchListener(this::onButtonTouch);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        menuRow = new LinearLayout(context);
        menuRow.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        menuRow.setVisibility(GONE);
        for (final FloatMenu menu : menus) {
            TextView entry = new TextView(context);
            entry.setText(menu.sign);
            entry.setTextColor(Color.WHITE);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(24, 0, 24, 0);
            entry.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.url));
                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // Using the menu keeps the strip bright and open for another full delay.
                restartTimers();
            });
            menuRow.addView(entry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addView(menuRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the countdowns each time the view is added to a window, so a shown strip always
        // fades and closes even if it is never touched.
        restartTimers();
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onButtonTouch(View button, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true on down keeps the rest of the gesture coming to this listener.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                dragging = false;
                // Brightens immediately on touch; the timers only restart at ACTION_UP.
                setAlpha(1f);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example with touchSlop 8, the finger down at raw (100, 200) and the window at
                // (10, 20): a move to (105, 200) is still a tap. A move to (112, 203) starts the
                // drag and puts the window at (22, 23). Later moves keep dragging, even back
                // inside the slop.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    layoutParams.x = startX + (int) dx;
                    layoutParams.y = startY + (int) dy;
                    // Only a view that is currently in a window has a layout there to update.
                    if (isAttachedToWindow()) {
                        ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    menuRow.setVisibility(menuRow.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
                restartTimers();
                return true;
            // Other actions, such as ACTION_CANCEL, are left unhandled and restart no timers.
            default:
                return false;
        }
    }

    private void restartTimers() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        setAlpha(1f);
        // Daemon timers do not keep the process alive. Their tasks run on the timer thread, so
        // each UI change is posted back to the view's thread.
        fadeTimer = new Timer(true);
        fadeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(() -> setAlpha(0.5f));
            }
        }, FADE_DELAY);
        hideTimer = new Timer(true);
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(() -> menuRow.setVisibility(GONE));
            }
        }, HIDE_DELAY);
    }
}
