/*
 * Carries a login's result across the agreement screen and decides what follows it: the login
 * callback, or a real-name certification form drawn into the agreement activity.
 * needsCertification reads the certification state shared in GlobalState, and showCertification
 * reports the form's outcome to a CertCloseHandler built on this confirm. The form's close and
 * submit paths each end by finishing the activity.
 */
package com.valrovan.official.auth;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

/**
 * 用户协议确认: what follows a login once the user has agreed to the user agreement.
 */
public class ProtocolConfirm {
    /**
     * Its callback field is what onAgreed hands the user to; a null callback is skipped.
     */
    final LoginCallback loginCallback;
    final UserBean user;
    final LoginResponse response;

    ProtocolConfirm(LoginCallback loginCallback, UserBean user, LoginResponse response) {
        this.loginCallback = loginCallback;
        this.user = user;
        this.response = response;
    }

    /**
     * True when the back end forces real-name certification and this account has not done it.
     */
    public boolean needsCertification() {
        CertResult certResult = GlobalState.certResult;
        // For example, is_force_cert 1 with status 0 gives true; a null certResult, or either flag
        // at any other value, gives false.
        return certResult != null && certResult.is_force_cert == 1 && certResult.getForce_cert_status() == 0;
    }

    /**
     * The user has agreed. When certification is due, the activity shows the certification step
     * and closes when it is done, and this returns true; otherwise the game's callback gets the
     * user and this returns false. activity may be null only when no certification is due.
     */
    public boolean onAgreed(Activity activity) {
        if (!needsCertification()) {
            // A null callback is skipped, but the result stays false so the activity still closes.
            if (loginCallback.callback != null) {
                loginCallback.callback.onSuccess(user);
            }
            return false;
        }
        showCertification(activity, new CertCloseHandler(this));
        return true;
    }

    /**
     * 实名认证: a name and an ID number. Certified gives (true, adult, true); closing it gives
     * (true, false, false), the -107 error; a failed request gives (false, ...), which lets the
     * login through.
     */
    private void showCertification(final Activity activity, final CertResult.CertCallback certCallback) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint("真实姓名");
        final EditText idnum = new EditText(activity);
        idnum.setHint("身份证号");
        Button submit = new Button(activity);
        submit.setText("提交认证");
        Button close = new Button(activity);
        close.setText("关闭");
        form.addView(name);
        form.addView(idnum);
        form.addView(submit);
        form.addView(close);
        // Replaces whatever the activity was showing, such as the agreement page.
        activity.setContentView(form);

        close.setOnClickListener(v -> {
            certCallback.onClose(true, false, false, ErrorCodeException.message(-107));
            activity.finish();
        });
        // Sends the trimmed name and ID number with the logged-in user's token and an empty
        // passrc; the back end's answer decides the outcome.
        submit.setOnClickListener(v -> AccountManager.getInstance(activity).certifyRealName(activity,
                name.getText().toString().trim(), idnum.getText().toString().trim(), user.getLogin_token(), "",
                new ResultCallback<CertificationResponse>() {
                    @Override
                    public void onSuccess(CertificationResponse result) {
                        // Adult only when the answer has a data block with is_adult 1; a missing
                        // data block counts as not adult.
                        certCallback.onClose(true, result.data != null && result.data.is_adult == 1, true, result.msg);
                    }

                    @Override
                    public void onError(SdkException e) {
                        certCallback.onClose(false, false, false, e.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Runs after either branch, so the activity closes whether certification
                        // passed or failed.
                        activity.finish();
                    }
                }));
    }
}
