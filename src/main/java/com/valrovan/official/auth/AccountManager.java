/*
 * Singleton that sends account requests (registration, login, password reset, SMS codes, phone
 * binding, bind-status query and real-name certification) as asynchronous OkHttpAsyncTask calls,
 * and reads the accounts kept in accountStore. Most request methods first call checkInitialized,
 * then build the request through NetMsgHandler. Login requests run as LoginTask, whose
 * LoginCallback turns the LoginResponse into a UserBean, updates GlobalState and saves the user.
 * The "autologin" flag is_logout is set by logout and cleared on each successful login, and it
 * decides whether getValidUser returns the stored user. The validate methods only check input and
 * return a Pair of validity and message.
 */
package com.valrovan.official.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valrovan.official.common.GlobalState;
import com.valrovan.official.common.message.ErrorMessages;
import com.valrovan.official.store.AccountStore;
import com.valrovan.official.store.PlainAccountStore;
import com.valrovan.official.store.SecureAccountStore;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.util.DeviceUtil;
import com.valrovan.official.util.LocalStore;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 账号管理器
 *
 */
public class AccountManager {
    private static AccountManager instance;

    /**
     * Package-private so LoginCallback can save the logged-in user directly. Every account read or
     * write in this class goes through this one store.
     */
    AccountStore accountStore;

    private AccountManager(Context context) {
        // The secure store is used only when DeviceUtil.isSupported() is true and
        // SecureAccountStore.create does not throw. Any exception there falls back to the plain
        // store.
        if(DeviceUtil.isSupported()){
            try{
                accountStore = SecureAccountStore.create(context);
            }catch (Exception e){
                accountStore = PlainAccountStore.create(context);
            }
        }else{
            accountStore = PlainAccountStore.create(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Only the context from the
     * first call reaches the store factories, and later contexts are ignored here.
     */
    public synchronized static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * 账号注册
     */
    public void registerByAccount(Context context, String account, String pw, ResultCallback<BaseResponse> r) {
        // If the SDK is not initialized, the callback has already received the -104 error, so no
        // request is sent.
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createAccountRegRequest(context, account, pw));
    }

    /**
     * 邮箱注册（已废弃）
     */
    @Deprecated
    public void registerByEmail(Context context, String email, String code, ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailRegRequest(context, email, code));
    }

    /**
     * 手机号注册
     */
    public void registerByMobile(Context context, String mobile, String password, String activicode, ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createMobileRegRequest(context, mobile, password, activicode));
    }

    /**
     * 忘记密码
     */
    public void forgotPassword(Context context,String mobile, String smscode, String newPassword,ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createForgotPwdRequest(context,mobile, smscode, newPassword));
    }

    /**
     * 自动登录
     */
    public UserBean autoLogin(Context context, UserBean user, ResultCallback<UserBean> r) {
        // Returns null and sends nothing when the SDK is not initialized. Otherwise user must be
        // non-null, because its type and login token are read at once.
        if (!checkInitialized(r)) {
            return null;
        }

        // Reuses the stored user's type, so the type saved after auto-login matches the one the
        // user first logged in with.
        LoginTask task = new LoginTask(user.getType(), r, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createAutoLoginRequest(user.getLogin_token()));

        // Returns the passed user right away, before the request completes. The refreshed UserBean
        // arrives only through r.
        return user;
    }

    /**
     * 游客账号登录
     */
    public void guestLogin(Context context, ResultCallback<UserBean> r) {
        if (!checkInitialized(r)) {
            return;
        }

        // The result of a guest login is tagged with type 12 and a password login with type 11.
        // That type is stored in the UserBean that LoginCallback saves.
        LoginTask task = new LoginTask(12, r, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createGuestLoginRequest());
    }

    /**
     * 登录
     */
    public void login(Context context, UserBean user, ResultCallback<UserBean> r) {
        if (!checkInitialized(r)) {
            return;
        }

        LoginTask task = new LoginTask(11, r, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createLoginRequest(user.getAccount(), user.getPassword()));
    }

    /**
     * 绑定手机号
     */
    public void bindPhoneNo(Context context, String mobile,String smsCode,ResultCallback<BaseResponse> r){
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        // Reads the token of GlobalState.currentUser, so a user must already be logged in through
        // LoginCallback. A null currentUser would throw here before any request is built.
        task.execute(NetMsgHandler.createBindPhoneNoRequest(mobile, smsCode,GlobalState.currentUser.getLogin_token()));
    }

    /**
     * 发送注册验证码
     */
    public void sendRegisterSms(Context context, String mobile, ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        // The third argument selects the SMS kind. Register, reset, unbind and bind send "1", "2",
        // "3" and "4".
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobile, "1"));
    }

    /**
     * 发送重置密码验证码
     */
    public void sendForgotPwdSms(Context context, String mobile, ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobile, "2"));
    }

    /**
     * 发送绑定手机号验证码
     */
    public void sendBindPhoneSms(Context context, String mobile, ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobile, "4"));
    }

    /**
     * 获取当前登录的用户
     */
    public UserBean getValidUser(Context context) {
        //sdk未初始化
        if (GlobalState.initState != 2) {
            // Applies the same initState check as checkInitialized, but returns null instead of
            // reporting an error.
            return null;
        }

        UserBean user = accountStore.getCurrent();
        if(user != null){
            String loginToken = user.getLogin_token();
            // A stored user whose token is null, empty or only whitespace counts as having no
            // valid session.
            if(loginToken == null || "".equals(loginToken.trim())){
                return null;
            }
        }else{
            return null;
        }

        LocalStore sp = new LocalStore(context, "autologin");
        // After logout the stored account remains but is not offered again, until a successful
        // login resets is_logout to false.
        if (sp.getBoolean("is_logout", false)) {
            return null;
        }

        return user;
    }

    /**
     * 判断特定的用户是否可以自动登录
     */
    public boolean isAutoLoginAvailable(Context context) {
        // All three conditions must hold. Because getValidUser runs last, its store and flag reads
        // happen only when both config flags are true.
        return GlobalState.config.is_autologin
                && GlobalState.config.isGuest
                && getValidUser(context) != null;
    }

    /**
     * 发送解绑手机验证码
     */
    public void sendUnbindSms(Context context, String mobile, ResultCallback<BaseResponse> r) {
        if (!checkInitialized(r)) {
            return;
        }
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(r, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSendSmsRequest(context, mobile, "3"));
    }

    /**
     * 获取所有缓存的账号列表
     */
    public List<UserBean> getAccounts() {
        List<UserBean> list = accountStore.getAll();
        // Never returns null, so callers such as getFirstAccount can read the size without a null
        // check.
        return list == null ? new ArrayList<UserBean>() : list;
    }

    /**
     * 登录请求任务
     */
    private class LoginTask extends OkHttpAsyncTask<LoginResponse> {
        /**
         * Wraps the caller's UserBean callback in LoginCallback, which receives the raw
         * LoginResponse. The caller never sees LoginResponse.
         */
        public LoginTask(int type, ResultCallback<UserBean> callback, Context context) {
            super(new LoginCallback(AccountManager.this, callback, type, context), LoginResponse.class, context);
        }
    }

    /**
     * 删除记录
     */
    public boolean removeAccount(String account) {
        return accountStore.remove(account);
    }

    /**
     * 登出
     */
    public boolean logout(Context context, UserBean user) {

        // Global login state is cleared, and the floating view is hidden, only when a user is
        // logged in. The is_logout flag below is written in every case.
        if (GlobalState.isLoggedIn()) {
            GlobalState.loggedIn = false;
            GlobalState.currentUser = null;
            FloatManager.getInstance(context).hide();
        }

        LocalStore sp = new LocalStore(context, "autologin");
        sp.putBoolean("is_logout", true);
        // Always returns true. The account stays in accountStore, so it still appears in
        // getAccounts.
        return true;
    }

    /**
     * 获取首个（也即最近的）账号
     */
    public UserBean getFirstAccount(Context context) {
        List<UserBean> list = getAccounts();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取账号的备份
     */
    @Deprecated
    public List<UserBean> getAccountsCopy() {
        // A new list holding the same UserBean objects. Changes to the list do not reach the
        // store, but changes to a bean are shared.
        List<UserBean> list = new ArrayList<UserBean>();
        List<UserBean> internalList = accountStore.getAll();
        if (null != internalList) {
            for (int i = 0; i < internalList.size(); i++) {
                list.add(internalList.get(i));
            }
        }
        return list;
    }

    /**
     * 查询绑定状态
     */
    public void queryBindStatus(Context context,String uid, ResultCallback<IsBindMobileResponse> r) {
        // Unlike the methods above, this skips checkInitialized and is not made cancelable, and
        // the same holds for certifyRealName.
        OkHttpAsyncTask<IsBindMobileResponse> task = new OkHttpAsyncTask<>(r, IsBindMobileResponse.class, context);
        task.execute(NetMsgHandler.createQueryIsBindRequest(uid));
    }

    /**
     * 提交实名认证
     */
    public void certifyRealName(Context context,String name,String idnum,String token,String passrc, ResultCallback<CertificationResponse> r) {
        OkHttpAsyncTask<CertificationResponse> task = new OkHttpAsyncTask<>(r, CertificationResponse.class, context);
        task.execute(NetMsgHandler.createCertificationRequest(name,idnum,token,passrc));
    }

    /*
     * 账号、密码格式验证
     */
    public List<Pair<Boolean, String>> validateAccountAndPassword(
            String account, String password) {

		// Always has two entries: index 0 holds the account result and index 1 the password
		// result. Each Pair holds validity and an error message, or null when valid.
		List<Pair<Boolean, String>> list = new ArrayList<Pair<Boolean,String>>();
		list.add(validateAccount(account));
		list.add(validatePassword(password));

		return list;
	}

	/**
	 * 账号  验证规则
	 */
	private Pair<Boolean, String> validateAccount(String account) {
		// 判断账号是否为空或格式不符
		if (TextUtils.isEmpty(account)
				|| !account.toLowerCase(Locale.getDefault()).matches("[a-z0-9][a-z0-9]{5,}")) {
			// After lowercasing, the regex requires at least six letters or digits. "Abc12" has
			// five and gets accountInvalid. A 25-character alphanumeric account passes the regex
			// and reaches the length check below, which returns accountTooLong.
			return new Pair<Boolean, String>(false,
					ErrorMessages.accountInvalid);
		} else if (!TextUtils.isEmpty(account) && account.length() > 20) {
			return new Pair<Boolean, String>(false,
					ErrorMessages.accountTooLong);
		}
		return new Pair<Boolean, String>(true, null);
	}

    /**
     * 密码验证规则
     */
    public Pair<Boolean, String> validatePassword(String password) {
        // Lengths 6 to 32 inclusive pass, so "abc12" fails with passwordLength. The CJK check runs
        // only on passwords whose length is in range.
        if (password == null || password.length() < 6 || password.length() > 32) {
            return new Pair<Boolean, String>(false,
                    ErrorMessages.passwordLength);
        }
        if (containsChinese(password)) {
            return new Pair<Boolean, String>(false,
                    ErrorMessages.passwordContainsChinese);
        }
        return new Pair<Boolean, String>(true, null);
    }

	// 判断一个字符串是否含有中文
	private boolean containsChinese(String str) {
        // Null, empty or whitespace-only input returns false without scanning.
        if (str == null || "".equals(str.trim())) {
			return false;
		}
		char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // Tests each char on its own against the range U+4E00 to U+9FA5. One match is enough
            // to return true.
            if (java.util.regex.Pattern.matches("[\u4E00-\u9FA5]", String.valueOf(ch[i]))) {
                return true;
            }
        }
        return false;
	}

    /**
     * 验证手机号规则
     */
    public Pair<Boolean, String> validatePhone(String phone) {
        return new Pair<Boolean, String>(true,
                ErrorMessages.success);
    }


    /**
     * 验证码验证规则
     */
    public Pair<Boolean, String> validateVerifyCode(String verifyCode) {
        // Only the length is checked: any six characters pass, digits or not.
        if (verifyCode == null || verifyCode.length() != 6) {
            return new Pair<Boolean, String>(false,
                    ErrorMessages.verifyCodeInvalid);
        }
        else {
            return new Pair<Boolean, String>(true,
                    ErrorMessages.success);
        }
    }

    /**
     * 邮箱验证规则
     */
    public Pair<Boolean, String> validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return new Pair<Boolean, String>(false,
                    ErrorMessages.emailEmpty);
        } else {
            // The local part is runs of letters and digits, optionally split by single separators,
            // and must end in a letter or digit. The domain is one or more labels, each followed
            // by a dot, and ends in two or more letters.
            String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            if (Pattern.compile(regex).matcher(email).matches()) {
                return new Pair<Boolean, String>(true,
                        ErrorMessages.success);
            } else {
                return new Pair<Boolean, String>(false,
                        ErrorMessages.emailInvalid);
            }
        }
    }
    /**
     * Requires GlobalState.initState to equal 2. Otherwise it sends ErrorCodeException(-104) to r
     * when r is non-null and returns false, so the caller sends nothing.
     */
    private boolean checkInitialized(ResultCallback<?> r) {
        if (GlobalState.initState != 2) {
            if (r != null) {
                r.onError(new ErrorCodeException(-104));
            }
            return false;
        }
        return true;
    }

}
