/*
 * Drives the group search screen: a keyword box, a flow layout of tappable hot tags, and a paged
 * result list with an empty-state panel. Searches start from the keyboard's search action, a tag
 * tap or a load-more gesture, and those all call the presenter's searchGroup with the shared
 * pageIndex. The exception is a keyword that the activity's isNumericCode accepts, which goes to
 * checkGroupAndOpen instead. Results come back through showGroups, which replaces the list on page
 * 1 and appends on later pages. init must run before the other methods, because it stores the
 * activity and presenter, binds the views and builds the adapter that the rest use.
 */
package com.zero.xbzx.module.home.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.HotSearchTag;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.home.adapter.StudentStudyHomeAdapter;
import com.zero.xbzx.module.home.presenter.SearchGroupActivity;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.module.home.data.StudentGroupPresenter;
import com.zero.xbzx.ui.ZFlowLayout;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import java.util.ArrayList;

/**
 * 搜索小组界面的视图类
 */
public class SearchGroupView extends BaseLayoutPresenter {
    private SearchGroupActivity activity;
    private IEmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private StudentStudyHomeAdapter adapter;
    /**
     * Page number of the last request. Callers reset it to 1 before a new search and increment it
     * on load more; showGroups steps it back when a later page comes back empty.
     */
    public int pageIndex = 1;

    // 搜索小组所用的控件
    private ZFlowLayout tagLayout;// 标签
    private LinearLayout emptyLayout;
    private EditText keywordInput;
    private ImageView clearButton;
    private TextView emptyHintView;
    private StudentGroupPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.view_search_group;
    }

    /**
     * 清空搜索框
     */
    public void clearSearch() {
        // Setting empty text also fires the TextWatcher installed in init, which hides the clear
        // button and the hint.
        keywordInput.setText("");
        this.recyclerView.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Null and empty results are handled alike. On page 1 the list is emptied; on a later page
     * pageIndex is rolled back so the next load more asks for the same page again. For example, an
     * empty page 3 leaves pageIndex at 2, and the next pull requests 3 again. This early return
     * leaves the list and empty-panel visibility as they were.
     */
    public void showGroups(ArrayList<StudyGroup> studyGroups) {
        if (studyGroups == null || studyGroups.size() == 0) {
            // 没有数据时提示
            if (pageIndex == 1) {
                this.adapter.setDataList(new ArrayList<>());
                Toast.makeText(activity, "还没有相关小组~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "没有更多小组啦~", Toast.LENGTH_SHORT).show();
                pageIndex--;
            }
            this.finishLoading();
            return;
        }
        if (this.pageIndex == 1) {
            this.adapter.setDataList(studyGroups);
        } else {
            this.adapter.addDataList(studyGroups);
        }
        this.finishLoading();

        // Visibility follows the adapter's whole list after the merge, not just the batch that
        // arrived.
        if (adapter.getDataList().size() > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 完成加载
     */
    private void finishLoading() {
        // A delay of 0 ends the load-more animation at once; without this call the footer would
        // keep spinning.
        this.refreshLayout.finishLoadMore(0);
    }

    /**
     * Builds one TextView per tag and appends it to tagLayout without removing existing children,
     * so a second call adds a second set. Every tag view shares the same LayoutParams instance
     * with 5dp margins.
     */
    @SuppressLint("ResourceAsColor")
    public void showHotTags(final ArrayList<HotSearchTag> tags) {

        // width,height
        // 两个参数都表示按内容自适应大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置边距
        params.setMargins(dp2px(5), dp2px(5), dp2px(5), dp2px(5)); // left,top,right,bottom
        for (int i = 0; i < tags.size(); i++) {
            final String tag = tags.get(i).getTag();
            boolean isHot = tags.get(i).isHotFlag();
            TextView textView = new TextView(activity);
            textView.setText(tag);
            // 设置TextView 内部的字体大小
            // SP 为与缩放无关的像素，用于指定文字尺寸
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER); // 相当于布局文件中的 android:gravity
            textView.setPadding(dp2px(14), dp2px(6), dp2px(14), dp2px(6));
            textView.setClickable(false);
            textView.setLayoutParams(params);

            // Hot tags get the small hot icon on the left, its own background resource and 6dp
            // icon spacing; other tags only get the plain background.
            if (isHot) {
                Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_hot_small);
                // setCompoundDrawables does not size the drawable itself, so bounds are set to its
                // intrinsic minimum size; without them the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setBackgroundResource(R.drawable.shape_rectangle_tag_bg_ff6969);
                textView.setCompoundDrawablePadding(dp2px(6));
            }else{
                textView.setBackgroundResource(R.drawable.shape_rectangle_tag_bg_eeeeee);
            }

            textView.setTextColor(activity.getResources().getColor(R.color.white));
            // The tag string is captured per view, so each tap searches with its own text.
            textView.setOnClickListener(v -> searchTag(tag, v));
            this.tagLayout.addView(textView);
        }
    }

    // dp 转换为 px
    private int dp2px(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
        float density = this.activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void clearRecyclerView() {
        // After this, showGroups, clearSearch and initList must not run, since they dereference
        // recyclerView.
        this.recyclerView = null;
    }

    /**
     * 初始化搜索页面所需要的控件~
     */
    public void init(SearchGroupActivity activity_, StudentGroupPresenter studentGroupPresenter) {
        // The activity and presenter are stored first because dp2px, the listeners and initList
        // all read them.
        this.activity = activity_;
        this.presenter = studentGroupPresenter;
        recyclerView = (IEmptyRecyclerView) findView(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        this.tagLayout = (ZFlowLayout) findView(R.id.layout_tag);
        this.emptyLayout = (LinearLayout) findView(R.id.layout_empty);

        this.keywordInput = (EditText) findView(R.id.edit_keyword);
        this.clearButton = (ImageView) findView(R.id.btn_clear);
        this.emptyHintView = (TextView) findView(R.id.view_empty_hint);

        this.keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed with true. Other
                // actions return false so the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // SEARCH的回车键
                    if (TextUtils.isEmpty(keywordInput.getText().toString())) {
                        ToastUtils.showPlainToast("请输入小组邀请码或名称");
                    } else {
                        // A keyword that isNumericCode accepts is treated as an invite code and
                        // opens the group directly, with no paging. Any other text starts a fresh
                        // search from page 1.
                        if (activity.isNumericCode(getKeyword())) {
                            presenter.checkGroupAndOpen(getKeyword(), activity);
                        } else {
                            // 直接默认一次查询
                            pageIndex = 1;
                            presenter.searchGroup(getKeyword(), pageIndex);
                        }

                    }
                    return true; // 返回true
                }
                return false; // 默认都返回false
            }
        });

        keywordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button goes INVISIBLE and keeps its space, while the hint goes GONE
                // and collapses.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    emptyHintView.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    emptyHintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // does nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // does nothing
            }
        });

        this.initList();
    }

    // 初始化列表,用来显示 搜索到的 学习小组
    private void initList() {
        XLinearLayoutManager staggeredGridLayoutManager = new XLinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);

        this.adapter = new StudentStudyHomeAdapter(getContext());
        this.recyclerView.setAdapter(adapter);
        // Pull-down refresh is switched off, so pages are only added through load more.
        this.refreshLayout.setEnableRefresh(false); // 关闭了下拉刷新
        this.refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        this.adapter.setActionListener((group, viewType, position) -> onGroupItemClick(group, viewType, position));
    }

    /**
     * 学习小组加载触发，查询学习小组
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request. The keyword is reread from the box, so
        // text edited since the last search is what the next page uses.
        this.pageIndex++;
        this.presenter.searchGroup(this.getKeyword(), this.pageIndex);
    }

    /**
     * 当点击了 学习小组的时候呀
     */
    private void onGroupItemClick(StudyGroup groupId, int viewType, int position) {
        // A tap that ClickUtils.isFastClick reports as a rapid repeat is ignored, so one gesture
        // cannot open or join twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Type 1 opens the group's info screen keyed by getStudyId. Any other type asks the
        // presenter to join, using getId, which is a different field.
        if (viewType == 1) { // 进入学习小组
            Intent intent = new Intent(AppContext.getInstance().getContext(), StudentGroupInfoActivity.class);
            intent.putExtra("studyId", groupId.getStudyId());
            intent.putExtra("joinOrQuit", true);
            intent.putExtra("is_student_guide", false);
            // The context comes from AppContext rather than the activity. NEW_TASK lets the start
            // work even when that context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        } else { // 去加入学习小组
            this.presenter.joinGroup(groupId.getId());
        }
    }

    /**
     * 用来进行搜索标签
     */
    private void searchTag(String tag, View v) {
        this.pageIndex = 1;
        // setText fires the TextWatcher, and setSelection moves the cursor to the end of the tag
        // text.
        keywordInput.setText(tag);
        keywordInput.setSelection(tag.length());
        // Searches with the raw tag rather than getKeyword, so no trimming is applied here.
        presenter.searchGroup(tag, this.pageIndex);
    }

    public String getKeyword() {
        // Trimmed, so leading and trailing spaces typed in the box never reach the presenter.
        return this.keywordInput.getText().toString().trim();
    }

    /**
     * Matches on getStudyId, replaces the first match in the adapter's list and redraws only that
     * row. If nothing matches, the list is left unchanged.
     */
    public void updateGroup(StudyGroup data) {
        int size = this.adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            StudyGroup d = this.adapter.getData(i);
            if (TextUtils.equals(d.getStudyId(), data.getStudyId())) {
                this.adapter.getDataList().set(i, data);
                this.adapter.refreshItem(i);
                break;
            }
        }
    }
}
