/*
 * Builds every request the SDK sends as a BaseRequest, a path plus form fields that
 * OkHttpAsyncTask posts to GlobalState.serverUrl followed by that path. The two private helpers
 * set the common fields, and each public method adds its own fields in a fixed order. Nothing is
 * sent and nothing is validated here; a null value becomes an empty field through BaseRequest.put.
 */
package com.valrovan.official.oknet;

import android.content.Context;

import com.valrovan.official.appinfo.AppInfo;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.dto.BaseRequest;

/**
 * 请求构造: each request is a path below the back end's address and its parameters. Every request
 * carries the app key; those for the back end to know the user carry the current user's token.
 */
public class NetMsgHandler {

    private static BaseRequest request(String path) {
        // app_key is always the first form field, because params keeps insertion order.
        return new BaseRequest(path).put("app_key", AppInfo.getAppKey());
    }

    private static BaseRequest userRequest(String path) {
        BaseRequest request = request(path);
        // With no current user, the token field is left out entirely rather than sent empty.
        if (GlobalState.currentUser != null) {
            request.put("token", GlobalState.currentUser.getLogin_token());
        }
        return request;
    }

    public static BaseRequest createInitRequest(Context context) {
        // Uses request, not userRequest, so no token is sent even when a user is stored.
        return request("/sdk/init").put("package_name", AppInfo.getPackageName(context));
    }

    public static BaseRequest createAccountRegRequest(Context context, String account, String password) {
        return request("/user/register").put("account", account).put("password", password);
    }

    public static BaseRequest createEmailRegRequest(Context context, String email, String code) {
        return request("/user/register_email").put("email", email).put("code", code);
    }

    public static BaseRequest createMobileRegRequest(Context context, String mobile, String password, String activicode) {
        return request("/user/register_mobile").put("mobile", mobile).put("password", password).put("code", activicode);
    }

    public static BaseRequest createForgotPwdRequest(Context context, String mobile, String smscode, String newPassword) {
        return request("/user/forgot_password").put("mobile", mobile).put("code", smscode).put("password", newPassword);
    }

    public static BaseRequest createAutoLoginRequest(String token) {
        // The token comes from the caller, so this works before GlobalState.currentUser is set.
        return request("/user/auto_login").put("token", token);
    }

    public static BaseRequest createGuestLoginRequest() {
        return request("/user/guest_login");
    }

    public static BaseRequest createLoginRequest(String account, String password) {
        return request("/user/login").put("account", account).put("password", password);
    }

    public static BaseRequest createBindPhoneNoRequest(String mobile, String smsCode, String token) {
        // Also takes its token from the caller rather than through userRequest.
        return request("/user/bind_mobile").put("mobile", mobile).put("code", smsCode).put("token", token);
    }

    /**
     * type: "1" register, "2" forgot password, "3" unbind, "4" bind.
     */
    public static BaseRequest createSendSmsRequest(Context context, String mobile, String type) {
        return request("/sms/send").put("mobile", mobile).put("type", type);
    }

    public static BaseRequest createQueryIsBindRequest(String uid) {
        // Asks by uid rather than by token, so it needs no login state.
        return request("/user/is_bind").put("uid", uid);
    }

    public static BaseRequest createCertificationRequest(String name, String idnum, String token, String passrc) {
        // ProtocolConfirm passes the logged-in user's token and an empty passrc.
        return request("/user/certify").put("name", name).put("idnum", idnum).put("token", token).put("passrc", passrc);
    }

    public static BaseRequest createGetOrderListRequest(int page, int size) {
        // page and size are posted as text, so page 1 and size 20 become "1" and "20".
        return userRequest("/order/list").put("page", page).put("size", size);
    }

    public static BaseRequest createGetPayChannelRequest(long amount) {
        return userRequest("/pay/channels").put("amount", amount);
    }

    public static BaseRequest createWebOrderRequest(String roleId, String serverId, long amount, String gcrid, String gcname,
                                                    String body, String game_order, String garea, String gextra) {
        // Web and SDK orders post the same fields and differ only in path.
        return order("/order/web", roleId, serverId, amount, gcrid, gcname, body, game_order, garea, gextra);
    }

    public static BaseRequest createSdkOrderRequest(String roleId, String serverId, long amount, String gcrid, String gcname,
                                                    String body, String game_order, String garea, String gextra) {
        return order("/order/sdk", roleId, serverId, amount, gcrid, gcname, body, game_order, garea, gextra);
    }

    private static BaseRequest order(String path, String roleId, String serverId, long amount, String gcrid, String gcname,
                                     String body, String game_order, String garea, String gextra) {
        // Fields go in the order of the parameters; amount is a long sent as decimal text, and any
        // null, such as gextra, is posted as an empty field.
        return userRequest(path).put("role_id", roleId).put("server_id", serverId).put("amount", amount)
                .put("gcrid", gcrid).put("gcname", gcname).put("body", body).put("game_order", game_order)
                .put("garea", garea).put("gextra", gextra);
    }

    public static BaseRequest createReportBugRequest(Context context, String time, String networkType, String errorInfo) {
        // Carries the app key only, so a bug can be reported before any login.
        return request("/report/bug").put("time", time).put("network_type", networkType).put("error_info", errorInfo);
    }

    public static BaseRequest createCollectRoleRequest(String balance, String channel, String level, String mount,
                                                       String partyname, String roleid, String rolename, String server_id,
                                                       String sex, String sword, String type, String vip) {
        // All twelve values are strings posted as given, in alphabetical order of their names,
        // after app_key and any token.
        return userRequest("/report/role").put("balance", balance).put("channel", channel).put("level", level)
                .put("mount", mount).put("partyname", partyname).put("roleid", roleid).put("rolename", rolename)
                .put("server_id", server_id).put("sex", sex).put("sword", sword).put("type", type).put("vip", vip);
    }
}
