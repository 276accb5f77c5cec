/*
 * Handles the JPush callback that reports the result of an alias operation and logs each result,
 * including a null message. A success is logged again with its alias and sequence. For error codes
 * 6002 and 6014 it sets the same alias again with the same sequence. That retry is posted to the
 * app's main handler, so setAlias runs on the main thread. Any other non-zero code is only logged.
 */
package com.zero.xbzx.common.push.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.log.Logger;

public class JMessageReceiver extends JPushMessageReceiver {

    private final static String TAG = "JMessageReceiver";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        String tip = jPushMessage == null ? "empty JPushMessage==" : "JPushMessage==" + jPushMessage.toString();
        Logger.debug(TAG, tip);
        if (jPushMessage == null) {
            return;
        }
        final String alias = jPushMessage.getAlias();
        final int sequence = jPushMessage.getSequence();
        final int errorCode = jPushMessage.getErrorCode();
        if (errorCode == 0) {
            Logger.debugObjects(TAG, "设置别名", alias, "成功=====", "sequence==", sequence);
        } else if (errorCode == 6002 || errorCode == 6014) {
            AppContext.getInstance().getMainHandler().post(() -> {
                Logger.debugObjects(TAG, "设置别名", alias, "失败=====", "sequence==", sequence);
                JPushInterface.setAlias(AppContext.getInstance().getContext(), sequence, alias);
            });
        }
    }

}
