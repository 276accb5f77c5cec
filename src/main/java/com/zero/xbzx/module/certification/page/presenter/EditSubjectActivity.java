/*
 * Pairs the edit-subject view delegate with a new data binder. In onCreate the views are
 * initialized first and the binder is bound once afterwards, so binding finds the views already
 * set up.
 */
package com.zero.xbzx.module.certification.page.presenter;

import android.os.Bundle;

import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.certify.subject.binder.EditSubjectDataBinder;
import com.zero.xbzx.module.certify.subject.view.EditSubjectViewDelegate;

public class EditSubjectActivity extends BaseActivity<EditSubjectViewDelegate, EditSubjectDataBinder> {

    @Override
    protected Class<EditSubjectViewDelegate> getViewDelegateClass() {
        return EditSubjectViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
        mBinder.bindView(mViewDelegate);
    }

    @Override
    public EditSubjectDataBinder getDataBinder() {
        return new EditSubjectDataBinder();
    }
}
