package com.zero.xbzx.common.okhttp;

import com.zero.xbzx.common.error.UncheckedAppException;
import com.zero.xbzx.common.utils.NetworkUtils2;
import com.zero.xbzx.common.utils.ViewUtils;

import j.g0;
import j.y;

import java.io.IOException;

public class NetInterceptor implements y {

    @Override
    public g0 intercept(a chain) throws IOException {
        if (!NetworkUtils2.isNetworkConnected()) {
            ViewUtils.dismissLoadingDialog();
            throw new UncheckedAppException();
        }

        return chain.d(chain.request());
    }
}
