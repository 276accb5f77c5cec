package com.zero.xbzx.module.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.module.socket.SocketManager;

/**
 * Registered by the main screen for android.net.conn.CONNECTIVITY_CHANGE. It posts
 * "network_change" with 1 when the network is up and 2 when it is down; when the network comes
 * back it also reconnects the socket and posts "network_true" with 1, so chats and calls can
 * announce themselves again.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public static final int NETWORK_CONNECTED = 1;
    public static final int NETWORK_DISCONNECTED = 2;

    /** The last state posted; 0 before the first broadcast. */
    private int lastState;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            return;
        }
        int state = NetworkUtils.isNetworkConnected() ? NETWORK_CONNECTED : NETWORK_DISCONNECTED;
        // The sticky broadcast delivered on register repeats the current state; it is posted
        // once, and later broadcasts only when the state changes.
        if (state == lastState) {
            return;
        }
        boolean restored = lastState == NETWORK_DISCONNECTED && state == NETWORK_CONNECTED;
        lastState = state;
        EventBus.getDefault().post(new Event("network_change", state));
        if (state == NETWORK_CONNECTED) {
            if (restored || !SocketManager.getInstance().isConnected()) {
                SocketManager.getInstance().ensureConnected(true);
            }
            if (restored) {
                EventBus.getDefault().post(new Event("network_true", NETWORK_CONNECTED));
            }
        }
    }
}
