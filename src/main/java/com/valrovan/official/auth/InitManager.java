/*
 * Starts the SDK: init records the application context and the back end address in GlobalState,
 * sets up AppInfo, then posts the init request, whose answer reaches the game's callback through
 * InitCallback.
 */
package com.valrovan.official.auth;

import android.content.Context;

import com.valrovan.official.appinfo.AppInfo;
import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;

/**
 * 初始化管理器: the first call a game makes.
 */
public class InitManager {
    private static InitManager instance;

    private InitManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so that two first calls cannot build two
     * instances.
     */
    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    /**
     * serverUrl is the back end's address, such as "https://sdk.example.com". InitCallback sets
     * the state and config before the game's callback runs.
     */
    public void init(Context context, String appKey, boolean debug, String serverUrl, ResultCallback<InitializeResponse> callback) {
        GlobalState.appContext = context.getApplicationContext();
        GlobalState.serverUrl = serverUrl;
        // Resources are left null: AppInfo.getResources builds its own copy when asked.
        AppInfo.init(context.getPackageName(), appKey, null, debug, context.getPackageCodePath());

        OkHttpAsyncTask<InitializeResponse> task = new OkHttpAsyncTask<>(new InitCallback(this, callback, context), InitializeResponse.class, context);
        // Runs only after serverUrl and AppInfo are set, because building the request reads the
        // app key and sending it reads serverUrl.
        task.execute(NetMsgHandler.createInitRequest(context));
    }
}
