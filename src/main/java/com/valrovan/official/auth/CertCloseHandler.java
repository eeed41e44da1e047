package com.valrovan.official.auth;

import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.CertResult;

class CertCloseHandler implements CertResult.CertCallback {

	final ProtocolConfirm callback;

	CertCloseHandler(ProtocolConfirm callback) {
		this.callback = callback;
	}

	@Override
	public void onClose(boolean success, boolean isAdult, boolean hasCert, String msg) {
		if (success) {
			if (hasCert) {
				if (this.callback.loginCallback.callback != null) {
					this.callback.loginCallback.callback.onSuccess(this.callback.user);
				}
			} else {
				if (this.callback.loginCallback.callback != null) {
					this.callback.loginCallback.callback.onError(new SdkException(-107, msg));
				}
			}
		} else {
			if (this.callback.loginCallback.callback != null) {
				this.callback.loginCallback.callback.onSuccess(this.callback.user);
			}
		}
	}
}
