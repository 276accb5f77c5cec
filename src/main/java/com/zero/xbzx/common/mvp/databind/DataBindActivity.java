/*
 * Gives a presenter activity a data binder. The binder is made by getDataBinder() as the activity
 * is constructed, dropped in onDestroy(), and made again in onRestoreInstanceState() if it is
 * null.
 */
package com.zero.xbzx.common.mvp.databind;

import android.os.Bundle;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;

public abstract class DataBindActivity<T extends ViewLifecycle, D extends DataBinder>
        extends PresenterActivity<T> {

    /**
     * This initializer runs before any subclass fields are set, so getDataBinder() cannot use
     * them.
     */
    protected D mBinder = getDataBinder();

    public  abstract D getDataBinder();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBinder = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mBinder == null) {
            mBinder = getDataBinder();
        }
    }
}
