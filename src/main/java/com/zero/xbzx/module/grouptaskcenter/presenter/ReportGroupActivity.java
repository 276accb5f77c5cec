/*
 * Collects a report about a group. The group id and a report type integer come from the launching
 * intent, and the submit button gives the presenter and the group id to the view's submit. Photo
 * results with request code 233 or 666 either add one photo path or replace the shown photo list.
 * Leaving the screen cancels the presenter's report.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.grouptaskcenter.view.ReportGroupView;
import com.zero.xbzx.module.group.presenter.InformPresenter;

import java.util.ArrayList;

public class ReportGroupActivity extends BaseActivity<ReportGroupView, InformPresenter> {


    private String groupId;

    @Override
    public InformPresenter getDataBinder() {
        return new InformPresenter();
    }

    private void onViewClick(View view) {
        if (view.getId() == R.id.iv_navigate_icon) {
            finish();
        } else if (view.getId() == R.id.btn_ask_refund) {
            //提交举报资料
            mViewDelegate.submit(mBinder, groupId);
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> onViewClick(view), R.id.iv_navigate_icon, R.id.btn_ask_refund);
    }

    @Override
    protected Class<ReportGroupView> getViewDelegateClass() {
        return ReportGroupView.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Super runs first; then only OK results from the two photo request codes are handled.
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666)) {
            if (data.hasExtra("photo_path")) {
                mViewDelegate.addPhoto(data.getStringExtra("photo_path"));
            } else {
                ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photoList != null) {
                    // For 666, the view restores the selection before the photo list is shown.
                    if (requestCode == 666) {
                        mViewDelegate.restoreSelection(photoList);
                    }
                    mViewDelegate.showPhotos(photoList);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        // The report type defaults to 0 when the extra is missing.
        int type = intent.getIntExtra("report_type", 0);

        mViewDelegate.initViews(ReportGroupActivity.this,type);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDestroy() {
        // The pending report is cancelled before the base teardown runs.
        mBinder.cancelReport();
        super.onDestroy();
    }
}
