/*
 * Tears down the signed-in session in a fixed order. It first announces the logout on the app
 * event bus, then removes the JPush alias and resets the socket. Next it wipes the user, student
 * and teacher preference stores, and finally posts a login-state change carrying false.
 */
package com.zero.xbzx.format;

import cn.jpush.android.api.JPushInterface;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketManager;

public class LogoutHelper {

    public static void logout() {
        // 通知退出登录
        EventBus.getDefault().post(new Event("login_out"));
        // 停止推送，传入参数表示此次操作序列号
        JPushInterface.deleteAlias(AppContext.getInstance().getContext(), 666);
        // 关闭Socket
        SocketManager.getInstance().resetSocket();
        // 清除用户信息
        UserPrefs.clearAll();
        // Both role stores are cleared unconditionally, so no role-specific data is kept for the
        // next login.
        StudentPrefs.clearAll();
        TeacherPrefs.clearAll();
        // 切换登录状态
        EventBus.getDefault().post(new Event("login_state_change", false));
    }
}
