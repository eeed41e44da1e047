/*
 * Starts the payment network requests: the order list, the pay channels and order creation. Each
 * request method first calls checkInitialized, so nothing is sent until InitCallback has set
 * initState to 2; before that the callback gets an ErrorCodeException and the method returns.
 * Requests run asynchronously through OkHttpAsyncTask, which delivers the parsed response to the
 * given callback. UnionPay and AP orders send the same request, built in createSdkOrder, and
 * differ only in the response class the reply is parsed into.
 */
package com.valrovan.official.auth;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.callback.ResultCallback;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.common.message.ErrorMessages;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ErrorCodeException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.vo.PayChannel;

import java.math.BigDecimal;

/**
 * 支付订单管理类
 */
public class OrderManager {
    private static OrderManager instance;
    private static final int PAGE_SIZE = 10;

    private OrderManager() {
    }

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized OrderManager getInstance() {
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    /**
     * 获取订单列表
     */
    public void getOrderList(Context context, int page, ResultCallback<OrderListResponse> callback) {
        // Pages are requested ten entries at a time, and page is passed through as given.
        if (!checkInitialized(callback)) return;
        new OkHttpAsyncTask<>(callback, OrderListResponse.class, context)
                .execute(NetMsgHandler.createGetOrderListRequest(page, PAGE_SIZE));
    }

    /**
     * 获取支付通道
     */
    public void getPayChannels(Context context, long amount, ResultCallback<PayChannel> callback) {
        if (!checkInitialized(callback)) return;
        // PayChannelCallback turns the channel list reply into one PayChannel before it reaches
        // the caller.
        new OkHttpAsyncTask<>(new PayChannelCallback(this, callback, context), PayChannelListResponse.class, context)
                .execute(NetMsgHandler.createGetPayChannelRequest(amount));
    }

    /**
     * 创建网页订单
     */
    public void createWebOrder(Context context, String roleId, String serverId, long amount, String gcrid,
                               String gcname, String body, String game_order, String garea, String gextra,
                               ResultCallback<WebOrderResponse> callback) {
        if (!checkInitialized(callback)) return;
        // Web orders use their own request and response type, unlike the SDK orders below.
        new OkHttpAsyncTask<>(callback, WebOrderResponse.class, context)
                .execute(NetMsgHandler.createWebOrderRequest(roleId, serverId, amount, gcrid, gcname, body, game_order, garea, gextra));
    }

    /**
     * 创建银联支付订单
     */
    public void createUnionPayOrder(Context context, String roleId, String serverId, long amount, String gcrid,
                                    String gcname, String body, String game_order, String garea, String gextra,
                                    ResultCallback<UPPayOrderResponse> callback) {
        createSdkOrder(context, roleId, serverId, amount, gcrid, gcname, body, game_order, garea, gextra, callback, UPPayOrderResponse.class);
    }

    /**
     * 创建AP支付订单
     */
    public void createApOrder(Context context, String roleId, String serverId, long amount, String gcrid,
                              String gcname, String body, String game_order, String garea, String gextra,
                              ResultCallback<APOrderResponse> callback) {
        createSdkOrder(context, roleId, serverId, amount, gcrid, gcname, body, game_order, garea, gextra, callback, APOrderResponse.class);
    }

    /**
     * 金额解析校验
     */
    public Pair<Boolean, String> parseAmount(String amountStr) {
        // Returns the amount in whole cents, shifted from its shortest decimal form so that "19.99"
        // gives "1999" and "12.5" gives "1250". Anything below a cent is dropped, so "0.004" gives 0
        // and is rejected. Null or non-numeric input returns the parse-error message.
        try {
            // Zero or negative amounts return the invalid-amount message instead, e.g. "-5" gives
            // -500.
            long amount = BigDecimal.valueOf(Double.parseDouble(amountStr)).movePointRight(2).longValue();
            if (amount > 0) {
                return new Pair<>(true, String.valueOf(amount));
            }
            return new Pair<>(false, ErrorMessages.invalidAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(false, ErrorMessages.amountParseError);
    }

    /**
     * 检查初始化状态
     */
    public boolean checkInitialized(ResultCallback<?> callback) {
        // With a null callback the method just returns false and reports no error.
        if (GlobalState.initState != 2) {
            if (callback != null) callback.onError(new ErrorCodeException(-104));
            return false;
        }
        return true;
    }

    /**
     * 创建SDK订单通用方法
     */
    public <T extends BaseResponse> void createSdkOrder(Context context, String roleId, String serverId, long amount,
                                                        String gcrid, String gcname, String body, String game_order,
                                                        String garea, String gextra,
                                                        ResultCallback<T> callback, Class<T> responseClass) {
        // The response class tells the task what type to parse the reply into, so it must match
        // the callback's type T.
        if (!checkInitialized(callback)) return;
        new OkHttpAsyncTask<>(callback, responseClass, context)
                .execute(NetMsgHandler.createSdkOrderRequest(roleId, serverId, amount, gcrid, gcname, body, game_order, garea, gextra));
    }
}
