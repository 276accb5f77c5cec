/*
 * Connects the student chat screen to the server and the local greenDAO tables. Each public method
 * sends one request through subscribe, or through subscribeWithResult for marking a question
 * solved. Its success and error callbacks pass the outcome to a private handler, which writes
 * rows, updates the StudentChatView held in view, or posts EventBus events. Message loads write
 * the server list to the AoMessage table, then read back every stored row for the group, sorted by
 * create time, and hand that list to view.setMessages. Group refreshes copy locally held
 * evaluation and answer-info fields onto the fetched AoGroup before replacing the stored row.
 */
package com.zero.xbzx.module.publicservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.MyTeacherApi;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.api.evaluation.GroupServiceTagVo;
import com.zero.xbzx.api.evaluation.model.TeacherAnswerStaticInfo;
import com.zero.xbzx.api.question.StudentAnswerApi;
import com.zero.xbzx.api.question.model.TeacherLikeStateChange;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.api.user.model.Helps;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.StudentChatDelegate;
import com.zero.xbzx.module.chat.view.StudentChatView;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupEvaluationHelper;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.groupdb.GroupQueries;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentChatDataBinder extends BaseDataBinder<StudentChatView, UserChatApi> {
    /**
     * Set by setGroup and overwritten by onRefreshGroupResponse with the server result, which may
     * be null when the response carries none.
     */
    private AoGroup                          currentGroup;
    private List<TeacherAnswerStaticInfo>    teacherAnswerStaticInfos;
    private List<CommentRequestParams>       teacherServEvalVoList;
    /**
     * Resolved once in the constructor and used by the evaluation, thank and answer handlers.
     * Other methods fetch the DAO from DatabaseManager again at the point of use.
     */
    private AoGroupDao                       aoGroupDao;

    /**
     * Both lists start empty, so they are never null. Fetching the DAO here means DatabaseManager
     * must already have a DAO session when the binder is constructed.
     */
    public StudentChatDataBinder() {
        this.teacherAnswerStaticInfos = new ArrayList<>();
        this.teacherServEvalVoList = new ArrayList<>();
        aoGroupDao = DatabaseManager.getInstance().getDaoSession()
                .getAoGroupDao();
    }

    /**
     * Supplies the api field used by methods that call api.* directly. The other methods build
     * their own Retrofit service for each call through RetrofitHelper.create.
     */
    @Override
    protected UserChatApi createApi() {
        return RetrofitHelper.create(UserChatApi.class);
    }

    /**
     * 刷新分组信息并保存到本地
     *
     * @param group
     * @param studentChatDelegate
     */
    public void refreshGroup(AoGroup group,final StudentChatDelegate studentChatDelegate) {
        // Success with a null result does nothing, and errors are ignored, so on either path the
        // delegate is not re-initialised and the stored row is unchanged.
        subscribe(RetrofitHelper.create(UserChatApi.class).getStudentGroupInfo
                (group.getGroupId()), new ResultSuccessAction<AoGroup>() {
            @Override
            public void call(ResultResponse<AoGroup> resultRespones) throws JSONException {
                if (resultRespones.getResult() != null) {
                    // The local group's refresh time becomes the server timestamp, and on the next
                    // steps that value and the local teacher answer info and both evaluations are
                    // copied onto the fetched group. The server object alone would not carry them,
                    // and insertOrReplace would otherwise store the row without them.
                    group.setRefreshTime(resultRespones.getTimestamp());
                    resultRespones.getResult().setTeacherAnswerInfo(group
                            .getTeacherAnswerInfo());
                    resultRespones.getResult().setTeacherEval(group.getTeacherEval());
                    resultRespones.getResult().setStudentEval(group.getStudentEval());
                    resultRespones.getResult().setRefreshTime(group.getRefreshTime());
                    // This local DAO shadows the aoGroupDao field and reads the same table.
                    final AoGroupDao aoGroupDao = DatabaseManager.getInstance()
                            .getDaoSession().getAoGroupDao();
                    // copyGroupState runs after the local fields are copied and before the row is
                    // written, so whatever it moves between the fetched and local group is also
                    // persisted.
                    GroupQueries.copyGroupState(resultRespones.getResult(),group);
                    aoGroupDao.insertOrReplace(resultRespones.getResult());
                    // The delegate is given the fetched and merged object, not the group that was
                    // passed in.
                    studentChatDelegate.initGroup(resultRespones.getResult());
                }
            }
        }, new ResultErrorAction() {
            @Override
            public void call(String o, ResultCode code) {
                // 忽略错误
            }
        });
    }

    /**
     * 刷新分组信息，显示加载提示并更新答谢布局
     *
     * @param group
     * @param studentChatDelegate
     */
    public void refreshGroupAndNotify(final AoGroup group,final StudentChatDelegate
            studentChatDelegate) {
        // The view's toast is shown with empty text while the request runs. Both the success and
        // the error callbacks dismiss it.
        if(view!=null) {
            view.showToast("");
        }
        subscribe(RetrofitHelper.create(UserChatApi.class).getStudentGroupInfo
                (group.getGroupId()), new ResultSuccessAction<AoGroup>() {
            @Override
            public void call(ResultResponse<AoGroup> resultRespones) throws JSONException {
                // The toast is dismissed before the result is checked, so it also clears when the
                // server returns no group.
                if (view != null) {
                    view.dismissToast();
                }
                if (resultRespones.getResult() != null) {
                    // Unlike refreshGroup, the refresh time is taken from the device clock and not
                    // from the response timestamp.
                    group.setRefreshTime(System.currentTimeMillis());
                    resultRespones.getResult().setTeacherAnswerInfo(group
                            .getTeacherAnswerInfo());
                    resultRespones.getResult().setTeacherEval(group.getTeacherEval());
                    resultRespones.getResult().setStudentEval(group.getStudentEval());
                    resultRespones.getResult().setRefreshTime(group.getRefreshTime());
                    AoGroupDao aoGroupDao = DatabaseManager.getInstance().getDaoSession()
                            .getAoGroupDao();
                    GroupQueries.copyGroupState(resultRespones.getResult(),group);
                    aoGroupDao.insertOrReplace(resultRespones.getResult());
                    studentChatDelegate.initGroup(resultRespones.getResult());
                    if (view != null) {
                        // isAutoRefresh is cleared before the thanks layout is rebuilt, so the
                        // layout is drawn as a manual refresh.
                        view.isAutoRefresh = false;
                        view.updateThanksLayout();
                    }
                }
            }
        }, new ResultErrorAction() {
            @Override
            public void call(String o, ResultCode code) {
                // On failure the group is left as it was, and the user sees the server message or
                // a generic load-failure text.
                showGroupLoadError(o, code);
            }
        });
    }


    public void setGroup(AoGroup group) {
        this.currentGroup = group;
    }

    /**
     * 加载私聊信息
     *
     * @param group
     */
    public void loadGroupMessages(final AoGroup group) {
        // Only a group with status 1 goes to the server. For any other status, only the message
        // store's group count is updated, with the fixed value shown, and no request is made.
        if (group.getStatus() != 1) {
            ChatRepository.getInstance().getMessageStore().updateGroupCount(group, 1001);
        } else {
            // 获取私聊信息
            subscribe(api.getChatMessageRecordList(group.getGroupId(), 1)
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(disposable -> loadLocalMessages(group, disposable))
                            .flatMap(ResultUtils::processorResult)
                            .map(ResultChecker.INSTANCE),
                    new ResultSuccessAction<List<AoMessage>>() {

                        @Override
                        public void call(final ResultResponse<List<AoMessage>> resultRespones)
                                throws JSONException {
                            onGroupLoaded(group,
                                    (ResultResponse) resultRespones);

                        }
                    }, new ResultErrorAction() {
                        @Override
                        public void call(String o, ResultCode code) {
                            // Failures are only logged. The locally loaded messages stay on
                            // screen.
                            Logger.debugObjects("StudentChatDataBinder", "获取分组信息失败==", o);
                        }
                    });
        }
    }

    /**
     * Reads every stored message of the group, oldest first by CreateTime, and shows it with false
     * as the second setMessages argument. Nothing happens when view is null. The disposable
     * argument is not used.
     */
    private void loadLocalMessages(final AoGroup group, Disposable disposable) throws Exception {
        if (view != null) {
            view.setMessages(
                    DatabaseManager.getInstance().getDaoSession().getAoMessageDao()
                            .queryBuilder()
                            .where(AoMessageDao.Properties.GroupId.eq(group.getGroupId()))
                            .orderAsc(AoMessageDao.Properties.CreateTime).build().list(), false);

        }
    }

    /**
     * 保存聊天记录到本地数据库
     */
    static ResultResponse saveMessages(ResultResponse response) throws Exception {
        // Writes the whole result list in one transaction and returns the same response, so it can
        // sit as a step in a chain. The result must be an Iterable of message entities for the
        // cast to hold. A null result skips the write.
        if (response.getResult() != null) {
            DatabaseManager.getInstance().getDaoSession().getAoMessageDao()
                    .insertOrReplaceInTx((Iterable) response.getResult());
        }
        return response;
    }

    /**
     * 刷新当前聊天问题
     *
     * @param group
     * @param auto
     */
    public void refreshMessages(final AoGroup group, final boolean auto) {
        // Uses the single-argument form of getChatMessageRecordList, unlike loadGroupMessages,
        // which also passes 1.
        subscribe(RetrofitHelper.create(UserChatApi.class)
                .getChatMessageRecordList(group.getGroupId()), new ResultSuccessAction<List<AoMessage>>() {
            @Override
            public void call(ResultResponse<List<AoMessage>> resultRespones) throws JSONException {
                onRefreshMessages(group, auto, (ResultResponse) resultRespones);
            }

        }, new ResultErrorAction() {
            @Override
            public void call(String o, ResultCode code) {
                showRefreshError(auto, o, code);
            }
        });
    }

    /**
     * Only an automatic refresh reacts to errors. It prints a non-empty server message and calls
     * finishRefresh(0) to stop the pull-to-refresh indicator. With auto false an error shows
     * nothing.
     */
    private void showRefreshError(boolean auto, String o, ResultCode code) {
        if (auto) {
            if (!TextUtils.isEmpty(o)) {
                view.printMessage(o);
            }
            view.refreshLayout.finishRefresh(0);
        }
    }

    /**
     * Rows with the same primary key are replaced, not duplicated. The view then gets the whole
     * stored history of the group re-read in CreateTime order, not just the fetched page. Example:
     * 10 stored rows and 3 fetched rows, one of which already exists, give a list of 12.
     */
    private void onRefreshMessages(AoGroup group, boolean auto, ResultResponse<Object> obj) throws JSONException {
        if (obj != null && obj.getResult() != null) {
            DatabaseManager.getInstance().getDaoSession().getAoMessageDao()
                    .insertOrReplaceInTx((List<AoMessage>) obj.getResult());
        }
        // Group evaluation handling runs after the save and before the query, whether or not the
        // response held any messages.
        GroupEvaluationHelper.getInstance().handleGroupEvaluate(group);
        List<AoMessage> messageList = DatabaseManager.getInstance().getDaoSession()
                .getAoMessageDao().queryBuilder().where(AoMessageDao.Properties.GroupId.eq(group
                        .getGroupId()))
                .orderAsc(AoMessageDao.Properties.CreateTime).list();
        // auto is passed through to the view, which tells a pull refresh from a manual one.
        view.setMessages(messageList, auto);
    }

    /**
     * 催一下，通知客服
     *
     * @param groupId
     */
    public void informService(String groupId) {
        // Success with a non-null response and a live view shows a notice that customer service
        // was told. Failures are only logged.
        subscribe(api.informService(groupId), new ResultSuccessAction<Object>() {
            @Override
            public void call(ResultResponse<Object> resultRespones) throws JSONException {
                onInformSuccess(resultRespones);
            }

        }, new ResultErrorAction() {
            @Override
            public void call(String o, ResultCode code) {
                Logger.debugObjects("StudentChatDataBinder", "催一下失败===", o);
            }
        });
    }


    /**
     * 获取星星月卡信息
     */
    public void loadStarCard(String groupId, final boolean canGoto) {
        // canGoto is not used by the request. It travels to view.setLearnCard with the loaded
        // card.
        subscribe(api.getStarCard(groupId), new ResultSuccessAction<LearnCard>() {
            @Override
            public void call(ResultResponse<LearnCard> learnCardResultRespones) throws JSONException {
                onStarCardLoaded(canGoto, (ResultResponse) learnCardResultRespones);
            }

        }, new ResultErrorAction() {
            @Override
            public void call(String o, ResultCode code) {
                showStarCardError(o, code);
            }
        });
    }

    /**
     * 喜欢老师
     *
     * @param teacherId
     */
    public void likeTeacher(final String teacherId) {
        // view is used without a null check here and in the callbacks, so this must only be called
        // while the view is attached. The like call's first argument is fixed.
        view.showToast("数据提交中...");
        subscribe(RetrofitHelper.create(MyTeacherApi.class)
                        .like(2, teacherId),
                new ResultSuccessAction<Object>() {
                    @Override
                    public void call(ResultResponse<Object> resultRespones)
                            throws JSONException {
                        onLikeSuccess(teacherId,
                                (ResultResponse<Object>) resultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        showSubmitError(o, code);
                    }
                });
    }

    /**
     * 问题标记已解决，星星月卡支付时加载月卡信息
     *
     * @param activity
     * @param group
     */
    public void markQuestionSolved(final Activity activity, final AoGroup group) {
        // subscribeWithResult's error callback also receives the response. This lets
        // onSolvedResult act on a group the server returns with a failure. The timestamp t is
        // taken but not read in this method.
        final long t = System.currentTimeMillis();
        if(view!=null) {
            view.showToast("");
        }
        subscribeWithResult(api
                        .questionSolved(group.getGroupId()),
                new ResultSuccessAction<AoGroup>() {
                    @Override
                    public void call(ResultResponse<AoGroup> successResultRespones)
                            throws JSONException {
                        onConfirmServiceResult(group,
                                (ResultResponse) successResultRespones);
                    }
                }, (errorResultRespones, msg, code) ->
                        onSolvedResult(group, (ResultResponse) errorResultRespones, msg, code));
    }


    /**
     * 取消喜欢
     *
     * @param teacherId
     */
    public void unlikeTeacher(final String teacherId) {
        view.showToast("数据提交中...");
        subscribe(RetrofitHelper.create(MyTeacherApi.class).unLike(2, teacherId),
                new ResultSuccessAction<Object>() {
                    @Override
                    public void call(ResultResponse<Object> resultRespones)
                            throws JSONException {
                        onUnlikeSuccess(teacherId,
                                (ResultResponse<Object>) resultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        showUnlikeError(o, code);
                    }
                });
    }

    /**
     * 撤销提问
     */
    @SuppressLint("CheckResult")
    /**
     * Sends the student's feedback on this question to the help desk (feedback/help). type is the
     * kind of feedback chosen in the chat; it goes as the entry's title.
     */
    public void submitFeedback(String content, AoGroup group, int type) {
        // A null group sends a null groupId. type goes as its decimal string, so type 3 gives the
        // title "3".
        Helps helps = new Helps();
        helps.setContent(content);
        helps.setGroupId(group == null ? null : group.getGroupId());
        helps.setUsername(UserPrefs.getUserName());
        helps.setTitle(String.valueOf(type));
        subscribe(RetrofitHelper.create(UserInfoApi.class).userhelp(helps),
                new ResultSuccessAction<Object>() {
                    @Override
                    public void call(ResultResponse<Object> response) {
                        if (view != null) {
                            view.printMessage("反馈已提交");
                        }
                    }
                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        if (view != null) {
                            view.printMessage(TextUtils.isEmpty(o) ? "反馈提交失败" : o);
                        }
                    }
                });
    }

    /**
     * When view is null, nothing is sent at all. The toast and the cancel request only happen with
     * an attached view, which onCancelAskResult then relies on.
     */
    public void cancelQuestion(AoGroup group) {
        if(view!=null) {
            view.showToast("数据提交中..");
            subscribe(RetrofitHelper.create(StudentAnswerApi.class).cancelAsk(group.getGroupId()),
                    new ResultSuccessAction<AoGroup>() {
                        @Override
                        public void call(ResultResponse<AoGroup> aoGroupResultResponse) throws
                                JSONException {
                            onCancelAskResult((ResultResponse) aoGroupResultResponse);
                        }
                    }, new ResultErrorAction(){

                        @Override
                        public void call(String s, ResultCode code) {
                            showCancelError(s, code);
                        }
                    });
        }
    }

    /**
     * 变更老师
     */
    public void chooseOtherTeacher(final String groupId) {
        // The returned group is saved with false as the second argument. Errors show the server
        // message or a match-failure text.
        subscribe(api.chooseOther(groupId),
                new ResultSuccessAction<AoGroup>() {
                    @Override
                    public void call(ResultResponse<AoGroup> resultRespones)
                            throws JSONException {
                        ChatRepository.getInstance().getGroupRepository().saveGroup(resultRespones.getResult(), false);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        showMatchError(o, code);
                    }
                });
    }

    /**
     * 获取老师对于学生的评价
     */
    public void loadTeacherEval(final AoGroup group,final StudentChatView studentChatView) {
        // Updates the StudentChatView passed in, not the view field, so it works with whichever
        // view the caller supplies. Errors are ignored.
        subscribe(RetrofitHelper.create(EvaluationApi.class)
                        .getTeacherEvaluateResult(group.getGroupId()),
                new ResultSuccessAction<CommentRequestParams>() {
                    @Override
                    public void call(ResultResponse<CommentRequestParams> commentRequestParamsResultRespones)
                            throws JSONException {
                        onTeacherEvalLoaded(group, studentChatView,
                                (ResultResponse) commentRequestParamsResultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        // 忽略错误
                    }
                });
    }

    /**
     * 获取学生对老师的评价
     */
    public void loadStudentEval(final AoGroup group) {
        // The evaluation is stored on the group and persisted. Errors are ignored.
        subscribe(RetrofitHelper.create(EvaluationApi.class)
                        .getStudentEvaluateResult(group.getGroupId()),
                new ResultSuccessAction<CommentRequestParams>() {
                    @Override
                    public void call(ResultResponse<CommentRequestParams> commentRequestParamsResultRespones)
                            throws JSONException {
                        onStudentEvalLoaded(group,
                                (ResultResponse) commentRequestParamsResultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        // 忽略错误
                    }
                });
    }

    /**
     * 答谢老师
     *
     * @param cardId
     * @param group
     * @param curPayWay
     */
    public void thankTeacher(final String cardId, final AoGroup group, final int curPayWay) {
        // view is dereferenced without a null check. The toast is dismissed in both onThankResult
        // and showThankError.
        view.showToast("");
        // Sends both the cardId argument and group.getGroupId(), along with the receiver and the
        // chosen pay way.
        subscribe(api
                        .thankTeacher(cardId, group.getGroupId(),
                                group.getRecevier(), curPayWay),
                new ResultSuccessAction<Boolean>() {
                    @Override
                    public void call(ResultResponse<Boolean> booleanResultRespones)
                            throws JSONException {
                        onThankResult(group, curPayWay,
                                (ResultResponse) booleanResultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        showThankError(o, code);
                    }
                });
    }


    /**
     * 确定服务
     *
     * @param group
     * @param groupServiceTagVo
     */
    public void confirmService(final AoGroup group, final GroupServiceTagVo groupServiceTagVo) {
        // Only a result of exactly true marks the group as service-tagged and persists it. False,
        // null or an error leave the group and its row unchanged, and the view is not refreshed
        // either way.
        subscribe(RetrofitHelper.create(EvaluationApi.class)
                        .confirmServeApi(groupServiceTagVo),
                new ResultSuccessAction<Boolean>() {
                    @Override
                    public void call(ResultResponse<Boolean> booleanResultRespones)
                            throws JSONException {
                        if (booleanResultRespones.getResult() != null) {
                            if (booleanResultRespones.getResult()) {
                                group.setIsSerTag(true);
                                DatabaseManager.getInstance().getDaoSession().getAoGroupDao()
                                        .insertOrReplace(group);
                            }
                        }
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        // 忽略错误
                    }
                });

    }


    /**
     * 获取指定序号的聊天记录
     *
     * @param groupId
     * @param seqId
     */
    public void loadMessagesBySeqIds(final String groupId, final Integer[] seqId) {
        // The body has two keys, the group id and the seq id array as given. An empty array is
        // still sent.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("seqIds", seqId);
        subscribe(api.getBySeqIds(params),
                new ResultSuccessAction<List<AoMessage>>() {
                    @Override
                    public void call(ResultResponse<List<AoMessage>> listResultRespones)
                            throws JSONException {
                        onMessagesLoaded(groupId,
                                (ResultResponse) listResultRespones);
                    }
                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        // 忽略错误
                    }
                });
    }

    /**
     * 获取老师在当前科目下的各项静态指标
     *
     * @param group
     */
    public void loadTeacherAnswerInfo(final AoGroup group) {
        // The teacher is identified by the group's receiver, together with its subject value.
        subscribe(RetrofitHelper.create(EvaluationApi.class)
                        .queryTeacherAnswerInfo(group.getRecevier(),
                                group.getSubjectvalue()),
                new ResultSuccessAction<TeacherAnswerStaticInfo>() {
                    @Override
                    public void call(ResultResponse<TeacherAnswerStaticInfo> teacherAnswerStaticInfoResultResponse)
                            throws JSONException {
                        onTeacherAnswerInfoLoaded(group,
                                (ResultResponse) teacherAnswerStaticInfoResultResponse);
                    }
                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        // 忽略错误
                    }
                });
    }

    /**
     * 获取分组最新的信息，校对信息
     *
     * @param aoGroup
     * @param studentChatDelegate
     * @param isAutoRefresh
     */
    public void refreshStudentGroup(final AoGroup aoGroup,final
    StudentChatDelegate studentChatDelegate,final boolean isAutoRefresh) {
        // Both outcomes end in the delegate binding a group, the fetched one on success and the
        // local one on failure, so the screen is rebound either way.
        subscribe(api
                        .getStudentGroupInfo(aoGroup.getGroupId()),
                new ResultSuccessAction<AoGroup>() {
                    @Override
                    public void call(ResultResponse<AoGroup> aoGroupResultRespones)
                            throws JSONException {
                        onRefreshGroupResponse(studentChatDelegate, aoGroup, isAutoRefresh, (ResultResponse) aoGroupResultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        showRefreshGroupError(studentChatDelegate, aoGroup, isAutoRefresh, o, code);
                    }
                });
    }

    /**
     * On failure the local group is still bound with the same auto flag, so the screen keeps
     * showing stored data. Binding and the message only happen with an attached view. The log line
     * is written in every case.
     */
    private void showRefreshGroupError(StudentChatDelegate studentChatDelegate, AoGroup aoGroup, boolean isAutoRefresh, String o, ResultCode code) {
        if(view!=null) {
            if(!TextUtils.isEmpty(o)) {
                view.printMessage(o);
            }
            studentChatDelegate.bindGroup(aoGroup,isAutoRefresh);
        }
        Logger.debugObjects("StudentChatDataBinder","刷新学生分组信息失败==",o);
    }

    /**
     * With a null delegate nothing is updated, not even currentGroup. Only the success log is
     * written.
     */
    private void onRefreshGroupResponse(StudentChatDelegate studentChatDelegate, AoGroup aoGroup, boolean isAutoRefresh, ResultResponse<Object> aoGroupResultRespones) throws JSONException {
        if(studentChatDelegate!=null) {
            // currentGroup takes the server result as is. When the result is null, no row is
            // written and bindGroup receives null.
            currentGroup = (AoGroup)aoGroupResultRespones.getResult();
            if (currentGroup != null) {
                GroupQueries.copyGroupState(currentGroup, aoGroup);
                DatabaseManager.getInstance().getDaoSession().getAoGroupDao()
                        .insertOrReplace(currentGroup);
            }
            // Evaluation handling uses the local group passed in, not the fetched one.
            GroupEvaluationHelper.getInstance().handleGroupEvaluate(aoGroup);
            studentChatDelegate.bindGroup(currentGroup,isAutoRefresh);
            // In debug mode the re-dispatch check is skipped entirely.
            if (!ConfigFacade.isDebugMode() && aoGroupResultRespones
                            .getResult() != null) {
                final int status = ((AoGroup) aoGroupResultRespones.getResult()).getStatus();
                // t2 is the group's age in milliseconds from its createTime to now. Example: a
                // group created 20 minutes ago gives 1,200,000, which is over the 900,000 limit,
                // so a status of 0 or 1 sends the event. At 10 minutes nothing is sent.
                long t2 = System.currentTimeMillis() - ((AoGroup) aoGroupResultRespones.getResult()).getCreateTime();
                // 分组创建超过15分钟且状态仍为0或1时发送groupagainevent
                if ((status == 0 || status == 1) && t2 > TimeUnit.MINUTES.toMillis(15)) {
                    // The payload is {"groupId": ...}. org.json's putOpt leaves the key out when
                    // the id is null.
                    JSONObject object = new JSONObject();
                    object.putOpt("groupId", ((AoGroup) aoGroupResultRespones.getResult()).getGroupId());
                    SocketManager.getInstance().sendChatMessageEvent("groupagainevent",
                            object.toString());
                }
            }
        }
        Logger.debug("StudentChatDataBinder","刷新学生分组信息成功==");
    }

    /**
     * 获取竞价列表
     *
     * @param subValue
     */
    private void loadPriceList(String subValue) {
        // Raw types pass the result through untyped; onPriceListLoaded casts it to a List.
        // Failures are only logged.
        subscribe(RetrofitHelper.create(EvaluationApi.class).getPriceList(subValue),
                new ResultSuccessAction() {
                    @Override
                    public void call(ResultResponse listResultRespones)
                            throws JSONException {
                        onPriceListLoaded(listResultRespones);
                    }

                }, new ResultErrorAction() {
                    @Override
                    public void call(String o, ResultCode code) {
                        Logger.debugObjects("StudentChatDataBinder", "获取竞价失败==", o);
                    }
                });
    }

    /**
     * The toast is dismissed first, with view taken as non-null, as cancelQuestion only sends the
     * request when a view was attached. A null result ends here.
     */
    private void onCancelAskResult(ResultResponse<Object> resultRespones)
            throws JSONException {
        view.dismissToast();
        AoGroup aoGroup = (AoGroup)resultRespones.getResult();
        if (aoGroup != null) {
            // 判断问题是否已被老师选定
            if (aoGroup.getStatus() < StudentStatus.选定老师
                    .getStatus() || aoGroup.getStatus() ==
                    StudentStatus.撤销问题.getStatus()) {
                view.showQuestionCancelled(aoGroup);
                view.cancelAllTimers();
                // The stat event is reported only for a method equal to "4".
                if(TextUtils.equals(aoGroup.getMethod(),"4")){
                    StatEventReporter.reportEvent(64);
                }
            }else{
                view.printMessage("该问题已被老师抢答");
                EventBus.getDefault().post(new Event("group_changed", aoGroup));
            }
            // In both branches the returned group replaces the stored row and
            // student_question_cancel is posted, so listeners hear of the cancel attempt even when
            // a teacher had already taken the question.
            DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace
                    (aoGroup);
            EventBus.getDefault().post(new Event("student_question_cancel"));
        }
    }

    private void onPriceListLoaded(ResultResponse<Object> resultRespones) throws JSONException {
        // The list is handed over only when both the result and the view exist. Otherwise it is
        // dropped.
        if(resultRespones.getResult()!=null&&view!=null) {
            view.addInvitations((List) resultRespones.getResult());
        }
    }

    /**
     * Dismisses the toast opened by refreshGroupAndNotify and shows the server message, or a
     * generic text when that is empty. Nothing happens without a view.
     */
    private void showGroupLoadError(String o, ResultCode code) {
        if(view!=null) {
            view.dismissToast();
            if (!TextUtils.isEmpty(o)) {
                view.printMessage(o);
            } else {
                view.printMessage("获取数据失败");
            }
        }
    }

    private void onGroupLoaded(AoGroup group,
                               ResultResponse<Object> resultRespones) throws JSONException {
        // The messages are already stored by ResultChecker upstream, so here they are only
        // shown.
        final List<AoMessage> messages = (List<AoMessage>) resultRespones.getResult();
        // A null result leaves the locally loaded list on screen, because setMessages is skipped.
        if (view != null && resultRespones.getResult() != null) {
            view.setMessages(messages, false);
        }
        // Bids are requested only while the group's status is 1, which is also the only status for
        // which loadGroupMessages makes this request.
        if (group.getStatus() == 1) {
            loadPriceList(group.getId());
        }
        Logger.debug("StudentChatDataBinder","获取分组信息成功==");
    }

    private void onInformSuccess(ResultResponse<Object> resultRespones) throws JSONException {
        // The notice is shown only when the response and the view both exist. The log line is
        // always written.
        if(resultRespones!=null&&view!=null) {
            view.printMessage("已通知客服");
        }
        Logger.debug("StudentChatDataBinder","催一下成功！");
    }

    private void onTeacherEvalLoaded(AoGroup aoGroup,
                                     StudentChatView studentChatView,
                                     ResultResponse<Object> resultRespones) throws JSONException {
        // A null evaluation leaves the group, its row and the layout untouched.
        if(resultRespones.getResult()!=null) {
            aoGroup.setTeacherEval((CommentRequestParams) resultRespones.getResult());
            aoGroupDao.insertOrReplace(aoGroup);
            studentChatView.updateEvaluateLayout();
        }
    }

    private void showStarCardError(String o, ResultCode code) {
        if(view!=null) {
            view.dismissToast();
            // Dismisses the toast and shows the server message, or a default star-card failure
            // text when it is empty.
            if (TextUtils.isEmpty(o)) {
                view.printMessage("获取星星月卡信息失败");
            } else {
                view.printMessage(o);
            }
        }
    }

    private void onStarCardLoaded(boolean canGoto, ResultResponse<Object> data) throws
            JSONException {
        // Without a view the card is dropped. With one, the result is passed even when null, along
        // with canGoto.
        if(view!=null) {
            view.dismissToast();
            view.setLearnCard((LearnCard)data.getResult(), canGoto);
        }
    }

    private void showThankError(String o, ResultCode code) {
        if(view!=null) {
            // The failure text is printed before the toast is dismissed. Without a view nothing
            // happens.
            if (TextUtils.isEmpty(o)) {
                view.printMessage("答谢失败");
            } else {
                view.printMessage(o);
            }
            view.dismissToast();
        }
    }

    private void onThankResult(AoGroup group,int method,
                               ResultResponse<Object> booleanResultRespones)
            throws JSONException {
        // With no view the group is not updated either, even after a successful thank.
        if(view!=null) {
            view.dismissToast();
            Boolean result = (Boolean) booleanResultRespones.getResult();
            // Boolean.TRUE.equals treats a null result as failure, so only an explicit true
            // records the pay way as the star type, persists it and refreshes the group view.
            if(Boolean.TRUE.equals(result)) {
                view.printMessage("已成功答谢老师");
                group.setStarType(method);
                aoGroupDao.insertOrReplace(group);
                view.refreshGroupView();
            }
        }

    }

    /**
     * The evaluation is persisted even without a view. Only the redraw depends on view.
     */
    private void onStudentEvalLoaded(AoGroup aoGroup, ResultResponse<Object> commentRequestParamsResultRespones) throws JSONException {
        if(commentRequestParamsResultRespones.getResult()!=null) {
            aoGroup.setStudentEval((CommentRequestParams)commentRequestParamsResultRespones
                    .getResult());
            aoGroupDao.insertOrReplace(aoGroup);
            if(view!=null) {
                view.updateStudentEval();
            }
        }
    }

    /**
     * The info is set on the in-memory group only and is not written to the database. The view
     * field is dereferenced without a null check.
     */
    private void onTeacherAnswerInfoLoaded(AoGroup aoGroup, ResultResponse<Object> teacherAnswerStaticInfoResultResponse) throws JSONException {
        if(teacherAnswerStaticInfoResultResponse.getResult()!=null){
            aoGroup.setTeacherAnswerInfo((TeacherAnswerStaticInfo)teacherAnswerStaticInfoResultResponse.getResult());
            // The favourite flag comes from the loaded info, so the favour button reflects the
            // server state for this teacher and subject.
            view.isFavor = aoGroup.getTeacherAnswerInfo().isFavor();
            view.updateFavorView();
        }
    }

    /**
     * Follows the same save-then-reread pattern as onRefreshMessages, without evaluation handling
     * and always with false. The list shown is the whole stored history of groupId, not just the
     * requested seq ids.
     */
    private void onMessagesLoaded(final String groupId, ResultResponse<Object> listResultRespones) throws JSONException {
        if (listResultRespones != null && listResultRespones.getResult() != null) {
            DatabaseManager.getInstance().getDaoSession().getAoMessageDao()
                    .insertOrReplaceInTx((List<AoMessage>) listResultRespones.getResult());
        }
        List<AoMessage> list = DatabaseManager.getInstance().getDaoSession().getAoMessageDao()
                .queryBuilder()
                .where(AoMessageDao.Properties.GroupId.eq(groupId))
                .orderAsc(AoMessageDao.Properties.CreateTime).list();
        view.setMessages(list,false);
    }

    /**
     * The view's favour state is set to false, and a like-state change for the teacher is posted
     * so other screens can update. The first TeacherLikeStateChange argument is a fixed value.
     */
    private void onUnlikeSuccess(String teacherId, ResultResponse<Object> resultRespones) throws JSONException {
        view.dismissToast();
        view.setFavor(false);
        EventBus.getDefault().post(new Event("event_like_state_update",
                new TeacherLikeStateChange(5, teacherId, false)));
    }

    /**
     * Shows the server message, or a generic submit-failure text when it is empty.
     */
    private void showUnlikeError(String o, ResultCode code) {
        view.dismissToast();
        if(TextUtils.isEmpty(o)) {
            view.printMessage("数据提交失败");
        }else{
            view.printMessage(o);
        }
    }

    /**
     * Mirrors onUnlikeSuccess with true. The response body is not read.
     */
    private void onLikeSuccess(String teacherId, ResultResponse<Object> resultRespones1) throws JSONException {
        view.dismissToast();
        view.setFavor(true);
        EventBus.getDefault().post(new Event("event_like_state_update",
                new TeacherLikeStateChange(5, teacherId, true)));
    }

    /**
     * Same message choice as showUnlikeError, used by the like request.
     */
    private void showSubmitError(String o, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(o)) {
            view.printMessage("数据提交失败");
        } else {
            view.printMessage(o);
        }
    }

    /**
     * For the star-card pay way the toast stays up here. When the group is solved, loadStarCard is
     * called below, and its handlers dismiss the toast.
     */
    private void onConfirmServiceResult(AoGroup group,
                                        ResultResponse<Object> resultRespones)
            throws JSONException {
        if (view != null && group.getPayWay() != PayWay.星星月卡.getType()) {
            view.dismissToast();
        }
        if (resultRespones != null && resultRespones
                .getResult() != null) {
            // The returned group is saved, with true as the second argument, only when its status
            // differs from the local one. An unchanged status stores nothing.
            if (((AoGroup) resultRespones.getResult()).getStatus() !=
                    group.getStatus()) {
                ChatRepository.getInstance().getGroupRepository()
                        .saveGroup((AoGroup) resultRespones
                                .getResult(), true);
            }

            // Both events are posted for every non-null result, whether or not the status changed.
            EventBus.getDefault().post(new Event("confirm_service"));
            EventBus.getDefault().post(new Event("event_refresh_my_success"));
            // groupSolved is a static flag on StudentChatDelegate, so setting it is seen by every
            // delegate instance, not just this chat.
            if (((AoGroup) resultRespones.getResult()).getStatus() ==
                    StudentStatus.已经解决.getStatus()) {
                if (view != null) {
                    view.titleView.setText("问题详情");
                    view.emoticonKeyboard.reset();
                }
                StudentChatDelegate.groupSolved = true;
                if (group.getPayWay() == PayWay.星星月卡.getType()) {
                    // The group's subject value goes in as loadStarCard's first argument, with
                    // canGoto true.
                    loadStarCard(group.getSubjectvalue(), true);
                }
            }
        }
    }

    /**
     * Unlike the other error helpers, this one does not dismiss a toast.
     */
    private void showMatchError(String o, ResultCode code) {
        if (TextUtils.isEmpty(o)) {
            view.printMessage("匹配失败");
        } else {
            view.printMessage(o);
        }
    }

    /**
     * A failed solve can still carry a group. When its status differs from the local one, that
     * group is saved, the refresh event is posted and, for the star-card pay way, the card is
     * loaded. A non-empty message is printed after that.
     */
    private void onSolvedResult(AoGroup group, ResultResponse<Object> errorResultRespones,
                                String s, ResultCode errorCode) {
        if (view != null&&group.getPayWay()!=PayWay.星星月卡.getType()) {
            view.dismissToast();
        }
        if (errorResultRespones != null && errorResultRespones.getResult() != null) {
            if (((AoGroup) errorResultRespones.getResult()).getStatus() !=
                    group.getStatus()) {
                ChatRepository.getInstance().getGroupRepository()
                        .saveGroup((AoGroup) errorResultRespones
                                .getResult(), true);
                EventBus.getDefault()
                        .post(new Event("event_refresh_my_success"));
                if (group.getPayWay() == PayWay.星星月卡.getType()) {
                    loadStarCard(group.getSubjectvalue(), true);
                }
            }
            if (!TextUtils.isEmpty(s)) {
                view.printMessage(s);
            }
        } else if (TextUtils.isEmpty(s)) {
            view.printMessage("提交失败");
        } else {
            view.printMessage(s);
        }
    }

    /**
     * Dismisses the toast opened by cancelQuestion and shows the server message, or a retry-later
     * text.
     */
    private void showCancelError(String s, ResultCode code) {
        view.dismissToast();
        if (TextUtils.isEmpty(s)) {
            view.printMessage("撤销问题失败，请稍后再试！");
        } else {
            view.printMessage(s);
        }
    }
}
