package com.zero.xbzx.module.common.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.activity.activityapi.ReadWorkActivityApi;
import com.zero.xbzx.api.activity.mode.GroupImagesInfo;
import com.zero.xbzx.api.activity.mode.ImageBarrage;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.common.view.ReadWorkViewDelegate;
import com.zero.xbzx.ui.UIToast;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the work viewer (ReadWorkActivity): a group's work images, its likes and barrages.
 * The "work_key" of the screen picks which images of the group are read; a cloud work always reads
 * the remarks group's images.
 */
public class ReadWorkBinder extends BaseDataBinder<ReadWorkViewDelegate, ReadWorkActivityApi> {
    /**
     * Images still waiting to be read (the default when the screen gets no work_key).
     */
    public static final int WORK_TODO_REMARKS = 0;
    /**
     * Images already read.
     */
    public static final int WORK_DONE_REMARKS = 1;
    /**
     * Signed images; their likes and barrages go to the sign calls.
     */
    public static final int WORK_SIGN = 2;

    private String groupId;
    private boolean cloudWork;

    @Override
    protected ReadWorkActivityApi createApi() {
        return RetrofitHelper.create(ReadWorkActivityApi.class);
    }

    /**
     * Loads the images into view; later like and barrage calls go to this groupId.
     */
    public void loadWork(ReadWorkViewDelegate view, int workKey, String groupId, boolean isCloudWork) {
        setView(view);
        this.groupId = groupId;
        this.cloudWork = isCloudWork;
        Observable<ResultResponse<GroupImagesInfo>> request;
        if (isCloudWork) {
            request = api.viewCloudWrokImages(groupId);
        } else if (workKey == WORK_SIGN) {
            request = api.viewSignImages(groupId);
        } else if (workKey == WORK_DONE_REMARKS) {
            request = api.viewDoneRemarksImages(groupId);
        } else {
            request = api.viewTodoRemarksImages(groupId);
        }
        subscribe(request, response -> view.showWork(response.getResult(), workKey, this),
                (message, code) -> view.showLoadError(message));
    }

    /**
     * A teacher's cloud work is edited on the remarks group's own images: they are loaded and the
     * view opens its edit mode on them. Nothing is shown once the screen is closing.
     */
    public void editCloudWork(Activity activity, String groupId, ReadWorkViewDelegate view) {
        subscribe(api.viewCloudWrokImages(groupId), response -> {
            if (activity.isFinishing()) {
                return;
            }
            this.groupId = groupId;
            this.cloudWork = true;
            view.showWork(response.getResult(), WORK_TODO_REMARKS, this);
            view.startEdit();
        }, (message, code) -> UIToast.show(TextUtils.isEmpty(message) ? "加载失败，请稍后重试" : message));
    }

    public void like(int workKey) {
        Observable<ResultResponse<Boolean>> request = isSign(workKey)
                ? api.signThumbup(groupId) : api.remarksThumbup(groupId);
        subscribe(request, response -> {
            if (!Boolean.TRUE.equals(response.getResult())) {
                view.onLikeFailed(response.getMessage());
            }
        }, (message, code) -> view.onLikeFailed(message));
    }

    public void sendBarrage(int workKey, String content) {
        Map<String, String> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("content", content);
        Observable<ResultResponse<ImageBarrage>> request = isSign(workKey)
                ? api.signBarrage(body) : api.remarksBarrage(body);
        subscribe(request, response -> view.onBarrageSent(content),
                (message, code) -> view.onBarrageFailed(message));
    }

    /**
     * No call of the app saves answers written on a work (ReadWorkActivityApi only reads images
     * and posts likes, barrages and teachers' marks), so the answers cannot be kept and the user is
     * told so.
     */
    public void saveAnswers(int workKey, String groupId) {
        UIToast.show("作答保存失败，请稍后重试");
    }

    private boolean isSign(int workKey) {
        return !cloudWork && workKey == WORK_SIGN;
    }
}
