/*
 * Drives the student home screen: background pictures, the welcome-challenge status and the
 * study-group list. loadBackground re-downloads cached picture URLs when the stored group-study
 * time is today. Otherwise it fetches new lists through BgResponseFunction, whose map step stores
 * them, records the timestamp and downloads every picture. For groups, loadPage(1) merges local
 * unread counts, the last chat message and the newer update time into each server group, writes
 * them to the local database, and shows the groups read back through GroupQueries. Unless the
 * study-data flag is already set, showGroups then starts loadPage(2), which stores each later page
 * and goes on until an empty page sets the flag.
 */
package com.zero.xbzx.module.home.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.activity.activityapi.StudentActivityApi;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.api.studygroup.WelcomeChallengeApi;
import com.zero.xbzx.api.studygroup.model.ChallengeVo;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.FileHelper2;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.format.FileDownloader;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.home.view.StudentMessageView;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentHomePresenter extends BaseDataBinder<StudentMessageView, StudentActivityApi> {
    /**
     * DAO that saveStudyGroups uses to write each later page of groups.
     */
    private StudyGroupDao studyGroupDao = DatabaseManager.getInstance()
            .getDaoSession()
            .getStudyGroupDao();

    public StudentHomePresenter() {
        DatabaseManager.getInstance().getDaoSession().getSystemNotifyDao();
    }

    @Override
    protected StudentActivityApi createApi() {
        return RetrofitHelper.create(StudentActivityApi.class);
    }

    @SuppressLint("CheckResult")
    public void loadBackground() {
        // The pictures were already fetched today, so no request is made; the URLs stored in
        // SpCache are downloaded again, and downloadPicture skips any file already present.
        if (DateUtils.isToday(UserPrefs.getGroupStudyTime())) {
            try {
                List<String> listPictures =
                        SpCache.getList("group_study_picture", String.class);
                List<String> listShares =
                        SpCache.getList("group_shares_picture", String.class);

                // Both lists must be non-empty; if either is empty nothing happens, and the return
                // below still prevents a network fetch today.
                if (!listPictures.isEmpty() && !listShares.isEmpty()) {
                    // Runs the downloads on the io scheduler; downloadAllPictures never signals
                    // the emitter, so the empty callbacks only subscribe the chain.
                    Observable.create(emitter ->
                            downloadAllPictures(listPictures, listShares, emitter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((o) -> {
                            }, (e) -> {
                            });
                }
            } catch (Exception e) {
                // A failure reading the cached lists is only printed, and the method still returns
                // without a fetch.
                e.printStackTrace();
            }

            return;
        }

        // The map step runs cachePictureResponse in the stream, so lists, timestamp and downloads
        // are handled before the empty success callback.
        subscribe(api.acquireBg().map(new BgResponseFunction(this)), (b) -> {
        }, (s, code) -> {
        });
    }

    private void downloadAllPictures(List<String> listPictures,
                                     List<String> listShares,
                                     ObservableEmitter emitter) throws Exception {
        // Background pictures are requested first, then share pictures, one URL at a time in list
        // order.
        for (int i = 0; i < listPictures.size(); i++) {
            downloadPicture(listPictures.get(i));
        }

        for (int i = 0; i < listShares.size(); i++) {
            downloadPicture(listShares.get(i));
        }
    }

    @SuppressLint("LongLogTag")
    public void loadChallengeInfo() {
        subscribe(RetrofitHelper.create(WelcomeChallengeApi.class)
                        .getChallengeInfo(),
                (response) -> {
                    handleChallengeStatus(response);
                }, (s, code) -> {
                });
    }

    private void handleChallengeStatus(ResultResponse finalResponse) throws JSONException {
        ChallengeVo vo = (ChallengeVo) finalResponse.getResult();
        // Only a user status of 1 is saved, together with the current time, and switches the view
        // to its free view; any other status or a null field changes nothing.
        if (vo != null && vo.getUserInfo() != null
                && vo.getUserInfo().getStatus() == 1) {
            StudentPrefs.saveChallengeInfo(vo.getUserInfo().getStatus(), System.currentTimeMillis());
            if (view != null) {
                view.showFreeView();
            }
        }
    }

    public void loadPage(int page) {
        // Page 1 takes the merge-and-show path, and any other page only stores its groups and
        // moves on to the next page.
        if (page == 1) {
            loadFirstPage();
        } else {
            loadUserPage(page);
        }
    }

    public void loadUserPage(int page) {
        // ResultInsertFunction stores the page in the database inside the map, before
        // handleGroupPage decides whether to fetch the next one; the empty error handler ends the
        // chain silently.
        subscribe(api.getStudenUsertListNew(page)
                        .map(new ResultInsertFunction(this)),
                (response) -> {
                    handleGroupPage(page, response);
                }, (s, code) -> {
                });
    }

    public void loadFirstPage() {
        // With no attached view the first page is not requested, so the background paging that
        // showGroups starts does not run either.
        if (view == null) {
            return;
        }

        // loadGroupDetails does the database merge inside the stream, and showGroups receives the
        // list it returns instead of the raw response.
        subscribe(api.getStudenUsertListNew(1)
                        .map((response) -> loadGroupDetails(response)),
                (groups) -> {
                    showGroups(groups);
                }, (s, code) -> {
                    showError(s, code);
                });
    }

    /**
     * Public so ResultInsertFunction can call it from the stream.
     */
    public ResultResponse insertGroups(final ResultResponse resultResponse) throws Exception {
        saveStudyGroups(resultResponse);
        return resultResponse;
    }

    private ResultResponse saveStudyGroups(ResultResponse resultResponse) throws Exception {
        // A null or empty page writes nothing; the cast requires the result to be an ArrayList of
        // StudyGroup.
        if (resultResponse.getResult() != null && !((ArrayList) resultResponse.getResult()).isEmpty()) {
            studyGroupDao.insertOrReplaceInTx((Iterable<StudyGroup>) resultResponse.getResult());
        }
        return resultResponse;
    }

    private void handleGroupPage(int page, final ResultResponse resultResponse) throws JSONException {
        // Example: page 2 has groups, so loadPage(3) runs, then page 4, and so on; the first empty
        // page sets the study-data flag and paging stops.
        if (resultResponse.getResult() != null && !((ArrayList) resultResponse.getResult()).isEmpty()) {
            loadPage(page + 1);
        } else {
            UserPrefs.setStudyDataLoaded(true);
        }
    }

    /**
     * 加载对应的群组详情
     */
    private List loadGroupDetails(ResultResponse resultResponse) throws Exception {
        // With a null result the merge is skipped, but the local groups are still read back and
        // returned.
        if (resultResponse.getResult() != null) {
            List<StudyGroup> groups = (List<StudyGroup>) resultResponse.getResult();
            AbstractDao<StudyGroup, ?> stuGroupDao = DatabaseManager.getInstance()
                    .getDaoSession()
                    .getStudyGroupDao();

            AbstractDao<UnReadMessage, ?> unReadMessageDao = DatabaseManager.getInstance()
                    .getDaoSession()
                    .getUnReadMessageDao();
            AbstractDao<UnReadActionMessage, ?> unReadActionMessageDao = DatabaseManager.getInstance()
                    .getDaoSession()
                    .getUnReadActionMessageDao();

            AbstractDao<StudyGroupChatMessage, ?> chatMessageDao = DatabaseManager.getInstance()
                    .getDaoSession()
                    .getStudyGroupChatMessageDao();

            for (int i = 0; i < groups.size(); i++) {
                StudyGroup stu = groups.get(i);
                // Null entries are skipped; each other group gets its unread state, last message
                // and update time before it is written.
                if (stu != null) {
                    UnReadMessage unReadMessage = unReadMessageDao.queryBuilder()
                            .where(UnReadMessageDao.Properties.StudyId.eq(stu.getStudyId()))
                            .limit(1)
                            .unique();

                    // A group with no unread row shows 0.
                    int count = (unReadMessage == null) ? 0 : unReadMessage.getCount();
                    stu.setUnReadCount(count);

                    UnReadActionMessage unReadActionMessage =
                            unReadActionMessageDao.queryBuilder()
                                    .where(UnReadActionMessageDao.Properties.StudyId.eq(stu.getStudyId()))
                                    .limit(1)
                                    .unique();

                    // Any unread-action row for the group marks it as having unread actions.
                    stu.setHaveUnReadAction(unReadActionMessage == null ? false : true);

                    // Newest chat message by CreateTime, used as the group's last message.
                    StudyGroupChatMessage chatMessage =
                            chatMessageDao.queryBuilder()
                                    .where(StudyGroupChatMessageDao.Properties.StudyId.eq(stu.getStudyId()))
                                    .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)
                                    .limit(1)
                                    .build()
                                    .unique();
                    if (chatMessage != null) {
                        stu.setLastChatMessage(chatMessage);
                    }

                    // 保留本地较新的更新时间
                    StudyGroup localStudyGroup = stuGroupDao.queryBuilder()
                            .where(StudyGroupDao.Properties.StudyId.eq(stu.getStudyId()))
                            .limit(1)
                            .unique();
                    if (localStudyGroup != null) {
                        // Example: local 2000 and server 1500 keeps 2000; with server 2500 the
                        // server value stays.
                        if (localStudyGroup.getUpdateTime() > stu.getUpdateTime()) {
                            stu.setUpdateTime(localStudyGroup.getUpdateTime());
                        }
                    }

                    // Insert-or-replace, so a group already stored is overwritten with the merged
                    // values.
                    stuGroupDao.insertOrReplace(stu);
                }
            }
        }

        // Throws if the view was detached while the request ran, so no groups are read or shown.
        Objects.requireNonNull(view);
        // The view gets the groups read back through GroupQueries.queryStudyGroups(0, 15) after
        // the merge, not the server list.
        return GroupQueries.queryStudyGroups(0, 15);
    }

    private void showGroups(List groups) throws JSONException {
        if (view != null) {
            view.showGroups(groups);
            // Background paging from page 2 runs only until an empty page has set the flag; after
            // that, only page 1 is refreshed.
            if (!UserPrefs.isStudyDataLoaded()) {
                loadPage(2);
            }
        }
    }

    private void showError(String s, ResultCode resultCode) {
        if (view != null) {
            view.showError(resultCode);
            if (!TextUtils.isEmpty(s)) {
                view.printMessage(s);
            }
        }
    }

    /**
     * Public entry point for BgResponseFunction; it stores the lists and downloads inside the
     * stream and returns the response unchanged.
     */
    public ResultResponse cachePictureResponse(ResultResponse resultResponse) throws Exception {
        cachePictureLists(resultResponse);
        return resultResponse;
    }

    /**
     * 如果缓存图片有任何一个不存在，则下载所有的图片
     *
     * @param redownload 是否重新下载，即下载新的一天缓存图片
     */
    private boolean cachePictures(boolean redownload) {
        List<String> listPictures = SpCache.getList("group_study_picture",
                String.class);
        List<String> listShares = SpCache.getList("group_shares_picture",
                String.class);

        // With redownload every URL in both lists is requested, and downloadPicture still skips
        // files that already exist.
        if (redownload) {
            for (int i = 0; i < listPictures.size(); i++) {
                downloadPicture(listPictures.get(i));
            }

            for (int i = 0; i < listShares.size(); i++) {
                downloadPicture(listShares.get(i));
            }

            return false;
        } else {
            // Only the background list is checked, using its last index; if the check reports it
            // cached, no download is started.
            boolean cached = FileHelper2.isImageCached(listPictures, listPictures.size() - 1);
            if (cached) {
                return true;
            }

            for (int i = 0; i < listPictures.size(); i++) {
                downloadPicture(listPictures.get(i));
            }

            for (int i = 0; i < listShares.size(); i++) {
                downloadPicture(listShares.get(i));
            }
            return true;
        }
    }

    private void downloadPicture(String url) {
        File cacheDir = new File(AlarmHelper.instance.getCachePath());
        // Example: ".../img/bg1.png" gives "bg1.png", then "bg1" after the extension is cut, saved
        // as "bg1" plus the timing suffix; a URL ending in "/" gives an empty name and is skipped.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        final String timingSuffix = AlarmHelper.instance.getTimingSuffix();
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        File outputFile = new File(cacheDir, fileName + timingSuffix);
        if (outputFile.exists()) {
            // 图片本地已缓存，则不用缓存
            return;
        }
        // The download goes to a ".temp" file, so a partial download never sits under the final
        // name; a stale temp from an earlier attempt is removed first.
        File tempFile = new File(cacheDir, fileName + ".temp");
        if(tempFile.exists()){
            tempFile.delete();
        }

        String finalFileName = fileName;
        // On success any existing final file is removed and the temp file is renamed into place;
        // the failure callback does nothing, so the temp file stays until the next attempt removes
        // it.
        FileDownloader.INSTANCE.downloadFile(url, tempFile, () -> {
            File file2 = new File(cacheDir, finalFileName + timingSuffix);
            if (file2.exists()) {
                file2.delete();
            }
            tempFile.renameTo(new File(cacheDir, finalFileName +
                    timingSuffix));
            return null;
        }, () -> null);
    }

    private ResultResponse cachePictureLists(final ResultResponse resultResponse) throws Exception {
        // The result must be a Gson JsonObject; it is copied into org.json, and a missing "bgs" or
        // "shares" array throws before anything is stored.
        JsonObject result = (JsonObject) resultResponse.getResult();
        JSONObject json = new JSONObject(result.toString());
        JSONArray listPictures = json.getJSONArray("bgs");
        JSONArray listShares = json.getJSONArray("shares");

        List<String> list = new ArrayList();
        for (int i = 0; i < listPictures.length(); i++) {
            list.add(listPictures.get(i).toString());
        }
        SpCache.putList("group_study_picture", list);

        List<String> listShareBg = new ArrayList();
        for (int i = 0; i < listShares.length(); i++) {
            listShareBg.add(listShares.get(i).toString());
        }
        SpCache.putList("group_shares_picture", listShareBg);

        // Storing the response timestamp is what lets a later loadBackground that same day take
        // the cached branch instead of fetching.
        UserPrefs.setGroupStudyTime(resultResponse.getTimestamp());

        // Called with true, so every URL is requested; files already on disk are skipped by
        // downloadPicture.
        cachePictures(true);

        return resultResponse;
    }
}
