/*
 * Drives the float window through FloatManager and inspects what Robolectric's window manager
 * holds. It checks that only enabled menus appear, in order, and that an entry opens its url. It
 * also checks that hide, show after login and logout remove and re-add the same view.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovan.official.auth.AccountManager;
import com.valrovan.official.auth.FloatManager;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class FloatButtonTest extends SdkTestBase {

    private List<View> windows() {
        // Reads the views currently added to the window manager from its Robolectric shadow.
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    @Test
    public void floatShowsConfiguredMenusOpensUrlsAndHides() throws Exception {
        // Customer service stays off, so only the user and bbs entries should appear.
        backEnd.config.put("is_float", 1);
        backEnd.config.put("is_user", 1);
        backEnd.config.put("user_url", "http://user.page");
        backEnd.config.put("is_bbs", 1);
        backEnd.config.put("bbs_url", "http://bbs.page");
        init();
        FloatManager floats = FloatManager.getInstance(context);
        floats.show();
        assertEquals(1, windows().size());

        View floatView = windows().get(0);
        // Child 1 of MyFloatView is the menu row; child 0 is the button.
        ViewGroup menuRow = (ViewGroup) ((ViewGroup) floatView).getChildAt(1);
        assertEquals(2, menuRow.getChildCount());
        assertEquals("user", ((TextView) menuRow.getChildAt(0)).getText().toString());
        assertEquals("bbs", ((TextView) menuRow.getChildAt(1)).getText().toString());
        menuRow.getChildAt(1).performClick();
        // Robolectric records started activities instead of running them, so the intent can be
        // read back.
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://bbs.page", opened.getDataString());

        floats.hide();
        assertTrue(windows().isEmpty());

        succeed(r -> AccountManager.getInstance(context).registerByAccount(context, "player01", "secret1", r));
        login("player01", "secret1");
        floats.show();
        // Showing again after login adds back the very same view object rather than a new one.
        assertTrue(windows().contains(floatView));
        AccountManager.getInstance(context).logout(context, null);
        assertFalse(windows().contains(floatView));
    }

    @Test
    public void floatOffShowsNothing() throws Exception {
        init();
        // The fake back end leaves is_float off unless a test turns it on, so show adds no window.
        FloatManager.getInstance(context).show();
        assertTrue(windows().isEmpty());
    }
}
