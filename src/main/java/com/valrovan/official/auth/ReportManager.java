/*
 * Stores error logs on the device, uploads them later and sends game role data to the server.
 * saveErrorLog writes JSON entries into the "error_log" LocalStore. reportCachedErrors, which
 * InitCallback runs after a successful init, sends each stored entry in its own request, and
 * ErrorReportCallback deletes an entry once its upload succeeds. Nothing is stored or sent while
 * GlobalState.isSdkEnabled() returns false.
 */
package com.valrovan.official.auth;

import android.content.Context;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.util.LocalStore;
import com.valrovan.official.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

//静默数据上报管理类
public class ReportManager {
    private static ReportManager instance;
    private static final String KEY_ERROR_INFO = "errorInfo";
    /**
     * Package visible because ErrorReportCallback reads the same field to find the store key.
     */
    static final String KEY_TIME = "time";
    private static final String KEY_NETWORK_TYPE = "networkType";

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public void saveErrorLog(Context context, String errorInfo, String at, String netNum, boolean log) {
        if (!GlobalState.isSdkEnabled()) {
            return;//不上报数据
        }

        // Without is_all_log, only calls with log set to true go on; SdkException passes false, so
        // its logs are kept only under is_all_log.
        if (!GlobalState.config.is_all_log && !log) {
            return;
        }

        // With is_all_log off and log true, an entry is still stored only when is_log is on.
        if (GlobalState.config.is_all_log || GlobalState.config.is_log) {
            LocalStore localStore = new LocalStore(context, "error_log");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(KEY_ERROR_INFO, errorInfo);
                jsonObject.put(KEY_TIME, at);
                jsonObject.put(KEY_NETWORK_TYPE, netNum);
                // The entry is keyed by at, which ErrorReportCallback later reads back from the
                // time field to remove it.
                localStore.put(at, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void reportCachedErrors(Context context) {
        try {
            if (!GlobalState.isSdkEnabled()) {
                return;//不上报数据
            }
            LocalStore localStore = new LocalStore(context, "error_log");
            // Each entry gets its own non-cancellable request. A JSON error on any entry jumps to
            // the outer catch and ends the loop, leaving the remaining entries stored for a later
            // call.
            for (Object value : localStore.getAll().values()) {
                String jsonStr = (String) value;
                JSONObject json = new JSONObject(jsonStr);
                OkHttpAsyncTask<BaseResponse> okHttpAsyncTask = new OkHttpAsyncTask<>(
                        new ErrorReportCallback(this, localStore, json), BaseResponse.class, context, false);
                okHttpAsyncTask.setCancelAble(false);
                BaseRequest baseRequest = NetMsgHandler.createReportBugRequest(context
                        , json.getString(KEY_TIME), json.getString(KEY_NETWORK_TYPE), json.getString(KEY_ERROR_INFO));
                okHttpAsyncTask.execute(baseRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 收集用户角色信息上报
     */
    public void collectRole(Context context, GameRoleBean collectRoleInfo, ResultCallback<BaseResponse> callback) {

        // Same init check as OrderManager.checkInitialized, done inline.
        if (GlobalState.initState != 2) {
            if (callback != null)
                callback.onError(new ErrorCodeException(-104));
            return;
        }

        // ForwardingCallback makes a null callback acceptable here, but collectRoleInfo is read
        // field by field below and must not be null.
        OkHttpAsyncTask<BaseResponse> okHttpAsyncTask = new OkHttpAsyncTask<>(
                new ForwardingCallback(this, callback), BaseResponse.class, context, false);
        okHttpAsyncTask.setCancelAble(false);
        BaseRequest baseRequest = NetMsgHandler.createCollectRoleRequest(
                collectRoleInfo.getBalance()
                , collectRoleInfo.getChannel()
                , collectRoleInfo.getLevel()
                , collectRoleInfo.getMount()
                , collectRoleInfo.getPartyname()
                , collectRoleInfo.getRoleid()
                , collectRoleInfo.getRolename()
                , collectRoleInfo.getServer_id()
                , collectRoleInfo.getSex()
                , collectRoleInfo.getSword()
                , collectRoleInfo.getType()
                , collectRoleInfo.getVip()
        );
        okHttpAsyncTask.execute(baseRequest);
    }

}
