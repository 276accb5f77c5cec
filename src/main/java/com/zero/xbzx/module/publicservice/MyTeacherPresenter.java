/*
 * Drives a teacher list screen. It loads pages of met teachers or blacklisted teachers, and moves
 * teachers into or out of the blacklist and favourites. Each action calls an api method through
 * the inherited subscribe, with a success lambda and an error lambda that first dismiss the
 * progress toast. List loads pass page == 1 to the view as a first-page flag, and their responses
 * go through a mapper before the callbacks. Blacklist and favourite changes post an
 * event_like_state_update event whose TeacherLikeStateChange carries the teacher id and a true or
 * false flag.
 */
package com.zero.xbzx.module.publicservice;

import android.text.TextUtils;

import com.zero.xbzx.api.MyTeacherApi;
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical;
import com.zero.xbzx.api.question.model.TeacherLikeStateChange;
import com.zero.xbzx.api.user.model.enums.GradeAndSubject;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.chat.view.MyTeacherView;

import java.util.List;

import org.json.JSONException;

public class MyTeacherPresenter extends BaseDataBinder<MyTeacherView, MyTeacherApi> {
    @Override
    protected MyTeacherApi createApi() {
        return RetrofitHelper.create(MyTeacherApi.class);
    }

    public void meetTeachers(int page) {
        // MeetTeachersResultFunc runs on the response before either callback sees it.
        subscribe((api.meetTeachers(page).map(new MeetTeachersResultFunc(this))), (r) -> onMeetTeachersSuccess(page, (ResultResponse) r), (msg, code) -> onMeetTeachersError(page, msg, code));
    }

    private void onMeetTeachersSuccess(int page, ResultResponse r) throws JSONException {
        view.dismissToast();
        view.onTeachersLoaded((List) r.getResult(), page == 1);
    }

    private void onMeetTeachersError(int page, String msg, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(msg)) {
            view.printMessage(msg);
        }
        // An empty message is not printed, but onLoadFailed is still called with the code and the
        // first-page flag.
        view.onLoadFailed(code, page == 1);
    }

    public void loadBlackTeachers(int page) {
        // Same as meetTeachers but mapped through BlackTeachersResultFunc.
        subscribe(api.blackTeachers(page).map(new BlackTeachersResultFunc(this)), (r) -> onBlackTeachersSuccess(page, (ResultResponse) r), (msg, code) -> onBlackTeachersError(page, msg, code));
    }

    private void onBlackTeachersSuccess(int page, ResultResponse r) throws JSONException {
        view.dismissToast();
        view.onTeachersLoaded((List) r.getResult(), page == 1);
    }

    private void onBlackTeachersError(int page, String msg, ResultCode code) {
        view.dismissToast();
        if (!TextUtils.isEmpty(msg)) {
            view.printMessage(msg);
        }
        view.onLoadFailed(code, page == 1 ? true : false);
    }

    public void addBlacklist(String tid, int position) {
        // The submitting toast stays up until one of the two callbacks dismisses it.
        view.showToast("数据提交中...");

        subscribe(api.addBlacklist(tid), (r) -> onAddBlacklistSuccess(tid, position, r), (msg, code) -> onAddBlacklistError(msg, code));
    }

    private void onAddBlacklistSuccess(String tid, int position, ResultResponse r) throws JSONException {
        view.dismissToast();
        // The tid and position given to addBlacklist are passed back to the view unchanged.
        view.onTeacherMoved(tid, position);
        // Posts the same false flag as unlike and removeBlacklist.
        EventBus.getDefault().post(new Event("event_like_state_update", new TeacherLikeStateChange(4, tid, false)));
    }

    private void onAddBlacklistError(String msg, ResultCode code) {
        view.dismissToast();
        // Falls back to a fixed submission-failed text when the server sends no message. The
        // blacklist and like error handlers all follow this rule.
        if (TextUtils.isEmpty(msg)) {
            view.printMessage("数据提交失败");
        } else {
            view.printMessage(msg);
        }
    }

    public void removeBlacklist(String tid, int position) {
        view.showToast("数据提交中...");
        subscribe(api.removeBlacklist(tid), (r) -> onRemoveBlacklistSuccess(tid, position, r), (msg, code) -> onRemoveBlacklistError(msg, code));

    }

    private void onRemoveBlacklistSuccess(String tid, int position, ResultResponse r) throws JSONException {
        view.dismissToast();
        view.onTeacherRemoved(tid, position);
        EventBus.getDefault().post(new Event("event_like_state_update", new TeacherLikeStateChange(4, tid, false)));
    }

    private void onRemoveBlacklistError(String msg, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(msg)) {
            view.printMessage("数据提交失败");
        } else {
            view.printMessage(msg);
        }
    }

    public void like(String tid, int position) {
        view.showToast("数据提交中...");
        // The constant 2 is passed as the first argument to both like and unLike.
        subscribe(api.like(2, tid), (r) -> onLikeSuccess(tid, position, r), (msg, code) -> onLikeError(msg, code));
    }

    public void unlike(String tid, int position) {
        view.showToast("数据提交中...");
        subscribe(api.unLike(2, tid), (r) -> onUnlikeSuccess(tid, position, r), (msg, code) -> onUnlikeError(msg, code));

    }

    /**
     * Rewrites each teacher's comma-separated subject codes as a slash-joined list of
     * GradeAndSubject names, skipping codes that getSubject does not recognise. For codes "x,y,z"
     * where y is unknown, subjectsTxt becomes the name of x, a slash, and the name of z. A null
     * result list is left alone.
     */
    private void fillSubjectNames(ResultResponse<List<TeacherSampleStatistical>> r) {
        if (r.getResult() != null) {
            for (TeacherSampleStatistical teacherSampleStatistical : r.getResult()) {
                String subjects = teacherSampleStatistical.getSubjects();
                String[] split = subjects.split(",");
                // String.split drops trailing empty strings, so a value made only of commas, such
                // as ",,", gives length 0 and subjectsTxt is left unset. An empty string instead
                // gives one empty code.
                if (split.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < split.length; i++) {
                        GradeAndSubject gas = GradeAndSubject.getSubject(split[i]);
                        if (gas != null) {
                            // The separator goes only before the second and later recognised
                            // names, so no leading or doubled slash appears.
                            if (sb.length() > 0) {
                                sb.append("/");
                            }
                            sb.append(gas.name());
                        }
                    }
                    teacherSampleStatistical.setSubjectsTxt(sb.toString());
                }
            }
        }
    }

    private void onLikeSuccess(String tid, int position, ResultResponse r) throws JSONException {
        view.dismissToast();
        view.onFavorAdded(tid, position);
        EventBus.getDefault().post(new Event("event_like_state_update", new TeacherLikeStateChange(4, tid, true)));
    }

    private void onUnlikeSuccess(String tid, int position, ResultResponse r) throws JSONException {
        view.dismissToast();
        view.onFavorRemoved(tid, position);
        EventBus.getDefault().post(new Event("event_like_state_update", new TeacherLikeStateChange(4, tid, false)));
    }

    private void onLikeError(String msg, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(msg)) {
            view.printMessage("数据提交失败");
        } else {
            view.printMessage(msg);
        }
    }

    private void onUnlikeError(String msg, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(msg)) {
            view.printMessage("数据提交失败");
        } else {
            view.printMessage(msg);
        }
    }


    /**
     * Fills the subject text in place and returns the same response object.
     */
    private ResultResponse applySubjectNames(ResultResponse r) throws Exception {
        fillSubjectNames(r);
        return r;
    }


    /**
     * Identical to applySubjectNames; used on the blacklisted-teachers path.
     */
    private ResultResponse applySubjectNamesForLike(ResultResponse r) throws Exception {
        fillSubjectNames(r);
        return r;
    }

    /**
     * Adds subject text to a met-teachers response and returns it. Any failure is rethrown without
     * a checked-exception declaration, so this method fits callers that allow no throws clause.
     */
    public ResultResponse mapMeetTeachers(ResultResponse response) {
        try {
            applySubjectNames(response);
            return response;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same as mapMeetTeachers, but for a blacklisted-teachers response.
     */
    public ResultResponse mapBlackTeachers(ResultResponse response) {
        try {
            applySubjectNamesForLike(response);
            return response;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast throws the original throwable as-is. Returning RuntimeException lets
        // callers write throw rethrow(...), which the compiler treats as ending the method.
        throw (T) thrown;
    }
}
