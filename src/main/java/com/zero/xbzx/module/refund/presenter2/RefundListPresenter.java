/*
 * Loads the refund appeal list one page at a time and updates the list view with each outcome.
 * loadList starts at most one request at a time. Before a first-page fetch it shows the appeals
 * already stored locally. The server result goes through RefundResultCacher, so each page is saved
 * before it reaches the main thread. handleResult and handleError then update the view by page and
 * clear the in-flight subscription so the next call can start. The page counter is shared state
 * that moves forward only after a non-empty page.
 */
package com.zero.xbzx.module.refund.presenter2;

import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.refunk.RefundApi;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.refund.view.RefundListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RefundListPresenter implements DataBinder {
    /**
     * Next page to request, starting at 1; a refresh resets it and each non-empty result advances
     * it by one.
     */
    private int pageIndex = 1;
    /**
     * Non-null while a request is running, so loadList uses it as a busy flag.
     */
    private Disposable disposable;

    /**
     * Cancels a running request and clears the flag so a later loadList can start; calling it
     * again does nothing.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void loadList(final RefundListFragment view, boolean refresh) {
        // A call made while a request is running is dropped, not queued, so a refresh during a
        // load-more is ignored.
        if (disposable != null) {
            return;
        }
        if (refresh) {
            pageIndex = 1;
        }
        disposable = RetrofitHelper.create(RefundApi.class)
                .getRefundManagerList(pageIndex)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .map(RefundResultCacher.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    // Runs when the chain is subscribed, before the network result arrives; cached
                    // rows are shown only for a first-page request, so paging further never swaps
                    // in the local copy.
                    if (view != null && pageIndex == 1) {
                        //从数据库先获取本地的数据显示
                        List<AoStudentAppeal> localList = DatabaseManager.getInstance()
                                .getDaoSession()
                                .getAoStudentAppealDao()
                                .loadAll();
                        view.showInitialData(localList);
                    }
                })
                .subscribe(resultResponse -> handleResult(view, resultResponse),
                        throwable -> handleError(view, throwable));
    }

    private void handleResult(RefundListFragment view, ResultResponse<List<AoStudentAppeal>> resultResponse) throws Exception {
        List<AoStudentAppeal> appealList = resultResponse.getResult();
        boolean isEmptyList = appealList.isEmpty();
        if (view != null) {
            if (pageIndex == 1) {
                if (isEmptyList) {
                    view.showRefreshEmpty();
                } else {
                    view.showRefreshData(appealList);
                    // Advancing only on a non-empty page means an empty load repeats the same page
                    // next time; page 1 with rows moves the counter to 2.
                    pageIndex++;
                }
            } else {
                if (isEmptyList) {
                    view.finishLoadMoreNoData();
                } else {
                    view.appendData(appealList);
                    pageIndex++;
                }
            }
        }
        // Cleared only once the result is handled, so the busy guard in loadList covers the whole
        // request.
        disposable = null;
    }

    /**
     * A failure is shown as an empty first page or as the end of data, and the page index stays as
     * it was so the same page is asked for again.
     */
    private void handleError(RefundListFragment view, Throwable throwable) throws Exception {
        if (view != null) {
            if (pageIndex == 1) {
                view.showRefreshEmpty();
            } else {
                view.finishLoadMoreNoData();
            }
        }
        disposable = null;
    }
}
