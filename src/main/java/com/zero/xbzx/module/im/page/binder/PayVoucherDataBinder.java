package com.zero.xbzx.module.im.page.binder;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.PayVoucherInfo;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.im.page.view.PayVoucherViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表数据：充值时用充值代金券，否则用答疑支付代金券
 */
public class PayVoucherDataBinder extends BaseDataBinder<PayVoucherViewDelegate, PayApi> {

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    /**
     * With showCanUse only the usable vouchers are listed; otherwise the usable ones come first,
     * followed by the unusable ones.
     */
    public void loadVouchers(PayVoucherViewDelegate delegate, boolean isRecharge, boolean showCanUse) {
        subscribe(isRecharge ? api.getRechargeVoucherList() : api.getVoucherPayList(), response -> {
            PayVoucherInfo info = response.getResult();
            List<VoucherInfo> vouchers = new ArrayList<>();
            if (info != null) {
                if (info.getAvailableVoucherList() != null) {
                    vouchers.addAll(info.getAvailableVoucherList());
                }
                if (!showCanUse && info.getDisableVoucherList() != null) {
                    vouchers.addAll(info.getDisableVoucherList());
                }
            }
            delegate.showVouchers(vouchers);
        }, (message, code) -> {
            if (message != null && !message.trim().isEmpty()) {
                ToastUtils.showToast(message);
            }
            delegate.showLoadError(code);
        });
    }

    public void release() {
        dispose();
    }
}
