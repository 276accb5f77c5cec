/*
 * Base class for screens that show one piece of work. onCreate copies the intent extras into the
 * fields, calls the subclass's initView and then asks ReadWorkBinder to load the work into the
 * view delegate. The full click handling is attached only after the delegate reports that its
 * views are ready. finish saves the answers through the binder when the delegate flags them and
 * noSaveOnFinish is not set.
 */
package com.zero.xbzx.module.common.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.common.binder.ReadWorkBinder;
import com.zero.xbzx.module.common.view.ReadWorkViewDelegate;

public abstract class ReadWorkActivity<T extends ReadWorkViewDelegate>  extends BaseActivity<T, ReadWorkBinder> {
    public  int workKey; //试题标记码
    public boolean onlyReadWork = false;//只读试题
    public boolean isCloudWork = false;    //区分是否是云库试题
    public boolean teacherCloudWork = false;    //区分是否是教师云库试题
    protected boolean noSaveOnFinish = false;    //为true时退出不保存作答答案
    protected String groupId;    //群组ID

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // Only the back icon is wired here, so the page can be left before the delegate's views
        // are ready; the listener set in onCreate also handles that icon once they are.
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                ReadWorkActivity.this.finish();
            }
        }, R.id.iv_navigate_icon);
    }

    @Override
    public void finish() {
        if (mViewDelegate.needSaveAnswer && !noSaveOnFinish) {
            mBinder.saveAnswers(workKey, groupId);
        }
        super.finish();
        // The custom transition has to be set right after super.finish for it to replace the
        // default exit animation.
        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        int selectIndex = getIntent().getIntExtra("select_index", 0);
        // A missing work_key extra yields 0, and that 0 is still passed to loadWork and later to
        // saveAnswers.
        workKey = getIntent().getIntExtra("work_key", 0);
        onlyReadWork = getIntent().getBooleanExtra("only_read_work", false);
        isCloudWork = getIntent().getBooleanExtra("is_cloud_work", false);
        teacherCloudWork = getIntent().getBooleanExtra("teacher_cloud_work", false);
        // initView runs before loadWork, so any setup a subclass does on the delegate is already
        // in place when the binder starts filling it.
        initView();
        mBinder.loadWork(mViewDelegate, workKey, groupId, isCloudWork);
        // All button handling depends on this callback; until the delegate fires it, taps on these
        // ids other than the back icon have no effect.
        mViewDelegate.setOnViewReadyListener(() -> {
            mViewDelegate.setOnClickListener(v -> {
                int id = v.getId();
                if (id == R.id.barrage_switch_layout) {
                    mViewDelegate.toggleBarrage();
                } else if (id == R.id.send_bt) {
                    mViewDelegate.send(workKey, mBinder);
                } else if (id == R.id.good_layout || id == R.id.likeIv) {
                    mViewDelegate.toggleLike();
                } else if (id == R.id.editIv || id == R.id.correct_btn) {
                    // Teacher cloud work is edited through the binder, which receives this
                    // activity and the group id; any other work is edited in place by the
                    // delegate.
                    if (teacherCloudWork) {
                        mBinder.editCloudWork(ReadWorkActivity.this, groupId, mViewDelegate);
                    } else {
                        mViewDelegate.startEdit();
                    }
                } else if (id == R.id.iv_navigate_icon) {
                    ReadWorkActivity.this.finish();
                }
            }, R.id.barrage_switch_layout, R.id.send_bt, R.id.good_layout, R.id.likeIv, R.id.editIv,
            R.id.iv_navigate_icon, R.id.correct_btn);
        });
    }

    @Override
    protected void onStop() {
        // The delegate is told that the page is stopping before the base class runs its own
        // onStop.
        mViewDelegate.onPageStop();
        super.onStop();
    }

    @Override
    public ReadWorkBinder getDataBinder() {
        return new ReadWorkBinder();
    }
}
