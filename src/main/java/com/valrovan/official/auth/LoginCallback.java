/*
 * Turns a LoginResponse into a UserBean, marks it as the current logged-in user in GlobalState,
 * and records the certification result. It clears the is_logout flag and saves the user in the
 * AccountManager's store. The caller's callback gets no success call here: it goes with the user
 * and response into ProtocolConfirm, and ProtocalDialogActivity takes over. onFinish and onError
 * are forwarded unchanged.
 */
package com.valrovan.official.auth;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.official.activity.ProtocalDialogActivity;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.util.CryptoUtil;
import com.valrovan.official.util.LocalStore;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

class LoginCallback implements ResultCallback<LoginResponse> {

	final int loginType;
	final ResultCallback callback;
	final Context context;
	final AccountManager accountManager;

	LoginCallback(AccountManager accountManager, ResultCallback callback, int type, Context context) {
		this.accountManager = accountManager;
		this.callback = callback;
		loginType = type;
		this.context = context;
	}

	@Override
	public void onFinish() {
		if (callback != null) {
			callback.onFinish();
		}
	}

	@Override
	public void onSuccess(LoginResponse resp) {
		UserBean user = new UserBean();
		user.setAccount(resp.data.getAccount());
		user.setLogin_token(resp.data.getToken());
		user.setUnion_uid(resp.data.getUid());
		user.setType(this.loginType);

		try {
			// If decryption throws, the trace is printed and the password stays unset. The login
			// still goes on.
			user.setPassword(CryptoUtil.decrypt(resp.data.getPasswd()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both flags are true only when the server sends exactly "1". Any other value, including
		// null, gives false.
		user.setBind("1".equals(resp.data.getIs_bind()));
		user.setGuest("1".equals(resp.data.getIs_guest()));

		GlobalState.loggedIn = true;
		GlobalState.currentUser = user;
		GlobalState.certResult = CertResult.parseResult(resp.data.getIs_force_cert(), resp.data.getForce_cert_status());

		if (GlobalState.certResult.getForce_cert_status() != 0 && GlobalState.config.isAntiAddiction) {
			LocalStore store = new LocalStore(context, "ln4_auth");
			// Keyed by account in the "ln4_auth" store, so the toast shows at most once per
			// account on this device.
			if (!store.getBoolean(resp.data.getAccount(), false)) {
				Toast.makeText(context, "您的实名信息已认证，可以正常登录游戏", Toast.LENGTH_SHORT).show();
				store.putBoolean(resp.data.getAccount(), true);
			}
		}

		// Clearing is_logout before saving lets getValidUser return this user again.
		new LocalStore(context, "autologin").putBoolean("is_logout", false);
		this.accountManager.accountStore.save(user);

		ProtocalDialogActivity.show(this.context, user.getAccount(), GlobalState.config.protocalUrl, new
				ProtocolConfirm(this, user, resp));
	}

	@Override
	public void onError(SdkException e) {
		if (callback != null) {
			callback.onError(e);
		}
	}
}
