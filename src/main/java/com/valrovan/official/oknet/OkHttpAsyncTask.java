/*
 * Sends one BaseRequest in the background and hands its outcome to a ResultCallback on the main
 * thread. doInBackground returns either the parsed answer or an SdkException as a plain Object,
 * and onPostExecute tells them apart; a cancelled task goes to onCancelled instead. An optional
 * progress dialog is shown in onPreExecute and dismissed on every ending. setCancelAble must be
 * called before execute, because onPreExecute reads it.
 */
package com.valrovan.official.oknet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.exception.SdkException;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a request's parameters to the back end and parses its JSON answer into T. The callback
 * runs on the main thread: onSuccess for code 0, onError for any other code, a network or parse
 * failure or a cancel, then onFinish.
 */
public class OkHttpAsyncTask<T extends BaseResponse> extends AsyncTask<BaseRequest, Void, Object> {
    /**
     * Shared by all tasks, so the client's connections and the Gson setup are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final ResultCallback<T> callback;
    private final Class<T> responseClass;
    private final Context context;
    private final boolean showLoading;
    private boolean cancelAble;
    private ProgressDialog loading;

    public OkHttpAsyncTask(ResultCallback<T> callback, Class<T> responseClass, Context context) {
        this(callback, responseClass, context, true);
    }

    /**
     * showLoading false sends the request silently, with no loading indicator.
     */
    public OkHttpAsyncTask(ResultCallback<T> callback, Class<T> responseClass, Context context, boolean showLoading) {
        this.callback = callback;
        this.responseClass = responseClass;
        this.context = context;
        this.showLoading = showLoading;
    }

    /**
     * Whether the user may cancel the loading indicator, which cancels the request.
     */
    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        // A dialog needs an activity's window.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Indeterminate; when cancelAble is true, dismissing the dialog cancels the task,
            // which then ends through onCancelled rather than onPostExecute.
            loading = ProgressDialog.show(context, null, "加载中...", true, cancelAble, dialog -> cancel(true));
        }
    }

    @Override
    protected Object doInBackground(BaseRequest... requests) {
        FormBody.Builder form = new FormBody.Builder();
        // Only the first request is used; any further arguments to execute are ignored.
        for (Map.Entry<String, String> param : requests[0].params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        String body;
        try {
            Request request = new Request.Builder().url(GlobalState.serverUrl + requests[0].path).post(form.build()).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Sends a non-2xx answer down the same -101 path as a network failure.
                    throw new IOException("HTTP " + response.code());
                }
                body = response.body().string();
            }
        } catch (Exception e) {
            // Any failure before the body is read, of any exception type, becomes -101 with the
            // cause kept.
            return new SdkException(-101, ErrorCodeException.message(-101), e);
        }
        try {
            T response = gson.fromJson(body, responseClass);
            // Gson returns null for an empty body, and that is counted as a parse failure, -102.
            if (response == null) {
                throw new JsonParseException("empty answer");
            }
            return response;
        } catch (JsonParseException e) {
            return new SdkException(-102, ErrorCodeException.message(-102), e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissLoading();
        // The dialog is dismissed even when no callback listens for the result.
        if (callback == null) {
            return;
        }
        if (result instanceof SdkException) {
            callback.onError((SdkException) result);
        } else {
            T response = responseClass.cast(result);
            if (response.code == 0) {
                callback.onSuccess(response);
            } else {
                // A nonzero code keeps the back end's own code and msg, so code 1001 with its msg
                // reaches onError as that pair.
                callback.onError(new SdkException(response.code, response.msg));
            }
        }
        // Runs after both branches, keeping the order of one result and then onFinish.
        callback.onFinish();
    }

    @Override
    protected void onCancelled() {
        dismissLoading();
        if (callback != null) {
            callback.onError(new ErrorCodeException(-103));
            callback.onFinish();
        }
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
