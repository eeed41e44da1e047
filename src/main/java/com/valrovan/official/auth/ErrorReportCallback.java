/*
 * Handles the server's reply to one upload of a cached error entry. On success it deletes that
 * entry from the error store; on error it does nothing, so the entry stays for the next
 * reportCachedErrors pass.
 */
package com.valrovan.official.auth;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.util.LocalStore;

import org.json.JSONException;
import org.json.JSONObject;

class ErrorReportCallback implements ResultCallback<BaseResponse> {

    final ReportManager reportManager;
    final LocalStore store;
    final JSONObject errorJson;

    ErrorReportCallback(ReportManager reportManager, LocalStore store, JSONObject errorJson) {
        this.reportManager = reportManager;
        this.store = store;
        this.errorJson = errorJson;
    }

    @Override
    public void onError(SdkException e) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(BaseResponse response) {
        try {
            // The time field holds the same string saveErrorLog used as the store key.
            store.remove(errorJson.getString(ReportManager.KEY_TIME));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
