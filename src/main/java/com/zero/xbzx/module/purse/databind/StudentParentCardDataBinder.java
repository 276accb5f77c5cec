/*
 * Backs the family card page. It loads the account and passes it to the view, which switches
 * between the opened and unopened layouts. It also builds the share link a parent opens, and shows
 * a bottom sheet whose choices go to a ShareActionListener. release stops requests and detaches
 * the view, and the account reply checks the view before touching it.
 */
package com.zero.xbzx.module.purse.databind;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.purse.contract.ShareContract;
import com.zero.xbzx.module.purse.view.StudentParentCardViewDelegate;

/**
 * Family card page: the card state from the account, and the link a parent opens to pay for the
 * student (the H5 family-card page with the student's user name).
 */
public class StudentParentCardDataBinder extends BaseDataBinder<StudentParentCardViewDelegate, PayApi> {

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    public void loadData(StudentParentCardViewDelegate view) {
        setView(view);
        subscribe(api.queryAccount(), response -> {
            if (this.view != null) {
                this.view.showAccount(response.getResult());
            }
        }, (message, code) -> {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Joins the H5 base, "parentCard" and the encoded user name. A base "B" gives
     * "B/parentCard?username=..." and "B/" is kept as is. A null or empty base leaves a bare
     * relative "parentCard?username=...".
     */
    public String getShareUrl() {
        String base = ConfigFacade.getH5BaseUrl();
        if (base == null) {
            base = "";
        }
        if (!base.isEmpty() && !base.endsWith("/")) {
            base += "/";
        }
        String username = UserPrefs.getUserName();
        // Uri.encode percent-escapes the name, so a space becomes %20. A null name yields an empty
        // username parameter instead of the text "null".
        return base + "parentCard?username=" + Uri.encode(username == null ? "" : username);
    }

    /**
     * Bottom sheet with WeChat, QQ and copy link; a choice closes it.
     */
    public void showShareDialog(StudentParentCardViewDelegate view, ShareContract.ShareActionListener listener) {
        // The sheet's layout comes from dialog_share_actions, and the view supplies the context to
        // build it.
        Dialog dialog = new Dialog(view.getContext(), R.style.DialogMenu);
        View content = View.inflate(view.getContext(), R.layout.dialog_share_actions, null);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and full width make the dialog sit as a sheet along the screen's
            // lower edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The layout also holds WeChat moments and QQ zone rows. Hiding them leaves only WeChat,
        // QQ, copy link and cancel.
        content.findViewById(R.id.tv_share_wei_moment).setVisibility(View.GONE);
        content.findViewById(R.id.tv_share_qq_zone).setVisibility(View.GONE);
        content.findViewById(R.id.tv_share_weixin).setOnClickListener(v -> {
            // Each choice dismisses the sheet before calling the listener, so the sheet is already
            // gone if the listener opens another screen.
            dialog.dismiss();
            listener.shareToWechat();
        });
        content.findViewById(R.id.tv_share_qq).setOnClickListener(v -> {
            dialog.dismiss();
            listener.shareToQq();
        });
        content.findViewById(R.id.tv_copy_link).setOnClickListener(v -> {
            dialog.dismiss();
            listener.copyLink();
        });
        content.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void release() {
        dispose();
        view = null;
    }
}
