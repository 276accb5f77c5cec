package com.zero.xbzx.module.chat.presenter;

import android.os.Bundle;

import com.zero.xbzx.api.chat.model.Assistantship;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.greendao.gen.AssistantshipDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.view.ApplyPublicServicePresenter;

/**
 * Application for public-welfare tutoring (公益服务), started by PublicServiceActivity with the
 * campaign id in the extra "id". Step 1 (EditTargetFragment) takes the learning target, step 2
 * (ApplyPublicServiceFragment) the applicant's details, photos and location and submits them; a
 * successful submit shows step 3 and answers RESULT_OK, so the caller switches to "under review".
 * The form is kept as a local draft (Assistantship table) per campaign and user, so an
 * application left half-way is filled in again on the next visit.
 */
public class ApplyPublicServiceActivity extends AppBaseActivity<ApplyPublicServicePresenter, BaseDataBinder> {

    private static final int LAST_INPUT_STEP = 2;
    private static final int DONE_STEP = 3;

    /**
     * The draft being edited; null until one is saved or found for this campaign and user.
     */
    private Assistantship assistantship;

    @Override
    protected Class<ApplyPublicServicePresenter> getViewDelegateClass() {
        return ApplyPublicServicePresenter.class;
    }

    @Override
    public BaseDataBinder getDataBinder() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sponsorId = getIntent().getStringExtra("id");
        mViewDelegate.setSponsorId(sponsorId == null ? "" : sponsorId);
        assistantship = findDraft(mViewDelegate.getSponsorId());
        mViewDelegate.refreshView();
    }

    private AssistantshipDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getAssistantshipDao();
    }

    private Assistantship findDraft(String sponsorId) {
        return dao().queryBuilder()
                .where(AssistantshipDao.Properties.SponsorId.eq(sponsorId),
                        AssistantshipDao.Properties.Username.eq(UserPrefs.getUserName()))
                .limit(1)
                .unique();
    }

    public Assistantship getAssistantship() {
        return assistantship;
    }

    public void setAssistantship(Assistantship assistantship) {
        this.assistantship = assistantship;
    }

    /**
     * The learning target entered on step 1 (trimmed); null before that step's view exists.
     */
    public String getSponsorName() {
        return mViewDelegate.getTargetText();
    }

    /**
     * Step 1 was filled in validly: keeps the draft and shows the next step.
     */
    public void advanceStep() {
        mViewDelegate.save();
        if (mViewDelegate.getStep() < LAST_INPUT_STEP) {
            mViewDelegate.setStep(mViewDelegate.getStep() + 1);
        }
        mViewDelegate.refreshView();
    }

    /**
     * The application was accepted by the server: the draft is dropped, step 3 is shown and the
     * caller gets RESULT_OK.
     */
    public void checkPermissions() {
        if (assistantship != null && assistantship.get_ID() != null) {
            dao().deleteByKey(assistantship.get_ID());
        }
        assistantship = null;
        mViewDelegate.setStep(DONE_STEP);
        mViewDelegate.updateStepViews();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back on step 2 returns to step 1; otherwise the draft is kept and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mViewDelegate.getStep() == LAST_INPUT_STEP) {
            mViewDelegate.save();
            mViewDelegate.setStep(1);
            mViewDelegate.refreshView();
            return;
        }
        if (mViewDelegate.getStep() < DONE_STEP) {
            mViewDelegate.save();
        }
        super.onBackPressed();
    }
}
