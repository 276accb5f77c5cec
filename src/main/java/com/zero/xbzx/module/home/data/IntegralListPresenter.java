/*
 * Loads the point-exchange records one page at a time from PayApi.queryintegraList and either
 * shows the first page or appends later pages to the fragment. The disposable doubles as an
 * in-flight guard, so a load requested while one is pending is ignored. Both handlers clear it so
 * the next load can start. cancel disposes a pending request so neither handler runs. The page
 * counter advances only after a non-empty result, so retrying after an empty page or an error asks
 * for the same page again.
 */
package com.zero.xbzx.module.home.data;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.home.view.IntegralListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class IntegralListPresenter implements DataBinder {
    /**
     * Page the next request asks for; starts at 1 and rises by one after each non-empty result.
     */
    private int page = 1;
    private Disposable disposable;

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            // Nulling the field is what lets a later loadIntegralList call through its guard.
            disposable = null;
        }
    }

    public void loadIntegralList(IntegralListFragment fragment, boolean refresh) {
        // A request is still pending, so this call is dropped rather than queued.
        if (disposable != null) {
            return;
        }

        if (refresh) {
            page = 1;
        }

        disposable = RetrofitHelper.create(PayApi.class)
                .queryintegraList(page)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                            handleIntegralList(fragment, response);
                        },
                        (throwable) -> {
                            handleIntegralError(fragment, throwable);
                        });
    }

    private void handleIntegralList(IntegralListFragment fragment,
                                               ResultResponse response) throws Exception {
        // Cleared before the result is used so the fragment can trigger the next load from inside
        // its callbacks.
        disposable = null;
        List list = (List) response.getResult();
        boolean isEmpty = list.isEmpty();
        if (fragment != null) {
            // page is still the value that was requested, so 1 means this is the first page.
            if (page == 1) {
                if (isEmpty) {
                    fragment.showEmptyList();
                } else {
                    fragment.showIntegralList(list);
                    // Example: the first page has data, so page becomes 2 and the next non-refresh
                    // load asks for page 2.
                    page++;
                }
            } else {
                // An empty later page means nothing more to load; page stays as it was.
                if (isEmpty) {
                    fragment.finishRefreshing();
                } else {
                    fragment.appendIntegralList(list);
                    page++;
                }
            }
        }
        Logger.debug("IntegralListDataBinder", "获取积分兑换记录成功==");
    }

    private void handleIntegralError(IntegralListFragment fragment, Throwable throwable) throws Exception {
        if (fragment != null) {
            // A failed first page shows the empty state, while a failed later page only stops the
            // refresh indicator; page is unchanged either way.
            if (page == 1) {
                fragment.showEmptyList();
            } else {
                fragment.finishRefreshing();
            }
        }
        disposable = null;
        Logger.debugObjects("IntegralListDataBinder", "获取积分记录失败==", throwable.getMessage());
    }
}
