/*
 * Acts as a pass-through step in an RxJava chain that stores each response's appeal list in the
 * local database and returns the same response. It holds no state, so one shared instance serves
 * every chain.
 */
package com.zero.xbzx.module.refund.presenter2;

import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

import java.util.List;

/**
 *  将请求结果写入本地数据库后原样返回
 */
public final class RefundResultCacher implements Function<ResultResponse<List<AoStudentAppeal>>, ResultResponse<List<AoStudentAppeal>>> {
    public static final RefundResultCacher INSTANCE = new RefundResultCacher();

    private RefundResultCacher() {
    }

    @Override
    public ResultResponse<List<AoStudentAppeal>> apply(ResultResponse<List<AoStudentAppeal>> response) throws Exception {
        // insertOrReplaceInTx writes all rows in one transaction and replaces rows that have the
        // same key; it runs on the thread of the map step, which is the io scheduler in
        // RefundListPresenter.
        DatabaseManager.getInstance().getDaoSession().getAoStudentAppealDao().insertOrReplaceInTx(response.getResult());
        return response;
    }
}
