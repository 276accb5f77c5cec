package com.zero.xbzx.module.personal.binder;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.usercenter.view.TutorTestRecordView;

import java.util.List;

/**
 * Pages through the tutor's test records (rate/answer/items, first page 1). A refresh starts at
 * the first page; a load-more asks for the page after the last one loaded.
 */
public class TutorTestRecordBinder extends BaseDataBinder<TutorTestRecordView, UserInfoApi> {

    private int page = 1;

    @Override
    protected UserInfoApi createApi() {
        return RetrofitHelper.create(UserInfoApi.class);
    }

    public void loadRecords(TutorTestRecordView view, boolean refresh) {
        setView(view);
        int requested = refresh ? 1 : page + 1;
        subscribe(api.getTutorTestRecord(requested), response -> {
            List<AoGroup> records = response.getResult();
            if (refresh) {
                page = 1;
                if (records == null || records.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showRecords(records);
                }
            } else {
                if (records != null && !records.isEmpty()) {
                    page = requested;
                }
                view.appendRecords(records);
            }
        }, (message, code) -> {
            view.finishRefreshing();
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.show(message);
            }
        });
    }
}
