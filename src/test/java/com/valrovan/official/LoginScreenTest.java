/*
 * Checks the login screens: the first login waits on the agreement screen, while later ones return
 * at once. With certification forced, the same screen then asks for a name and an ID, and its
 * submit, its close or a failed request decides how the login ends.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valrovan.official.activity.ProtocalDialogActivity;
import com.valrovan.official.auth.AccountManager;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;

public class LoginScreenTest extends SdkTestBase {

    /**
     * Builds a login request with just the account and the fixed password that every test
     * registers with.
     */
    private Result<UserBean> startLogin(String account) throws Exception {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword("secret1");
        return call(r -> AccountManager.getInstance(context).login(context, user, r));
    }

    @Test
    public void firstLoginGoesThroughTheAgreementAndTheNextSkipsIt() throws Exception {
        init();
        succeed(r -> AccountManager.getInstance(context).registerByAccount(context, "player01", "secret1", r));
        Result<UserBean> first = startLogin("player01");
        // No value yet, because the login is held until the agreement is accepted.
        assertNull(first.value);
        ProtocalDialogActivity screen = openedScreen();
        // Child 1 is the agree control; pressing it finishes the screen and delivers the user.
        child(screen, 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("player01", first.value.getAccount());
        assertEquals("player01", AccountManager.getInstance(context).getAccounts().get(0).getAccount());

        Result<UserBean> second = startLogin("player01");
        // The agreement is remembered, so the second login opens no screen and returns directly.
        assertNull(openedScreen());
        assertEquals("player01", second.value.getAccount());
    }

    /**
     * Shared between loginToCertification and submit; JUnit makes a new test instance per test, so
     * it never carries over between tests.
     */
    private ProtocalDialogActivity screen;

    /** Logs in with certification forced and agrees; the screen then shows the certification step. */
    private Result<UserBean> loginToCertification() throws Exception {
        // Set before anything runs, so the fake back end demands certification.
        backEnd.forceCert = true;
        init();
        succeed(r -> AccountManager.getInstance(context).registerByAccount(context, "minor01", "secret1", r));
        Result<UserBean> login = startLogin("minor01");
        screen = openedScreen();
        child(screen, 1).performClick();
        assertNull(login.value);
        return login;
    }

    private void submit(Result<UserBean> login, String idnum) throws Exception {
        ((EditText) child(screen, 0)).setText("张三");
        ((EditText) child(screen, 1)).setText(idnum);
        child(screen, 2).performClick();
        // The submission goes over the network, so the test idles until either result arrives.
        idleUntil(() -> login.value != null || login.error != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void certifiedUserReachesTheGameAndIsNotAskedAgain() throws Exception {
        Result<UserBean> login = loginToCertification();
        submit(login, "11010119900307001X");
        // A certified account reaches the game, and its next login asks for nothing.
        assertEquals("minor01", login.value.getAccount());

        Result<UserBean> again = startLogin("minor01");
        assertNull(openedScreen());
        assertEquals("minor01", again.value.getAccount());
    }

    @Test
    public void closingTheCertificationFailsTheLogin() throws Exception {
        Result<UserBean> login = loginToCertification();
        // Child 3 closes the certification step, which fails the login with -107.
        child(screen, 3).performClick();
        assertEquals(-107, login.error.getErrorCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedCertificationRequestLetsTheLoginThrough() throws Exception {
        Result<UserBean> login = loginToCertification();
        // An ID the back end rejects still lets the login through without an error.
        submit(login, "not-an-id");
        assertNull(login.error);
        assertEquals("minor01", login.value.getAccount());
    }
}
