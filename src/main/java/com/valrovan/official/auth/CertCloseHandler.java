/*
 * Receives the close result of the certification step and reports the end of a login to the
 * caller's UserBean callback, which ProtocolConfirm holds through its LoginCallback. Only a
 * successful close without certification becomes an error (-107, with msg). Every other case hands
 * the logged-in user to onSuccess.
 */
package com.valrovan.official.auth;

import com.valrovan.official.exception.SdkException;
import com.valrovan.official.vo.CertResult;

class CertCloseHandler implements CertResult.CertCallback {

	final ProtocolConfirm protocolConfirm;

	CertCloseHandler(ProtocolConfirm protocolConfirm) {
		this.protocolConfirm = protocolConfirm;
	}

	@Override
	public void onClose(boolean success, boolean isAdult, boolean hasCert, String msg) {
		if (success) {
			if (hasCert) {
				if (this.protocolConfirm.loginCallback.callback != null) {
					this.protocolConfirm.loginCallback.callback.onSuccess(this.protocolConfirm.user);
				}
			} else {
				if (this.protocolConfirm.loginCallback.callback != null) {
					this.protocolConfirm.loginCallback.callback.onError(new SdkException(-107, msg));
				}
			}
		} else {
			if (this.protocolConfirm.loginCallback.callback != null) {
				this.protocolConfirm.loginCallback.callback.onSuccess(this.protocolConfirm.user);
			}
		}
	}
}
