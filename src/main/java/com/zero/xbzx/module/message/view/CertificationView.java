/*
 * Drives a shared notice layout that shows either an identity-verification section or an
 * official-notice tip, chosen by setRealNameMode. In verification mode it caches the time
 * TextView, which showCertificationInfo later fills from the message time or, with no message,
 * from the user's first main-view time. setRealNameMode(true) must therefore run before
 * showCertificationInfo.
 */
package com.zero.xbzx.module.message.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.systemmessage.SystemMessageInfo;

public class CertificationView extends BaseLayoutPresenter {

    /**
     * Assigned only in verification mode and stays null in the other mode.
     */
    private TextView authorityTimeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_view;
    }

    public void setRealNameMode(boolean realNameMode) {
        TextView commonViewTitle = findView(R.id.tv_title);
        LinearLayout realNameLayout = findView(R.id.ll_real_name);
        LinearLayout guanwangLayout = findView(R.id.ll_guanwang_tip);
        if (realNameMode) {
            realNameLayout.setVisibility(View.VISIBLE);
            guanwangLayout.setVisibility(View.GONE);
            // Caching the view here is what lets showCertificationInfo write the time later.
            authorityTimeView = findView(R.id.tv_authority_time);
            TextView realNameTitle = findView(R.id.tv_real_name_title);
            TextView realNameDetail = findView(R.id.tv_real_name_detail);
            commonViewTitle.setText("身份认证");
            realNameTitle.setText("身份认证");
            realNameDetail.setText("身份认证");
        } else {
            commonViewTitle.setText("示例课堂官方通知");
            realNameLayout.setVisibility(View.GONE);
            guanwangLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showCertificationInfo(SystemMessageInfo info) {
        if (info != null) {
            authorityTimeView.setText(DateUtils.formatSmart(info.getLatestMessageTime()));
        } else {
            // A null info, as passed by CertificationNoticePresenter after a failed load, falls
            // back to the stored first main-view time.
            authorityTimeView.setText(DateUtils.formatSmart(UserPrefs.getFirstMainViewTime()));
        }
    }
}
