/*
 * Likes or unlikes a comment on a topic through StudentActivityApi. A like sends the user's
 * nickname and avatar from UserPrefs along with the topic and comment ids; an unlike sends only
 * the ids. The singleton keeps one Disposable, so a new toggle disposes a pending one. Only
 * failures are reported: success just clears the Disposable.
 */
package com.zero.xbzx.module.interaction;

import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.module.account2.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ThumbsUpHelper {
    private static final ThumbsUpHelper INSTANCE = new ThumbsUpHelper();

    private Disposable disposable;

    private ThumbsUpHelper() {

    }

    public static ThumbsUpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 点赞或取消点赞
     */
    public void toggleThumbsUp(String topicId,
                               int commentId,
                               boolean isDelete,
                               ThumbsUpCallback callback) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

        StudentActivityApi api = RetrofitHelper.create(StudentActivityApi.class);
        // isDelete true means cancel; either response goes through ResultUtils.processorResult and
        // is observed on the main thread.
        disposable = (isDelete ? api.cancelThumbsUpApi(topicId, commentId)
                : api.thumbsUpApi(topicId, commentId, UserPrefs.getNickname(), UserPrefs.getAvatar()))
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ThumbsUpHelper.this.onToggleSuccess(result);
                }, throwable -> {
                    ThumbsUpHelper.this.onToggleError(callback, throwable);
                });
    }


    private void onToggleSuccess(ResultResponse result) throws Exception {
        disposable = null;
    }

    private void onToggleError(ThumbsUpCallback callback, Throwable throwable) throws Exception {
        disposable = null;
        // callback may be null, in which case a failure is dropped without notice.
        if (callback != null) {
            callback.onFailure();
        }
    }


    public interface ThumbsUpCallback {
        void onFailure();
    }
}
