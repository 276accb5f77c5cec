package com.zero.xbzx.module.message.view;

import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.greendao.gen.AoStudentAppealDao;
import com.zero.xbzx.greendao.gen.PayOrderDao;

import java.util.List;

/**
 * Message centre: official notices, refund notices, wallet notices, real-name and ability test
 * rows. The refund and wallet rows show how many notices are new and the newest one.
 */
public class SystemCenterViewDelegate extends BaseLayoutPresenter {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_center;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("消息中心");
    }

    public void showRefundNotice(int unread, AoStudentAppeal latest) {
        showBadge(R.id.tv_refund_unread, unread);
        String text = latest == null ? null : latest.getStatusDes();
        ((TextView) findView(R.id.tv_refund_content)).setText(text == null ? "暂无退款通知" : "退款申诉" + text);
    }

    public void showPurseNotice(int unread, PayOrder latest) {
        showBadge(R.id.tv_purse_unread, unread);
        String text = latest == null ? null : latest.getTypeMessage();
        ((TextView) findView(R.id.tv_purse_content)).setText(text == null ? "暂无钱包通知" : text);
    }

    private void showBadge(int id, int unread) {
        TextView badge = findView(id);
        badge.setText(String.valueOf(unread));
        badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Refund notices stored as new count as read.
     */
    public void clearRefundNotice() {
        AoStudentAppealDao dao = DatabaseManager.getInstance().getDaoSession().getAoStudentAppealDao();
        List<AoStudentAppeal> unread = dao.queryBuilder().where(AoStudentAppealDao.Properties.IsNewMessage.eq(true)).list();
        for (AoStudentAppeal appeal : unread) {
            appeal.setIsNewMessage(false);
        }
        dao.updateInTx(unread);
        findView(R.id.tv_refund_unread).setVisibility(View.GONE);
    }

    /**
     * Wallet notices stored as new count as read.
     */
    public void clearPurseNotice() {
        PayOrderDao dao = DatabaseManager.getInstance().getDaoSession().getPayOrderDao();
        List<PayOrder> unread = dao.queryBuilder().where(PayOrderDao.Properties.IsNewMessage.eq(true)).list();
        for (PayOrder order : unread) {
            order.setIsNewMessage(false);
        }
        dao.updateInTx(unread);
        findView(R.id.tv_purse_unread).setVisibility(View.GONE);
    }
}
