/*
 * Fetches course data through CourseApi and passes each outcome to the bound CourseDetailPresenter
 * view. Every public method hands one or two requests to the inherited subscribe with a success
 * handler and a failure handler, and the private on-methods turn results into view calls. Most
 * loaders come in a logged-in and an anonymous form that differ only in the endpoint called, while
 * playChapter picks between the two itself from UserPrefs. loadCourse and loadAnonymousCourse
 * start two requests at once and share a counter, a holder and a list between their handlers, so
 * the view gets the course only after both have answered.
 */
package com.zero.xbzx.module.course.presenter2;

import android.text.TextUtils;

import com.zero.xbzx.api.CourseApi;
import com.zero.xbzx.api.course.model.Chapter;
import com.zero.xbzx.api.course.model.ChapterComment;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.api.course.model.CourseIntroduction;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.course.detail.CourseDetailPresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

/**
 * The view and api fields used throughout come from BaseDataBinder; api is built by createApi.
 */
public class CoursePresenter extends BaseDataBinder<CourseDetailPresenter, CourseApi> {
    /**
     * Passes the purchased flag of the fetched course to onLoginChanged; a null result leaves the
     * view untouched.
     */
    private void onPurchaseStatusChecked(ResultResponse response) throws JSONException {
        if (response.getResult() != null) {
            view.onLoginChanged(((Course) response.getResult()).isPurchased());
        }
    }

    /**
     * The error callback is empty, so a failed lookup produces no view call at all.
     */
    public void checkPurchased(String courseId) {
        subscribe(api.getCourseById(courseId), response -> onPurchaseStatusChecked(response), (err, code) -> {});
    }

    /**
     * markPurchased is called only when a view is attached, a course came back and it is
     * purchased; any other outcome does nothing, so the view is never told a course is
     * unpurchased.
     */
    private void onCoursePurchaseChecked(ResultResponse response) throws JSONException {
        if (view != null && response.getResult() != null && ((Course) response.getResult()).isPurchased()) {
            view.markPurchased();
        }
    }

    public void notifyIfPurchased(String courseId) {
        subscribe(api.getCourseById(courseId), response -> onCoursePurchaseChecked(response), (err, code) -> {});
    }

    private void onAnonymousChapterCommentsLoaded(ResultResponse response) throws JSONException {
        // The result is handed over as-is, including null, with no check.
        view.showComments((List) response.getResult());
    }

    private void onAnonymousChapterCommentsFailed(String err, ResultCode code) {
        // Only the ResultCode reaches the view; the error text is dropped.
        view.showCommentError(code);
    }

    public void loadAnonymousChapterComments(String courseId, int chapterIndex) {
        subscribe(api.getAnonymousChapterComments(courseId, chapterIndex),
                response -> onAnonymousChapterCommentsLoaded(response),
                (err, code) -> onAnonymousChapterCommentsFailed(err, code));
    }

    private void onAnonymousChaptersLoaded(ResultResponse response) throws JSONException {
        if (response.getResult() != null) {
            view.showChapters((List) response.getResult());
        }
    }

    /**
     * Server text is printed only when present, but finishChapterLoading runs in every failure so
     * the view can end its chapter-loading state even without a message.
     */
    private void onAnonymousChaptersFailed(String err, ResultCode code) {
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
        }
        view.finishChapterLoading();
    }

    public void loadAnonymousChapters(String courseId, int chapterIndex) {
        subscribe(api.getAnonymousChapters(courseId, chapterIndex),
                response -> onAnonymousChaptersLoaded(response),
                (err, code) -> onAnonymousChaptersFailed(err, code));
    }

    /**
     * Each of the two requests started by loadAnonymousCourse increments the shared count, and
     * whichever succeeds second sees 2. Example: chapters arrive first (count 1, nothing shown),
     * then the course (count 2, showCourse with both).
     */
    private void onAnonymousCourseFetched(int[] count, AtomicReference courseArt, List chapters, ResultResponse response) throws JSONException {
        count[0] = count[0] + 1;
        // Stored before the check so that onAnonymousChapterListFetched can read it if the
        // chapters finish last.
        courseArt.set((Course) response.getResult());
        // the course is shown once both the course and its chapters have arrived
        if (count[0] == 2) {
            view.dismissToast();
            this.view.showCourse((Course) courseArt.get(), chapters);
        }
    }

    private void onAnonymousCourseFailed(String err, ResultCode code) {
        // With no server text a fixed fallback message is printed instead.
        view.dismissToast();
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
            return;
        }
        view.printMessage("获取课程信息失败");
    }

    private void onAnonymousChapterListFetched(int[] count, List chapters, AtomicReference courseArt, ResultResponse response) throws JSONException {
        count[0] = count[0] + 1;
        // Fills the same list object that onAnonymousCourseFetched passes on, so showCourse sees
        // the chapters whichever handler runs last.
        chapters.addAll((Collection) response.getResult());
        // Failure handlers do not increment count, so if the other request failed the total stays
        // at 1 and only the error message is shown.
        if (count[0] == 2) {
            view.dismissToast();
            this.view.showCourse((Course) courseArt.get(), chapters);
        }
    }

    private void onAnonymousChapterListFailed(String err, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
            return;
        }
        view.printMessage("获取课程信息失败");
    }

    /**
     * The counter is a one-element array and the course an AtomicReference so the lambdas can
     * update state captured from this call; each call builds fresh state, so overlapping loads
     * keep separate counts.
     */
    public void loadAnonymousCourse(String courseId) {
        view.showLoading();
        int[] count = {0};
        AtomicReference courseArt = new AtomicReference();
        List chapters = new ArrayList();
        subscribe(api.getAnonymousCourseById(courseId),
                response -> onAnonymousCourseFetched(count, courseArt, chapters, response),
                (err, code) -> onAnonymousCourseFailed(err, code));
        // The chapter list for the combined view is always requested starting at index 1.
        subscribe(api.getAnonymousChapters(courseId, 1),
                response -> onAnonymousChapterListFetched(count, chapters, courseArt, response),
                (err, code) -> onAnonymousChapterListFailed(err, code));
    }

    /**
     * A null introduction is treated as content not ready yet, and a fixed notice is shown
     * instead.
     */
    private void onAnonymousIntroductionFetched(ResultResponse response) throws JSONException {
        view.dismissToast();
        if (response.getResult() != null) {
            view.showIntroduction((CourseIntroduction) response.getResult());
        } else {
            view.printMessage("课程更新中，请稍后再来~");
        }
    }

    /**
     * When the server gives no text the indicator just closes with no message.
     */
    private void onAnonymousIntroductionFailed(String err, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
        }
    }

    public void loadAnonymousIntroduction(String courseId) {
        view.showLoading();
        subscribe(api.getAnonymousIntroduction(courseId),
                response -> onAnonymousIntroductionFetched(response),
                (err, code) -> onAnonymousIntroductionFailed(err, code));
    }

    private void onChapterCommentsLoaded(ResultResponse response) throws JSONException {
        view.showComments((List) response.getResult());
    }

    private void onChapterCommentsFailed(String err, ResultCode code) {
        view.showCommentError(code);
    }

    /**
     * Same handling as loadAnonymousChapterComments but against the logged-in endpoint.
     */
    public void loadChapterComments(String id, int page) {
        subscribe(api.getChapterComments(id, page),
                response -> onChapterCommentsLoaded(response),
                (err, code) -> onChapterCommentsFailed(err, code));
    }

    private void onChaptersLoaded(ResultResponse response) throws JSONException {
        if (response.getResult() != null) {
            view.showChapters((List) response.getResult());
        }
    }

    private void onChaptersFailed(String err, ResultCode code) {
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
        }
        view.finishChapterLoading();
    }

    /**
     * Same handling as loadAnonymousChapters but against the logged-in endpoint.
     */
    public void loadChapters(String courseId, int chapterIndex) {
        subscribe(api.getChapters(courseId, chapterIndex),
                response -> onChaptersLoaded(response),
                (err, code) -> onChaptersFailed(err, code));
    }

    /**
     * Logged-in counterpart of onAnonymousCourseFetched; count, courseArt and chapters are the
     * state created in loadCourse.
     */
    private void onCourseFetched(int[] count, AtomicReference courseArt, List chapters, ResultResponse response) throws JSONException {
        count[0] = count[0] + 1;
        courseArt.set((Course) response.getResult());
        // the course is shown once both the course and its chapters have arrived
        if (count[0] == 2) {
            view.dismissToast();
            this.view.showCourse((Course) courseArt.get(), chapters);
        }
    }

    private void onCourseFailed(String err, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
            return;
        }
        view.printMessage("获取课程信息失败");
    }

    /**
     * Whichever of this and onCourseFetched brings count to 2 shows the course built from the
     * shared holder and list.
     */
    private void onChapterListFetched(int[] count, List chapters, AtomicReference courseArt, ResultResponse response) throws JSONException {
        count[0] = count[0] + 1;
        chapters.addAll((Collection) response.getResult());
        if (count[0] == 2) {
            view.dismissToast();
            this.view.showCourse((Course) courseArt.get(), chapters);
        }
    }

    private void onChapterListFailed(String err, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
            return;
        }
        view.printMessage("获取课程信息失败");
    }

    /**
     * Same two-request join as loadAnonymousCourse, using getCourseById and getChapters instead of
     * the anonymous endpoints.
     */
    public void loadCourse(String courseId) {
        view.showLoading();
        int[] count = {0};
        AtomicReference courseArt = new AtomicReference();
        List chapters = new ArrayList();
        subscribe(api.getCourseById(courseId),
                response -> onCourseFetched(count, courseArt, chapters, response),
                (err, code) -> onCourseFailed(err, code));
        subscribe(api.getChapters(courseId, 1),
                response -> onChapterListFetched(count, chapters, courseArt, response),
                (err, code) -> onChapterListFailed(err, code));
    }

    private void onIntroductionFetched(ResultResponse response) throws JSONException {
        view.dismissToast();
        if (response.getResult() != null) {
            view.showIntroduction((CourseIntroduction) response.getResult());
        } else {
            view.printMessage("课程更新中，请稍后再来~");
        }
    }

    private void onIntroductionFailed(String err, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(err)) {
            view.printMessage(err);
        }
    }

    public void loadIntroduction(String courseId) {
        view.showLoading();
        subscribe(api.getIntroduction(courseId),
                response -> onIntroductionFetched(response),
                (err, code) -> onIntroductionFailed(err, code));
    }

    @Override
    protected CourseApi createApi() {
        // Supplies the Retrofit-backed CourseApi that the base class exposes as api.
        return RetrofitHelper.create(CourseApi.class);
    }

    /**
     * Tells the view playback started with the returned chapter, then, if the view holds a course,
     * records the response timestamp as that course's play time.
     */
    private void onChapterPlayed(ResultResponse response) throws JSONException {
        this.view.onPlayStarted((Chapter) response.getResult());
        if (this.view.course != null) {
            this.view.course.setPlayTime(response.getTimestamp());
        }
    }

    /**
     * Adds the comment object from the response, not the one passed to sendChapterComment.
     */
    private void onCommentSent(ResultResponse response) throws JSONException {
        view.dismissToast();
        view.addComment((ChapterComment) response.getResult());
    }

    /**
     * Both outcomes dismiss the progress message shown by sendChapterComment; a fixed text is
     * used when the server gives no message.
     */
    private void onCommentFailed(String err, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(err)) {
            view.printMessage("提交失败");
        } else {
            view.printMessage(err);
        }
    }

    /**
     * The logged-in observable is built first and replaced by the anonymous one when no user is
     * logged in; only the chosen one is subscribed, and failures are ignored.
     */
    public void playChapter(String id) {
        Observable<? extends ResultResponse> art = api.playChapter(id);
        if (!UserPrefs.isLoggedIn()) {
            art = api.playAnonymousChapter(id);
        }
        subscribe(art, response -> onChapterPlayed(response), (err, code) -> {});
    }

    public void sendChapterComment(ChapterComment comment) {
        // Printed before the request starts so the message is visible while it runs.
        view.printMessage("评论提交中...");
        subscribe(api.sendChapterComment(comment),
                response -> onCommentSent(response),
                (err, code) -> onCommentFailed(err, code));
    }
}
