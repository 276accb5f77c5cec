/*
 * Turns a "payCallbackEvent" socket push into app-wide EventBus events. The first argument is
 * parsed as JSON into a PayCallBack, and its type code decides what is posted. Codes 30, 3, 23 and
 * 22 all post "receive_pay_sucess". Codes 11 and 12 post nothing. Code 13 reads the nested "order"
 * object into a GiftCardRecord and posts it with "buy_card_success". Any other code posts nothing.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.api.pay.model.GiftCardRecord;
import com.zero.xbzx.api.pay.model.PayCallBack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

import net.socket.client.SocketClient;

public class PayCallbackEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        // The switch in onEvent matches this same literal, so renaming the topic here means
        // changing the case label too.
        return new String[]{"payCallbackEvent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端" + "socket" + "事件====", topic);
        // Stays null when no argument arrives or Gson rejects the JSON, and the null check below
        // then ends handling quietly.
        PayCallBack payCallBack = null;
        try {
            if (args != null && args.length > 0) {
                JSONObject data = (JSONObject) args[0];
                // The JSONObject goes through toString so Gson can map the raw text onto
                // PayCallBack.
                payCallBack = GsonCreator.getGson().fromJson(data.toString(), PayCallBack.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (payCallBack == null) {
            return;
        }
        switch (topic) {
            case "payCallbackEvent":
                Logger.debugObjects("SocketServerEvent", "收到第三方支付系统返回消息==\n", Logger.formatJson(payCallBack.toJson()));
                // The raw JSON is read again because case 13 needs its nested "order" object
                // directly.
                JSONObject data = (JSONObject) args[0];
                switch (payCallBack.getType()) {
                    case 30:
                    case 3:
                    case 23:
                    case 22:
                        EventBus.getDefault().post(new Event("receive_pay_sucess"));
                        break;
                    // These codes are matched but post nothing, the same outcome as an unlisted
                    // code.
                    case 11:
                    case 12:
                        break;
                    case 13:
                        // 卡支付回调,携带订单信息
                        try {
                            JSONObject orderObject = data.getJSONObject("order");
                            GiftCardRecord giftCardRecord = GsonCreator.getGson().fromJson(orderObject.toString(), GiftCardRecord.class);
                            // A null record ends onEvent without posting "buy_card_success".
                            if (giftCardRecord == null) {
                                return;
                            }
                            EventBus.getDefault().post(new Event("buy_card_success", giftCardRecord));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }
}
