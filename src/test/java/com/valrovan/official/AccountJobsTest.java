/*
 * Runs the AccountManager flows against the fake back end through the test base's helpers: call
 * collects a callback's value or error into a Result, succeed returns the value, and init starts
 * the SDK first. The tests cover registration, sms-gated flows, guest auto-login, the saved
 * account list, real-name certification and local field validation. Where a step must fail, they
 * check the back end's error code.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.auth.AccountManager;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;

import java.util.List;

public class AccountJobsTest extends SdkTestBase {

    private AccountManager accounts() {
        return AccountManager.getInstance(context);
    }

    @Test
    public void registeredAccountLogsInAndCannotRegisterTwice() throws Exception {
        init();
        // Registering the same name again must fail with the duplicate code 1002, and the first
        // registration must still log in.
        succeed(r -> accounts().registerByAccount(context, "player01", "secret1", r));
        Result<?> again = call(r -> accounts().registerByAccount(context, "player01", "secret1", r));
        assertEquals(1002, again.error.getErrorCode());

        UserBean user = login("player01", "secret1");
        assertEquals("player01", user.getAccount());
        assertEquals("secret1", user.getPassword());
        // 11 is the account-login type; guestLogin below expects 12.
        assertEquals(11, user.getType());
    }

    @Test
    public void smsCodesGateRegistrationForgotPasswordAndBinding() throws Exception {
        init();
        succeed(r -> accounts().sendRegisterSms(context, "13800000001", r));
        // A code the back end never sent is refused with 1005 before the real code is read back.
        Result<?> wrong = call(r -> accounts().registerByMobile(context, "13800000001", "secret1", "000000x", r));
        assertEquals(1005, wrong.error.getErrorCode());
        // lastSms reads the code the fake back end issued, and its first argument names the kind.
        // Here it is "1", as sent by sendRegisterSms, which email addresses share. Forgot password
        // uses "2", unbind "3" and bind "4".
        String code = backEnd.lastSms("1", "13800000001");
        succeed(r -> accounts().registerByMobile(context, "13800000001", "secret1", code, r));

        succeed(r -> accounts().sendRegisterSms(context, "a@b.com", r));
        succeed(r -> accounts().registerByEmail(context, "a@b.com", backEnd.lastSms("1", "a@b.com"), r));

        succeed(r -> accounts().sendForgotPwdSms(context, "13800000001", r));
        succeed(r -> accounts().forgotPassword(context, "13800000001", backEnd.lastSms("2", "13800000001"), "newpass", r));
        UserBean user = login("13800000001", "newpass");
        assertEquals("newpass", user.getPassword());

        succeed(r -> accounts().sendUnbindSms(context, "13800000001", r));
        // The unbind code is six characters long, the length validateVerifyCode accepts below.
        assertEquals(6, backEnd.lastSms("3", "13800000001").length());

        UserBean guest = guestLogin();
        // The guest is looked up by its union uid: is_bind is 0 before binding a phone and 1
        // after.
        IsBindMobileResponse unbound = succeed(r -> accounts().queryBindStatus(context, guest.getUnion_uid(), r));
        assertEquals(0, unbound.data.is_bind);
        succeed(r -> accounts().sendBindPhoneSms(context, "13900000002", r));
        succeed(r -> accounts().bindPhoneNo(context, "13900000002", backEnd.lastSms("4", "13900000002"), r));
        IsBindMobileResponse bound = succeed(r -> accounts().queryBindStatus(context, guest.getUnion_uid(), r));
        assertEquals(1, bound.data.is_bind);
    }

    private UserBean guestLogin() throws Exception {
        Result<UserBean> result = call(r -> accounts().guestLogin(context, r));
        // The guest login completes only after a click on child 1 of the screen it opens, the same
        // control LoginScreenTest presses to agree.
        child(openedScreen(), 1).performClick();
        assertEquals(12, result.value.getType());
        return result.value;
    }

    @Test
    public void guestAutoLoginsWithSavedTokenUntilLogout() throws Exception {
        init();
        UserBean guest = guestLogin();
        // The guest is saved, so getValidUser returns it and auto-login is possible right after
        // logging in.
        assertEquals(guest.getAccount(), accounts().getValidUser(context).getAccount());
        assertTrue(accounts().isAutoLoginAvailable(context));
        GlobalState.loggedIn = false; // as at the next start, before anyone logs in
        GlobalState.currentUser = null;
        assertTrue(accounts().isAutoLoginAvailable(context));

        // Auto-login from the saved user gives back the same guest account and type.
        UserBean again = succeed(r -> accounts().autoLogin(context, accounts().getValidUser(context), r));
        assertEquals(guest.getAccount(), again.getAccount());
        assertEquals(12, again.getType());

        // Logging out clears the saved user, so neither a valid user nor auto-login remains.
        accounts().logout(context, again);
        assertNull(accounts().getValidUser(context));
        assertFalse(accounts().isAutoLoginAvailable(context));
    }

    @Test
    public void savedAccountsListMostRecentFirst() throws Exception {
        init();
        succeed(r -> accounts().registerByAccount(context, "first01", "secret1", r));
        succeed(r -> accounts().registerByAccount(context, "second01", "secret2", r));
        login("first01", "secret1");
        login("second01", "secret2");
        // Logging in moves an account to the front without duplicating it, so first, second, first
        // leaves [first01, second01].
        login("first01", "secret1");

        List<UserBean> saved = accounts().getAccounts();
        assertEquals(2, saved.size());
        assertEquals("first01", accounts().getFirstAccount(context).getAccount());
        assertEquals("second01", saved.get(1).getAccount());
        assertEquals(2, accounts().getAccountsCopy().size());
        // removeAccount reports whether the name was present: true once, then false.
        assertTrue(accounts().removeAccount("first01"));
        assertFalse(accounts().removeAccount("first01"));
        assertEquals("second01", accounts().getFirstAccount(context).getAccount());
    }

    @Test
    public void certificationGivesAdultFlagAndRejectsBadIdNumbers() throws Exception {
        init();
        String token = guestLogin().getLogin_token();
        // The adult ID gives is_adult 1.
        CertificationResponse adult = succeed(r -> accounts().certifyRealName(context, "张三", "11010119900307001X", token, "", r));
        assertEquals(1, adult.data.is_adult);
        // Puts a birth date exactly ten years before today after the six-character prefix, so the
        // holder is a minor whenever the test runs.
        String childId = "110101" + java.time.LocalDate.now().minusYears(10).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + "0011";
        CertificationResponse child = succeed(r -> accounts().certifyRealName(context, "李四", childId, token, "", r));
        assertEquals(0, child.data.is_adult);
        // This number has 19901340 where the child ID keeps its date, month 13 and day 40, so it
        // is refused with 1007.
        Result<CertificationResponse> bad = call(r -> accounts().certifyRealName(context, "王五", "110101199013400011", token, "", r));
        assertEquals(1007, bad.error.getErrorCode());
    }

    @Test
    public void validationFollowsTheAccountRules() {
        // There is no init call here, so these checks work before the SDK starts.
        AccountManager manager = accounts();
        // validateAccountAndPassword gives one pair per field, account first, and each pair's
        // first holds the verdict. Six letters and digits pass; five characters or an underscore
        // fail.
        assertEquals(List.of(true, true), manager.validateAccountAndPassword("abc123", "pass12").stream().map(p -> p.first).toList());
        assertFalse(manager.validateAccountAndPassword("abc12", "pass12").get(0).first);
        assertFalse(manager.validateAccountAndPassword("abc_123", "pass12").get(0).first);
        // Five characters are too few, and Chinese characters are refused even in a longer
        // password.
        assertFalse(manager.validatePassword("12345").first);
        assertFalse(manager.validatePassword("密码123456").first);
        // The phone check accepts a three-digit prefix, so it does not enforce a length. A
        // six-digit code passes and five digits fail.
        assertTrue(manager.validatePhone("138").first);
        assertTrue(manager.validateVerifyCode("123456").first);
        assertFalse(manager.validateVerifyCode("12345").first);
        // An email needs a dotted domain and must not be empty.
        assertTrue(manager.validateEmail("a.b@c.com").first);
        assertFalse(manager.validateEmail("a@b").first);
        assertFalse(manager.validateEmail("").first);
    }
}
