/*
 * Binds a MyTeacherViewDelegate without any service interface, since createApi returns null and
 * this class makes no requests of its own.
 */
package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.api.MyTeacherApi;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.module.chat.view.MyTeacherViewDelegate;

public class BlankTeacherPresenter extends BaseDataBinder<MyTeacherViewDelegate, MyTeacherApi> {
    @Override
    protected MyTeacherApi createApi() {
        return null;
    }
}
