/*
 * Forces a logout when a push reports that the signed-in account has logged in on another device.
 * handle compares the payload's username with the current user; on a match it schedules
 * showOfflineDialog 500 ms later on the main handler. showOfflineDialog clears the local session
 * first. It then shows a non-cancellable dialog whose confirm button runs logout, or it toasts and
 * logs out directly when no activity is available. logout finishes the tracked activities and
 * hands off to UserPrefs.checkLoginOrRedirect.
 */
package com.zero.xbzx.module.push;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.format.LogoutHelper;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.RelayoutDialog;

import org.json.JSONException;

public class DeviceOfflinePushHandler extends PushHandler {
    private void onConfirmClick(Dialog dialog, View v) {
        dialog.dismiss();
        logout();
    }

    private void clearLocalSession() {
        LogoutHelper.logout();
    }

    /**
     * The top activity is taken out of the stack so finishAll skips it, and it is finished only
     * after checkLoginOrRedirect has run.
     */
    private void logout() {
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            ActivityStack.getInstance().remove(topActivity);
        }
        ActivityStack.getInstance().finishAll();
        UserPrefs.checkLoginOrRedirect();
        if (topActivity != null) {
            topActivity.finish();
        }
    }

    private void showOfflineDialog() {
        // The session is cleared before any UI appears, so the logout takes effect even if the
        // dialog is never shown or never confirmed.
        clearLocalSession();
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity == null) {
            UIToast.show("您的账号已在其他设备登录，您已被迫下线");
            logout();
            return;
        }

        Dialog dialog = new RelayoutDialog(topActivity, R.style.custom_dialog2);
        View content = LayoutInflater.from(topActivity).inflate(R.layout.dialog_device_off_line, null, false);
        content.findViewById(R.id.tv_sure).setOnClickListener(v -> onConfirmClick(dialog, v));
        dialog.setContentView(content);
        // Back presses and outside taps cannot close it, so the confirm button is the only way to
        // reach logout from the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A finishing activity cannot host the dialog, so in that case only the toast is shown.
        if (!topActivity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        } else {
            UIToast.show("您的账号已在其他设备登录，您已被迫下线");
        }
    }

    @Override
    public String[] getActions() {
        return new String[]{
          "com.zerone.xbzx.push_message"
        };
    }

    @Override
    public void handle(String action, String topic, MessageEnvelope envelope) {
        Logger.debugObjects("PushHandler", action, "\n", topic, envelope.toString());
        Logger.debug("PushHandler", "===设备下线推送，本地开始退出登录====");
        if (envelope.getPayload() != null) {
            try {
                String username = envelope.getPayload().getString("username");
                // Both checks must pass: a user is logged in and the payload username equals
                // theirs; a push naming another account is ignored.
                if (UserPrefs.isLoggedIn()) {
                    if (TextUtils.equals(username, UserPrefs.getUserName())) {
                        // Posted to the main handler so showOfflineDialog runs there, 500 ms after
                        // the push is handled.
                        AppContext.getInstance().getMainHandler().postDelayed(this::showOfflineDialog, 500);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects this handler for message code 999.
     */
    @Override
    public boolean accepts(String action) {
        return "999".equals(action);
    }
}
