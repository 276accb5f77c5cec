/*
 * Queries the local refund-appeal and pay-order tables and hands each view method two things: how
 * many rows are still flagged new, and the newest row or null when the table is empty.
 */
package com.zero.xbzx.module.message.databind;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.greendao.gen.AoStudentAppealDao;
import com.zero.xbzx.greendao.gen.PayOrderDao;
import com.zero.xbzx.module.message.view.SystemCenterViewDelegate;

import java.util.List;

/**
 * The message centre's refund and wallet rows, read from the local store that the socket events
 * fill: how many notices are still new, and the newest one.
 */
public class SystemCenterDataBinder implements DataBinder<SystemCenterViewDelegate, Object> {

    public void refreshRefundMessages(SystemCenterViewDelegate view) {
        AoStudentAppealDao dao = DatabaseManager.getInstance().getDaoSession().getAoStudentAppealDao();
        // Counts rows still flagged new, narrowed to int for the view.
        long unread = dao.queryBuilder().where(AoStudentAppealDao.Properties.IsNewMessage.eq(true)).count();
        // Newest by update time, so an appeal that changed state moves to the top.
        List<AoStudentAppeal> latest = dao.queryBuilder()
                .orderDesc(AoStudentAppealDao.Properties.UpdateTime).limit(1).list();
        view.showRefundNotice((int) unread, latest.isEmpty() ? null : latest.get(0));
    }

    public void refreshOrderMessages(SystemCenterViewDelegate view) {
        PayOrderDao dao = DatabaseManager.getInstance().getDaoSession().getPayOrderDao();
        long unread = dao.queryBuilder().where(PayOrderDao.Properties.IsNewMessage.eq(true)).count();
        // Orders are ranked by creation time, not update time; limit 1 keeps just the newest.
        List<PayOrder> latest = dao.queryBuilder()
                .orderDesc(PayOrderDao.Properties.CreateTime).limit(1).list();
        // An empty table passes null, which the view has to accept.
        view.showPurseNotice((int) unread, latest.isEmpty() ? null : latest.get(0));
    }
}
