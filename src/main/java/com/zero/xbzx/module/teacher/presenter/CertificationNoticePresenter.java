/*
 * Loads the newest teacher-certification record from the local table on a background thread and
 * passes it to a CertificationView. Unread records are preferred and their count is reported.
 * Otherwise the single latest record is reported with a count of 0. An empty table ends in an
 * error, which makes the view show its fallback time. loadSubscription ensures only one load runs
 * at a time.
 */
package com.zero.xbzx.module.teacher.presenter;

import com.zero.xbzx.api.user.model.AoTeacherCertification;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.greendao.gen.AoTeacherCertificationDao;
import com.zero.xbzx.module.message.view.CertificationView;
import com.zero.xbzx.module.systemmessage.SystemMessageInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CertificationNoticePresenter implements DataBinder {

    private AoTeacherCertificationDao certificationDao;

    /**
     * Non-null while a load runs; both callbacks reset it so the next loadCertification can start.
     */
    private Disposable loadSubscription;

    public CertificationNoticePresenter() {
        certificationDao = DatabaseManager.getInstance().getDaoSession().getAoTeacherCertificationDao();
    }

    private void queryLatestCertification(ObservableEmitter<SystemMessageInfo> emitter) throws Exception {
        // Rows flagged as new, sorted by UpdateTime newest first; for example, three unread rows
        // give a count of 3 with the first row's description and time.
        List<AoTeacherCertification> list = certificationDao.queryBuilder()
                .where(AoTeacherCertificationDao.Properties.IsNewMessage.eq(true))
                .orderDesc(AoTeacherCertificationDao.Properties.UpdateTime)
                .build().list();
        if (list != null && !list.isEmpty()) {
            SystemMessageInfo info = new SystemMessageInfo();
            info.setLatestMessageInfo(list.get(0).getDescription());
            info.setNewMessageCount(list.size());
            info.setLatestMessageTime(list.get(0).getUpdateTime());
            emitter.onNext(info);
        } else {
            // With no unread rows, this takes only the latest row of any state, limited to one.
            list = certificationDao.queryBuilder()
                    .orderDesc(AoTeacherCertificationDao.Properties.UpdateTime)
                    .limit(1)
                    .build().list();
            if (list != null && !list.isEmpty()) {
                SystemMessageInfo info = new SystemMessageInfo();
                info.setLatestMessageInfo(list.get(0).getDescription());
                info.setNewMessageCount(0);
                info.setLatestMessageTime(list.get(0).getUpdateTime());
                emitter.onNext(info);
            } else {
                // The error is emitted only if the subscriber is still attached.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Throwable("没有最新认证通知记录！"));
                }
            }
        }
    }

    private void onCertificationLoaded(CertificationView view, SystemMessageInfo info) {
        loadSubscription = null;
        if (view != null) {
            view.showCertificationInfo(info);
        }
    }

    private void onCertificationError(CertificationView view, Throwable throwable) {
        loadSubscription = null;
        if (view != null) {
            view.showCertificationInfo(null);
        }
    }

    public void loadCertification(CertificationView view) {
        // A call made while a load is pending is ignored, so the view passed to that call is not
        // updated by it.
        if (loadSubscription == null) {
            loadSubscription = Observable.<SystemMessageInfo>create(emitter -> queryLatestCertification(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> onCertificationLoaded(view, info),
                            throwable -> onCertificationError(view, throwable));
        }
    }
}
