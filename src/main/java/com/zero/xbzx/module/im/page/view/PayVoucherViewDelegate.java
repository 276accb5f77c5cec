/*
 * Shows the voucher list page. The title, list and adapter are built lazily on first use. A loaded
 * list or a load error then switches the list between its content, empty and error states, and a
 * retry button runs a caller's listener.
 */
package com.zero.xbzx.module.im.page.view;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.chat.page.adapter.PayVoucherAdapter;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import java.util.List;

import kotlin.Unit;

/**
 * 代金券列表页面：标题栏和一个带空白/出错提示的代金券列表
 */
public class PayVoucherViewDelegate extends BaseLayoutPresenter {

    private IEmptyRecyclerView voucherList;
    private PayVoucherAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_voucher_list;
    }

    /**
     * Built on first call rather than in a lifecycle hook, so any public method can come first.
     * Later calls return the same list.
     */
    private IEmptyRecyclerView getVoucherList() {
        if (voucherList == null) {
            TextView title = findView(R.id.tv_title);
            title.setText("代金券");
            voucherList = findView(R.id.rv_voucher_list);
            voucherList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new PayVoucherAdapter() {
            };
            voucherList.setAdapter(adapter);
        }
        return voucherList;
    }

    /**
     * The retry button of the error state runs the listener.
     */
    public void setOnReloadListener(Runnable listener) {
        // The list takes a Kotlin function, so the lambda must return Unit.INSTANCE after running
        // the listener.
        getVoucherList().setReloadClickListener(() -> {
            listener.run();
            return Unit.INSTANCE;
        });
    }

    /**
     * An empty list shows the empty state.
     */
    public void showVouchers(List<VoucherInfo> vouchers) {
        IEmptyRecyclerView list = getVoucherList();
        // Clears any earlier error code before new data arrives, so an empty result shows the
        // empty state instead of the old error.
        list.resetStateCode();
        adapter.setDataList(vouchers);
    }

    /**
     * Clears the list so the error state for the code shows.
     */
    public void showLoadError(ResultCode code) {
        IEmptyRecyclerView list = getVoucherList();
        // The data is emptied before the code is set, so the error state replaces any vouchers
        // shown earlier.
        adapter.setDataList(null);
        list.setStateCode(code.code());
    }
}
