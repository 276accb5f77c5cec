/*
 * Reacts to a login or logout event that carries one Boolean. Unless the app is on the test
 * server, it reconnects the socket on login or drops the connection on logout; in every case it
 * then resets the database and the chat caches. A logout resets the whole ChatRepository. A login
 * refreshes the group repository's DAO and resets only the study group data, the message store and
 * the message dispatcher.
 */
package com.zero.xbzx.module.login;

import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketManager;

public class LoginStateChangeHandler extends EventHandler {
    @Override
    public void onEvent(Event event) {
        // Events with any other number of parameters are ignored; the single parameter must be a
        // Boolean.
        if (event != null && event.getParams().length == 1) {
            boolean loginState = (Boolean)event.getParams()[0];
            if (!ConfigFacade.isTestServer()) {
                if (loginState) {
                    // Reconnection is skipped while offline.
                    if (NetworkUtils.isNetworkConnected()) {
                        SocketManager.getInstance().reconnect();
                    }
                } else {
                    SocketManager.getInstance().ensureConnected(false);
                }
            }

            // Done for both login and logout, before the repository resets below.
            DatabaseManager.getInstance().reset();
            ChatRepository.getInstance().getGroupRepository().refreshDao();
            if (!loginState) {
                ChatRepository.getInstance().reset();
            } else {
                ChatRepository.getInstance().getStudyGroupDataSource().reset();
                ChatRepository.getInstance().getMessageStore().reset();
                ChatRepository.getInstance().getMessageDispatcher().reset();
            }
        }
    }

    @Override
    public String getTag() {
        return "login_state_change";
    }
}
