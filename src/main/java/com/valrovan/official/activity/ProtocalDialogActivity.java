/*
 * Puts a login behind the user agreement: show either hands the login straight on, or parks the
 * ProtocolConfirm in a static field and starts this activity. The activity shows the agreement
 * page and a button, or goes straight to agree when the account has already agreed, and agree
 * gives the parked confirm a single agreed call. The activity stays open only while
 * ProtocolConfirm's certification step needs it.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valrovan.official.auth.ProtocolConfirm;
import com.valrovan.official.util.LocalStore;

/**
 * 用户协议: shows the agreement page and an agree button. Agreement is remembered per account, and
 * an account that agreed before goes on without the page.
 */
public class ProtocalDialogActivity extends Activity {
    private static final String STORE_NAME = "protocal_agreed";
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_URL = "protocalUrl";
    /** An Intent cannot carry the ProtocolConfirm, so the one of the latest login waits here. */
    private static ProtocolConfirm pendingConfirm;

    public static void show(Context context, String account, String protocalUrl, ProtocolConfirm confirm) {
        // Skips the screen only when this account agreed before and no certification is due,
        // because onAgreed accepts a null activity only in that case.
        if (new LocalStore(context, STORE_NAME).getBoolean(account, false) && !confirm.needsCertification()) {
            confirm.onAgreed(null);
            return;
        }
        pendingConfirm = confirm;
        Intent intent = new Intent(context, ProtocalDialogActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_URL, protocalUrl);
        // Needed because context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        final LocalStore store = new LocalStore(this, STORE_NAME);
        if (store.getBoolean(account, false)) {
            // Agreed before: only the certification step is left.
            agree();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        WebView page = new WebView(this);
        page.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        // Height 0 with weight 1 lets the page take all the height the button leaves.
        layout.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button agreeButton = new Button(this);
        agreeButton.setText("同意并继续");
        agreeButton.setOnClickListener(v -> {
            store.putBoolean(account, true);
            agree();
        });
        layout.addView(agreeButton);
        setContentView(layout);
    }

    private void agree() {
        ProtocolConfirm confirm = pendingConfirm;
        // Cleared first so that one confirm answers only once; onAgreed returning true means the
        // certification form now lives in this activity, and ProtocolConfirm finishes it.
        pendingConfirm = null;
        if (confirm == null || !confirm.onAgreed(this)) {
            finish();
        }
    }
}
