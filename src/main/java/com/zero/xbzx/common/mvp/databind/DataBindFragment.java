/*
 * Gives a presenter fragment a data binder under two field names. createBinder() makes it in the
 * constructor, onDestroy() clears it, and onViewStateRestored() makes it again if it is missing.
 * Every change goes through setBinder(), which keeps both names pointing at the same object.
 */
package com.zero.xbzx.common.mvp.databind;

import android.os.Bundle;

import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.presenter.PresenterFragment;

public abstract class DataBindFragment<T extends ViewLifecycle, D extends DataBinder>
        extends PresenterFragment<T> {
    protected D binder;
    /**
     * The binder under the name the activity side uses; always the same object as binder.
     */
    protected D mBinder;

    public abstract D createBinder();

    /**
     * The only place either field is assigned, which keeps binder and mBinder equal.
     */
    private void setBinder(D binder) {
        this.binder = binder;
        this.mBinder = binder;
    }

    public DataBindFragment() {
        setBinder(createBinder());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setBinder(null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (binder == null) {
            setBinder(createBinder());
        }
    }

}
