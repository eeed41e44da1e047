/*
 * Gives Robolectric tests of the SDK a shared harness. Before each test it clears the SDK's static
 * state and starts a StandInBackEnd on a free loopback port, and after each test it stops that
 * server. Tests run asynchronous SDK calls through call or succeed, which pass in a Result
 * callback and then run the main looper until that callback answers. init points InitManager at
 * this test's server, and login also handles the agreement screen when one opens.
 */
package com.valrovan.official;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valrovan.official.activity.ProtocalDialogActivity;
import com.valrovan.official.auth.AccountManager;
import com.valrovan.official.auth.FloatManager;
import com.valrovan.official.auth.InitManager;
import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.UserBean;
import com.valrovan.stubs.StandInBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Starts the stand-in back end for each test and clears the SDK's static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The back end is built with this key and answers code 1001 to any request whose app_key
     * differs, so init must send the same value.
     */
    protected static final String APP_KEY = "test-app-key";
    protected Application context;
    protected StandInBackEnd backEnd;

    /** Collects one request's outcome. */
    protected static class Result<T> implements ResultCallback<T> {
        public T value;
        public SdkException error;
        /**
         * call also counts onFinish as an answer, so a request that ends with neither a value nor
         * an error still stops the wait.
         */
        boolean finished;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(SdkException e) {
            error = e;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void startBackEnd() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and url() reports it, so each test talks to its
        // own new server.
        backEnd = new StandInBackEnd(APP_KEY, 0);
        // These static fields outlive a test in the same JVM, so they are reset to keep one test's
        // init or login from reaching the next.
        GlobalState.initState = 0;
        GlobalState.config = null;
        GlobalState.currentUser = null;
        GlobalState.loggedIn = false;
        GlobalState.certResult = null;
        // The AccountManager singleton is cleared by reflection on its field "instance"; if that
        // field is renamed, getDeclaredField throws and every test fails in setup.
        java.lang.reflect.Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FloatManager.setInstance(null);
    }

    @After
    public void stopBackEnd() {
        // A delay of 0 stops the server at once and frees its port.
        backEnd.stop();
    }

    /** Runs a call and the main looper until its callback has answered. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected <T> Result<T> call(Consumer<ResultCallback> action) throws InterruptedException {
        Result<T> result = new Result<>();
        action.accept(result);
        // If nothing answers, idleUntil gives up without throwing and the empty result is
        // returned, so succeed then fails on assertNotNull.
        idleUntil(() -> result.value != null || result.error != null || result.finished);
        return result;
    }

    /**
     * Each round sleeps 10 ms so the HTTP exchange can progress, then runs what is queued on the
     * main looper. At most 1000 rounds run, about 10 s, before it returns.
     */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("rawtypes")
    protected <T> T succeed(Consumer<ResultCallback> action) throws InterruptedException {
        Result<T> result = call(action);
        // The error's toString is used as the message, so a failed request shows its SdkException.
        assertNull(result.error == null ? null : result.error.toString(), result.error);
        assertNotNull(result.value);
        return result.value;
    }

    protected void init() throws InterruptedException {
        // Passing backEnd.url() sends the SDK's requests to this test's own server.
        this.<InitializeResponse>succeed(r -> InitManager.getInstance().init(context, APP_KEY, true, backEnd.url(), r));
    }

    /** The screen that the last login opened, or null when it went on without one. */
    protected ProtocalDialogActivity openedScreen() {
        // getNextStartedActivity removes the intent it returns, so a second call gives null until
        // another activity is started.
        Intent intent = shadowOf(context).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(ProtocalDialogActivity.class, intent).setup().get();
    }

    protected static View child(android.app.Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // This expects the activity's first content child to be a ViewGroup; index counts its
        // children in layout order.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /** Logs in by account, agreeing to the agreement when it is shown. */
    protected UserBean login(String account, String password) throws InterruptedException {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword(password);
        Result<UserBean> result = call(r -> AccountManager.getInstance(context).login(context, user, r));
        ProtocalDialogActivity screen = openedScreen();
        if (screen != null) {
            // The root's second child is clicked as the agree control, so the login can go on past
            // the agreement.
            child(screen, 1).performClick();
        }
        assertNull(result.error);
        return result.value;
    }
}
