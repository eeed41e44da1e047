/*
 * Runs the SDK end to end against a StandInBackEnd: each step starts a request with a Printer
 * callback, then await spins Robolectric's main looper until that Printer reports an answer. Init
 * goes first because it stores the back end's address and the app key that every later request
 * reads. await also plays the player's part and taps agree on any agreement screen the login
 * starts, so the login can reach its callback. The back end is stopped in finally, whichever step
 * fails.
 */
package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.valrovan.official.activity.ProtocalDialogActivity;
import com.valrovan.official.auth.AccountManager;
import com.valrovan.official.auth.InitManager;
import com.valrovan.official.auth.OrderManager;
import com.valrovan.official.auth.ReportManager;
import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;
import com.valrovan.stubs.StandInBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game's use of the SDK: init, registration, login, an order and a role report, each result
 * printed. Robolectric is the Android host here and StandInBackEnd (stubs/) the back end.
 * Run it with: mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Given both to the StandInBackEnd and to init, so the requests carry the key the back end was
     * built with.
     */
    private static final String APP_KEY = "example-app-key";

    /** Prints a request's result; done once it has answered. */
    static class Printer<T> implements ResultCallback<T> {
        final String name;
        /**
         * Set by onSuccess and by onError, and read by await's loop; onFinish leaves it alone, so
         * a request counts as answered once its one result has been printed.
         */
        boolean done;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(T result) {
            if (result instanceof UserBean) {
                System.out.println(name + ": success, user " + ((UserBean) result).getAccount());
            } else if (result instanceof WebOrderResponse) {
                System.out.println(name + ": success, order " + ((WebOrderResponse) result).data.order_no + ", pay at " + ((WebOrderResponse) result).data.pay_url);
            } else {
                System.out.println(name + ": success");
            }
            done = true;
        }

        @Override
        public void onError(SdkException e) {
            System.out.println(name + ": error " + e.getErrorCode() + " " + e.getMessage());
            done = true;
        }

        @Override
        public void onFinish() {
        }
    }

    /** The game's main thread goes on until the callback has answered. */
    private static void await(Printer<?> printer) throws InterruptedException {
        // At most 1000 rounds of a 10 ms sleep, so a request that never answers gives up after
        // roughly ten seconds plus idle time, and the next step runs anyway.
        for (int i = 0; i < 1000 && !printer.done; i++) {
            Thread.sleep(10);
            // AsyncTask results are posted to the main looper; idling it here is what delivers
            // onPostExecute and so the Printer's callback.
            shadowOf(Looper.getMainLooper()).idle();
            Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (screen != null) {
                // The user agreement is shown; the player taps agree.
                Activity activity = Robolectric.buildActivity(ProtocalDialogActivity.class, screen).setup().get();
                // The activity's content holds the LinearLayout built in onCreate; its child 1 is
                // the agree button, after the WebView at child 0.
                ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                page.getChildAt(1).performClick();
            }
        }
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInBackEnd backEnd = new StandInBackEnd(APP_KEY, 0);
        try {
            Printer<InitializeResponse> init = new Printer<>("init");
            // The application context is not an Activity, so OkHttpAsyncTask shows no loading
            // dialog for any of these requests.
            InitManager.getInstance().init(context, APP_KEY, true, backEnd.url(), init);
            await(init);

            AccountManager accounts = AccountManager.getInstance(context);
            Printer<BaseResponse> register = new Printer<>("register");
            accounts.registerByAccount(context, "player01", "secret1", register);
            await(register);

            UserBean user = new UserBean();
            user.setAccount("player01");
            user.setPassword("secret1");
            Printer<UserBean> login = new Printer<>("login");
            accounts.login(context, user, login);
            await(login);

            OrderManager orders = OrderManager.getInstance();
            long cents = Long.parseLong(orders.parseAmount("6.00").second);
            Printer<WebOrderResponse> order = new Printer<>("web order of " + cents + " cents");
            orders.createWebOrder(context, "role-1", "server-1", cents, "r1", "Hero", "60 gems", "game-order-1", "area-1", "", order);
            await(order);

            GameRoleBean role = new GameRoleBean();
            role.setRoleid("role-1");
            role.setRolename("Hero");
            role.setLevel("12");
            role.setServer_id("server-1");
            Printer<BaseResponse> report = new Printer<>("role report");
            ReportManager.getInstance().collectRole(context, role, report);
            await(report);
        } finally {
            backEnd.stop();
        }
    }
}
