/*
 * Runs a bottom dialog in which a student rates a teacher for one chat group, or views a rating
 * already given. onCreate picks the mode from the group's scomment flag: 1 shows the stored or
 * fetched evaluation read-only, and any other value builds the editable form. In the form, praise
 * tags come from today's cache or the server, and the star rating switches between the good and
 * bad tag lists. Tapped tags collect into selectedIndexes, and the adapter's last rendered view
 * joins them into selectedTags for onClick to submit. Each network call keeps its Disposable in a
 * field so that cancelRequests can drop all three.
 */
package com.zero.xbzx.module.evaluation2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.evaluation.CommentTagsResult;
import com.zero.xbzx.api.evaluation.EvaluationApi;
import com.zero.xbzx.api.evaluation.PraiseInfo;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;
import com.zero.xbzx.widget.CommIndexEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class TeacherEvaluationDialog extends Dialog implements View.OnClickListener {
    private AoGroup group;
    /**
     * Row read back from the local database when a fetched evaluation is stored onto it.
     */
    private AoGroup evaluatedGroup;
    private AoGroupDao groupDao;
    private CommIndexEditText remarkEdit;
    private TagFlowLayout tagLayout;
    private TextView levelText;
    private TextView evaluationText;
    private RatingBar ratingBar;
    private List<PraiseInfo> goodPraises = new ArrayList<>();
    private List<PraiseInfo> badPraises = new ArrayList<>();
    private TagAdapter tagAdapter;
    private Context context;
    /**
     * Decides isPraise on submit: true sends 1 and false sends 2.
     */
    private boolean showingGood = true;
    /**
     * Maps a tag's position in the shown list to its text; a missing or empty entry means
     * unselected. It is replaced on each tag load and cleared whenever the rating changes.
     */
    private SparseArray<String> selectedIndexes = new SparseArray<>();
    /**
     * Comma-joined selected tags, rebuilt each time the adapter renders its last tag.
     */
    private String selectedTags;

    private Disposable tagsDisposable;
    private Disposable loadDisposable;
    private Disposable submitDisposable;
    /**
     * Star count sent on submit; onRatingChanged raises a zero rating to 1.
     */
    private int starLevel = 5;
    private boolean anonymous = Boolean.FALSE;
    private RelativeLayout ratingContainer;
    /**
     * Height in pixels of a star drawable, used as the rating bar's height; it stays 0 if decoding
     * fails.
     */
    private int starHeight;
    /**
     * True opens the form on 5 stars with the good tags; false opens it on 3 stars with the bad
     * tags.
     */
    private final boolean positiveMode;
    /**
     * Read only by the submit success log.
     */
    private int position;
    private CheckBox anonymousCheck;
    private Button submitButton;

    /**
     * The content view and window are set up here rather than in onCreate; the window is pinned to
     * the bottom of the screen and stretched to full width.
     */
    public TeacherEvaluationDialog(@NonNull Context context, AoGroup group, boolean positiveMode) {
        super(context, 2131951860);
        this.positiveMode = positiveMode;
        this.context = context;
        this.group = group;
        groupDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(2131558617, null);
        setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //调整dialog背景大小
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ratingBar = findViewById(R.id.rb_level);
        ratingContainer = findViewById(R.id.container_rating_bar);
        tagLayout = findViewById(R.id.flow_layout);
        remarkEdit = findViewById(R.id.et_content);
        evaluationText = findViewById(R.id.tv_favorable_comment);
        levelText = findViewById(R.id.evaluation_level_text);
        ImageView close = findViewById(R.id.iv_close);
        anonymousCheck = findViewById(R.id.cb_anonymous);
        submitButton = findViewById(R.id.btn_submit);
        close.setOnClickListener(this);
        // A scomment of 1 means the group was already rated. The rating bar and remark box are
        // hidden and only the result is shown, using the copy on the group before asking the
        // server.
        if (group.getScomment() == 1) {
            ratingContainer.setVisibility(View.GONE);
            remarkEdit.setVisibility(View.GONE);
            if (group.getTeacherEval() != null) {
                showEvaluation(group.getTeacherEval());
            } else {
                loadTeacherEvaluation(group.getGroupId());
            }
        } else {
            remarkEdit.setVisibility(View.VISIBLE);
            evaluationText.setVisibility(View.GONE);
            // Submit stays disabled until the rating changes or a tag render finds a selection.
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            anonymousCheck.setOnClickListener(this);
            long loadTime = StudentPrefs.getCommentTagLoadTime();
            // Cached tags are reused only if they were saved after the last login and on the
            // current day. Otherwise, or when either cached list is empty, loadCommentTags fetches
            // them again.
            if (loadTime >= UserPrefs.getLoginTime() && DateUtils.isSameDay(loadTime,
                    System.currentTimeMillis())) {
                CommentTagsResult result = StudentPrefs.getCommentTags(group);
                if (result != null) {
                    if (result.getGoodPraise() == null || result.getGoodPraise().isEmpty()) {
                        loadCommentTags();
                    } else {
                        goodPraises.addAll(result.getGoodPraise());
                        if (result.getBadPraise() == null || result.getBadPraise().isEmpty()) {
                            loadCommentTags();
                        } else {
                            badPraises.addAll(result.getBadPraise());
                            // Selections start empty, sized to the good list.
                            selectedIndexes = new SparseArray<>(goodPraises.size());
                            if (positiveMode) {
                                bindTagList(goodPraises);
                            } else {
                                bindTagList(badPraises);
                            }
                            // This is set to true here, but the non-positive branch below turns it
                            // back to false.
                            showingGood = true;
                        }
                    }
                } else {
                    loadCommentTags();
                }
            } else {
                loadCommentTags();
            }
            ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(ratingBar, rating, fromUser));
            // Non-positive mode starts at 3 stars, which is below 5, so the bad tag list and a
            // praise value of 2 apply from the start.
            if (!positiveMode) {
                starLevel = 3;
                ratingBar.setRating(3.0f);
                showingGood = false;
            }
        }
        adjustRatingBarHeight();
    }

    /**
     * Keeps the level text, tag list and praise flag in step with the stars. It clears any picked
     * tags, since they belong to the previous list.
     */
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        starLevel = (int) rating;
        selectedIndexes.clear();
        switch (starLevel) {
            // A zero rating is raised to 1. Setting the bar to 1 fires this listener again, and
            // that call writes the level-1 text.
            case 0:
                starLevel = 1;
                this.ratingBar.setRating(1);
                break;
            case 1:
                levelText.setText("非常不满意，各方面都差劲");
                break;
            case 2:
                levelText.setText("不满意，比较差劲");
                break;
            case 3:
                levelText.setText("一般，还需进步");
                break;
            case 4:
                levelText.setText("比较满意，稍有不足");
                break;
            case 5:
                levelText.setText("非常满意，无可挑剔");
                break;
            default:
                break;
        }
        // Only a full 5 stars counts as good; for example, 4 stars binds the bad list and later
        // submits isPraise 2.
        if (rating < 5) {
            bindTagList(badPraises);
            showingGood = false;
        } else {
            bindTagList(goodPraises);
            showingGood = true;
        }
        tagAdapter.notifyDataChanged();
        submitButton.setEnabled(true);
    }

    /**
     * Disposes and nulls each pending request, so late results no longer reach the callbacks.
     */
    private void cancelRequests() {
        if (tagsDisposable != null) {
            tagsDisposable.dispose();
            tagsDisposable = null;
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (submitDisposable != null) {
            submitDisposable.dispose();
            submitDisposable = null;
        }
    }

    /**
     * cancelRequests runs first, so the null check always passes and any tag or evaluation load in
     * flight is dropped.
     */
    private void submitComment(CommentRequestParams params) {
        cancelRequests();
        if (submitDisposable == null) {
            submitDisposable = RetrofitHelper
                    .create(EvaluationApi.class)
                    .commentTeacher(params)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onSubmitSuccess(response), e -> onSubmitError(e));
        }
    }

    /**
     * Both lists are cleared before fetching, so a partial cache read in onCreate is replaced
     * rather than doubled.
     */
    private void loadCommentTags() {
        cancelRequests();
        goodPraises.clear();
        badPraises.clear();
        String type = null;
        String method = group.getMethod();
        // Only a group method of "4" sends a type; every other method requests with a null type,
        // and the same value keys the cached tags.
        if ("4".equals(method)) {
            type = "4";
        }
        if (tagsDisposable == null) {
            // Copied into a final local so that the lambda can capture it.
            String finalType = type;
            tagsDisposable = RetrofitHelper.create(EvaluationApi.class)
                    .getCommentTags(type)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onCommentTagsLoaded(finalType, response), e -> onCommentTagsError(e));
        }
    }

    /**
     * Fetches the saved evaluation for a group that was rated but has none stored on it. Unlike
     * the other loaders, it does not cancel pending requests first.
     */
    private void loadTeacherEvaluation(String groupId) {
        loadDisposable = RetrofitHelper.create(EvaluationApi.class)
                .getTeacherEvaluateResult(groupId)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onTeacherEvaluationLoaded(groupId, response), e -> onTeacherEvaluationError(e));
    }

    /**
     * Replaces the adapter with one over the given list; its views are rebuilt on each
     * notifyDataChanged.
     */
    private void bindTagList(List<PraiseInfo> praises) {
        tagAdapter = new TagAdapter<PraiseInfo>(praises) {
            @Override
            public View getView(FlowLayout parent, int position, PraiseInfo s) {
                TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                        .inflate(2131558670, tagLayout, false);
                textView.setText(s.getPraise());
                // selectedTags is cleared for every tag rendered and filled only at the last
                // position. After a full render it holds the joined selections, or an empty string
                // when none are picked.
                selectedTags = "";
                if (!TextUtils.isEmpty(selectedIndexes.get(position))) {
                    textView.setBackgroundResource(2131231478);
                    textView.setTextColor(context.getResources().getColor(2131099720));
                } else {
                    textView.setBackgroundResource(2131231495);
                    textView.setTextColor(context.getResources().getColor(2131100115));
                }
                // Values are joined in key order with a leading comma that substring(1) drops:
                // picks of "B" at position 2 and "A" at position 0 give ",A,B", then "A,B".
                if (position == praises.size() - 1 && selectedIndexes.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < selectedIndexes.size(); i++) {
                        builder.append(",");
                        builder.append(selectedIndexes.get(selectedIndexes.keyAt(i)));
                    }
                    selectedTags = builder.substring(1);
                    submitButton.setEnabled(true);
                }
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                String tag = praises.get(position).getPraise();
                // Tapping toggles a tag: a selected position is removed and an unselected one is
                // stored with its text. The refresh that follows rebuilds selectedTags.
                if (!TextUtils.isEmpty(selectedIndexes.get(position))) {
                    selectedIndexes.remove(position);
                } else {
                    selectedIndexes.put(position, tag);
                }
                tagAdapter.notifyDataChanged();
            }
        };
        tagLayout.setAdapter(tagAdapter);
    }

    /**
     * Fills the read-only view from a saved evaluation; a null evaluation leaves the dialog as it
     * is.
     */
    private void showEvaluation(CommentRequestParams params) {
        if (params == null) {
            return;
        }
        //已评价显示评价
        String remark;
        // The evaluation text takes precedence over the remark; if both are empty, the text view
        // keeps its layout visibility.
        if (!TextUtils.isEmpty(params.getEvaluation())) {
            remark = params.getEvaluation();
        } else {
            remark = params.getRemark();
        }
        if (!TextUtils.isEmpty(remark)) {
            evaluationText.setVisibility(View.VISIBLE);
            evaluationText.setText(remark);
        }
        ratingBar.setRating(params.getStar());
        // The rating bar is locked so the shown result cannot be changed.
        ratingBar.setClickable(false);
        ratingBar.setEnabled(false);
        ratingBar.setFocusable(false);
        starLevel = params.getStar();
        // Star values outside 1 to 5 leave the level text unchanged.
        switch (starLevel) {
            case 1:
                levelText.setText("非常不满意，各方面都差劲");
                break;
            case 2:
                levelText.setText("不满意，比较差劲");
                break;
            case 3:
                levelText.setText("一般，还需进步");
                break;
            case 4:
                levelText.setText("比较满意，稍有不足");
                break;
            case 5:
                levelText.setText("非常满意，无可挑剔");
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(params.getFeatures())) {
            // Features arrive as a comma-separated string, so "A,B" shows two highlighted tags.
            String[] features = params.getFeatures().split(",");
            tagLayout.setVisibility(View.VISIBLE);
            showFeatureTags(features);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the rating bar to the star drawable's height, with the width wrapping its content. The
     * cast requires the bar's parent to be a LinearLayout.
     */
    private void adjustRatingBarHeight() {
        try {
            Bitmap bm_good = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(),
                    2131230911);
            starHeight = bm_good.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
        LinearLayout.LayoutParams ratingParams = (LinearLayout.LayoutParams) params;
        ratingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ratingParams.height = starHeight;
        ratingBar.setLayoutParams(ratingParams);
    }

    /**
     * 显示评价后显示评价特征
     */
    private void showFeatureTags(String[] features) {
        // Every tag is drawn as selected, and each render disables the flow layout so the tags
        // cannot be toggled.
        TagAdapter adapter = new TagAdapter<String>(features) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(AppContext.getInstance().getContext())
                        .inflate(2131558670, tagLayout, false);
                //不可点击
                tagLayout.setClickable(false);
                tagLayout.setFocusable(false);
                tagLayout.setEnabled(false);

                textView.setText(s);
                textView.setBackgroundResource(2131231478);
                textView.setTextColor(context.getResources().getColor(2131099720));
                return textView;
            }
        };
        tagLayout.setAdapter(adapter);
    }

    /**
     * Marks the group as rated by setting scomment to 1 in the stored row, so a later dialog for
     * it opens read-only, then posts evalua_result_event. This runs after onClick has dismissed
     * the dialog, since dismissing does not dispose the request.
     */
    private void onSubmitSuccess(ResultResponse response) throws Exception {
        ToastUtils.showToast("评价成功!");
        Logger.debug("EvaluationTeacherDialog", "评价成功==" + response.getResult() + position);
        AoGroup group = ChatRepository.getInstance().getGroupRepository().getGroupById(this.group.getGroupId());
        group.setScomment(1);
        DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
        EventBus.getDefault().post(new Event("evalua_result_event"));
        submitDisposable = null;
    }

    /**
     * Empties both tag lists and the selections, then refreshes the adapter.
     */
    private void onSubmitError(Throwable e) throws Exception {
        submitDisposable = null;
        goodPraises.clear();
        badPraises.clear();
        selectedIndexes.clear();
        tagAdapter.notifyDataChanged();
        UIToast.show("评价失败！");
        Logger.debugObjects("EvaluationTeacherDialog", "评价失败==", e.getMessage());
    }

    /**
     * A null result only clears the disposable. Otherwise the load time and tags are cached under
     * the request type, and the list matching positiveMode is bound.
     */
    private void onCommentTagsLoaded(String type, ResultResponse response) throws Exception {
        if (response.getResult() != null) {
            StudentPrefs.setCommentTagLoadTime(System.currentTimeMillis());
            StudentPrefs.saveCommentTags((CommentTagsResult) response.getResult(), type);
            goodPraises.addAll(((CommentTagsResult) response.getResult()).getGoodPraise());
            badPraises.addAll(((CommentTagsResult) response.getResult()).getBadPraise());
            selectedIndexes = new SparseArray<>(goodPraises.size());
            if (positiveMode) {
                bindTagList(goodPraises);
            } else {
                bindTagList(badPraises);
            }
            showingGood = positiveMode;
        }
        tagsDisposable = null;
    }

    private void onCommentTagsError(Throwable e) throws Exception {
        tagsDisposable = null;
        Logger.debugObjects("EvaluationTeacherDialog", "获取评价标签失败==", e.getMessage());
    }

    /**
     * Stores the fetched evaluation on the matching local group row, so the next read-only open
     * can use getTeacherEval without a request, then shows it.
     */
    private void onTeacherEvaluationLoaded(String groupId, ResultResponse response) throws Exception {
        evaluatedGroup = groupDao.queryBuilder()
                .where(AoGroupDao.Properties.GroupId.eq(groupId))
                .limit(1)
                .unique();
        evaluatedGroup.setTeacherEval((CommentRequestParams) response.getResult());
        groupDao.insertOrReplace(evaluatedGroup);
        showEvaluation((CommentRequestParams) response.getResult());
        loadDisposable = null;
    }

    /**
     * On failure the tag area is hidden and nothing else is filled in.
     */
    private void onTeacherEvaluationError(Throwable e) throws Exception {
        tagLayout.setVisibility(View.GONE);
        loadDisposable = null;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Back and the close icon both post evaluation_no with the group, dismiss the dialog and
     * cancel pending requests.
     */
    @Override public void onBackPressed() {
        EventBus.getDefault().post(new Event("evaluation_no", group));
        dismiss();
        cancelRequests();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            CommentRequestParams params = new CommentRequestParams();
            params.setFeatures(selectedTags);
            params.setFromUser(UserPrefs.getUserName());
            params.setToUser(group.getRecevier());
            params.setGroupId(group.getGroupId());
            // The praise type follows the list shown last: 1 for good tags, 2 for bad.
            params.setIsPraise(showingGood ? 1 : 2);
            params.setRemark(remarkEdit.getText().toString());
            params.setAnonymous(anonymous);
            params.setStar(starLevel);
            submitComment(params);
            TimestampLogger.logWithTimestamp("evaluateevent");
            // The dialog is dismissed straight after sending. The request keeps running, and its
            // callbacks still update the database and post the result event.
            dismiss();
        } else if (view.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new Event("evaluation_no", group));
            dismiss();
            cancelRequests();
        } else if (view.getId() == R.id.cb_anonymous) {
            if (anonymousCheck.isChecked()) {
                anonymous = true;
            } else {
                anonymous = false;
            }
        }
    }
}
