// Stand-in for cn.jpush.android.service.JPushMessageReceiver of the JPush SDK (not served by the
// registry): the app's receiver of JPush operation results. JPushInterface broadcasts each alias
// result with the action below to the app's own package; the app's subclass must be declared in the
// manifest with an intent-filter for that action.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** Action of the result broadcasts (the manifest intent-filter action). */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String OPERATION_ALIAS = "alias";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        if (OPERATION_ALIAS.equals(intent.getStringExtra(EXTRA_OPERATION))) {
            onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra(EXTRA_ALIAS),
                    intent.getIntExtra(EXTRA_SEQUENCE, 0), intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
        }
    }

    /**
     * Result of JPushInterface.setAlias / deleteAlias.
     */
    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
