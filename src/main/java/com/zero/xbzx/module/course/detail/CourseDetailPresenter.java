/*
 * Drives a course detail screen: it binds course, chapter, comment and introduction data into
 * views and keeps the selected chapter, paging counters and purchase state in fields. initViews
 * has to run first, because it looks up every view, creates both adapters and opens the
 * play-record DAO that the other methods use. The activity then feeds results back through
 * showCourse, showChapters, showComments and showIntroduction. The presenter calls back into the
 * activity to load covers, request video URLs, start playback and open the buy dialog. Playback
 * progress is saved per chapter in a local table that can be queried or cleared by chapter id.
 */
package com.zero.xbzx.module.course.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.VideoPlayRecord;
import com.zero.xbzx.api.course.model.Chapter;
import com.zero.xbzx.api.course.model.ChapterComment;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.api.course.model.CourseIntroduction;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.greendao.gen.VideoPlayRecordDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.course.adapter.CourseChapterAdapter;
import com.zero.xbzx.module.course.adapter.CourseCommendAdapter;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.ReportGroupActivity;
import com.zero.xbzx.module.home.view.TabEntity;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.video.videoplayer.view.LandLayoutVideo;
import com.zero.xbzx.widget.EmptyLayoutView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity is reached through the inherited activity field. Most methods assume initViews
 * has already assigned the views and adapters.
 */
public class CourseDetailPresenter extends ActivityPresenter<CourseDetailActivity> {

    //当前要播放的视频Id
    public String currentChapterId;
    /**
     * Stays null until showCourse receives a non-null course, and several methods return early
     * until then. markPurchased changes its purchased flag in place.
     */
    public Course course;
    //当前页
    public int commentPage = 1;
    //当前页
    public int chapterPage = 2;
    //当前视频
    public Chapter currentChapter;
    private TitleBarLayout titleBar;
    private TextView titleView;//课程标题
    private TextView subtitleView;//课程副标题
    private TextView updateView;//更新期数
    private TextView playCountView;//播放量
    private TextView favourView;//点赞
    private TextView priceView;
    private TextView commentCountView;//评论
    private TextView expireView;
    private RecyclerView chapterList;
    private ImageView favourIcon;
    private RelativeLayout purchaseLayout;
    private EmptyLayoutView emptyView;

    /**
     * Hidden once the first chapter in showCourse is playable, and whenever a chapter is picked in
     * onChapterClick.
     */
    private LinearLayout freeHintLayout;

    public CourseChapterAdapter chapterAdapter;
    private CourseCommendAdapter commentAdapter;
    /**
     * Public, so the activity can reach the play-record table directly. It is assigned at the
     * start of initViews.
     */
    public VideoPlayRecordDao videoPlayRecordDao;

    private SmartRefreshLayout commentRefresh;
    private SmartRefreshHorizontal chapterRefresh;
    private LandLayoutVideo videoPlayer;
    private CommonTabLayout tabLayout;
    private View catalogView;
    private View introductionView;
    private RecyclerView commentList;
    private View buyView;

    @Override
    protected int getLayoutId() {
        return R.layout.course_detial_activity;
    }

    private void showReportMenu(String groupId, ImageView view) {
        //自定义布局layout
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_report_menu, null, false);
        // The popup is created focusable with a placeholder size; the real width and height are
        // set below, before it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, 100, 100, true);

        TextView report = contentView.findViewById(R.id.report);
        report.setOnClickListener(v -> {
            startReport(groupId, popupWindow, v);
        });

        popupWindow.setWidth(ScreenUtils.dpToPxAppContext(160));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background, even a transparent one, together with outside-touchable, lets a
        // tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The offsets are in raw pixels relative to the tapped avatar, so the menu opens below it
        // and shifted to the right.
        popupWindow.showAsDropDown(view, 310, -20);
    }

    /**
     * The id passed in is the comment's id, taken from the avatar click in initViews, and it is
     * sent under the groupId key. The popup is dismissed after the report screen launches.
     */
    private void startReport(String groupId, PopupWindow popupWindow, View v) {
        Intent intent = new Intent(activity, ReportGroupActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("report_type", 3);
        activity.startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Pads both sides by the wider of the two icons so the centered title stays centered and never
     * runs under an icon. For example, icons 48 and 96 pixels wide give 96 pixels of padding on
     * each side. Widths are only valid after layout, which is why initViews posts this call.
     */
    private void adjustTitlePadding() {
        int leftIconWidth = titleBar.getLeftIconView().getWidth();
        int rightIconWidth = titleBar.getRightIconView().getWidth();
        // 添加padding避免重叠
        titleBar.getCenterTitleView().setPadding(Math.max(leftIconWidth, rightIconWidth), 0, Math.max(leftIconWidth, rightIconWidth), 0);
    }

    /**
     * Runs on comment load-more. With no chapter selected it reports an empty result through
     * showComments, which ends the loading state and marks no more data. Otherwise it runs the
     * activity's loader.
     */
    private void onCommentRefresh(Runnable runnable, RefreshLayout layout) {
        if (TextUtils.isEmpty(currentChapterId)) {
            showComments(null);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }


    /**
     * Only currentPosition and lastProgress are read here; initViews always passes 0 as
     * lastProgress, so any position of at least 1000 ms is saved. The record is keyed by chapter
     * id, and insertOrReplace overwrites that chapter's earlier entry, leaving one latest position
     * per chapter. Chapters without a video URL are never recorded.
     */
    private void recordProgress(long lastProgress, int progress, int secProgress, int currentPosition, int duration) {
        if (currentChapter != null && currentPosition - lastProgress >= 1 * 1000 && !TextUtils.isEmpty(currentChapter.getVideoUrl())) {
            VideoPlayRecord record = new VideoPlayRecord();
            record.setKey(currentChapter.getId());
            record.setProgress(currentPosition);
            videoPlayRecordDao.insertOrReplace(record);
        }
    }

    /**
     * 跳转到购买课程界面
     */
    private void goToPurchase(CommDialog dialog, View view) {
        // Opens the activity's buy dialog before closing this prompt.
        activity.showBuyDialog();
        dialog.dismiss();
    }

    /**
     * 显示章节信息
     */
    private void showChapterInfo(Chapter chapter) {
        // Fills both the toolbar title and the body title with the chapter title; the subtitle
        // shows the chapter introduction instead of the course subtitle.
        titleBar.getCenterTitleView().setText(chapter.getTitle());
        titleView.setText(chapter.getTitle());
        subtitleView.setText(chapter.getIntroduction());
        commentCountView.setText(chapter.getCommentCount() + "");
    }

    /**
     * Does nothing before a course is loaded. A non-positive expire time hides the validity line.
     */
    private void showExpireTime() {
        if (course != null) {
            if (course.getExpireTime() > 0) {
                expireView.setVisibility(View.VISIBLE);
                expireView.setText("有效期至：" + DateUtils.formatDate(course.getExpireTime()));
            } else {
                expireView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示播放量
     */
    private void showPlayCount(long count) {
        // A count below 1 is shown as 1 play.
        if (count < 1) {
            playCountView.setText("1次播放量");
            return;
        }
        // Above one hundred million, the count is shown in units of 亿 with up to two truncated
        // decimal digits. For 250000000: yi is 2, wan is 5 and qian is 0, giving "2.5亿". For
        // 123456789 the result is "1.23亿".
        if (count > 100000000) {
            long yi = count / 10000 / 10000;
            long wan = count % (10000 * 10000) / (1000 * 10000);
            long qian = count % (1000 * 10000) / (1000 * 1000);
            String s = yi + "";
            if (qian > 0) {
                s += "." + wan + qian;
            } else if (wan > 0) {
                s += "." + wan;
            }
            playCountView.setText(s + "亿次播放量");
        } else if (count > 10000) {
            long wan = count / 10000;
            long qian = count % 10000 / 1000;
            long bai = count % 1000 / 100;
            String s = wan + "";
            if (bai > 0) {
                s += "." + qian + bai;
            } else if (qian > 0) {
                s += "." + qian;
            }
            playCountView.setText(s + "万次播放量");
        } else {
            playCountView.setText(count + "次播放量");
        }
    }

    /**
     * 评论请求失败
     */
    public void showCommentError(ResultCode res) {
        // Ends the spinner first. The error code is only shown when nothing has loaded yet, so a
        // failed later page keeps the comments already listed.
        commentRefresh.finishLoadMore(0);
        if (commentAdapter.getDataList().isEmpty()) {
            emptyView.setStateCode(res.code());
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示评论
     */
    public void showComments(List<ChapterComment> comments) {
        // Results that arrive before showCourse are dropped, because can-load-more depends on the
        // course's purchase flag.
        if (course == null) {
            return;
        }
        // An empty or null batch marks the list finished. The page counter is left unchanged, so
        // the same page is requested again later.
        commentRefresh.setNoMoreData(comments == null || comments.isEmpty());
        if (commentPage == 1) {
            commentAdapter.setDataList(comments);
        } else {
            commentAdapter.addDataList(comments);
        }
        // Comment loading beyond the list is tied to whether the course is purchased;
        // markPurchased updates this flag again after a purchase.
        commentAdapter.setCanLoadMore(course.isPurchased());
        commentRefresh.finishLoadMore(0);

        // The empty view is reset to its default state here, which clears any error code left by
        // showCommentError.
        if (commentAdapter.getDataList().isEmpty()) {
            emptyView.reset();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (comments != null && !comments.isEmpty()) {
            commentPage++;
        }

    }

    /**
     * 关闭章节加载动画
     */
    public void finishChapterLoading() {
        chapterRefresh.finishLoadMore(0);
    }

    /**
     * 显示章节
     */
    public void showChapters(List<Chapter> chapters) {
        // Chapters are always appended, because the first batch is placed by showCourse. The page
        // only advances when the batch holds items.
        chapterAdapter.addDataList(chapters);
        chapterRefresh.finishLoadMore(0);
        if (chapters != null && !chapters.isEmpty()) {
            chapterPage++;
            chapterRefresh.setNoMoreData(false);
        } else {
            chapterRefresh.setNoMoreData(true);
        }
    }

    /**
     * 显示课程
     */
    @SuppressLint("SetTextI18n")
    public void showCourse(Course course, List<Chapter> chapters) {
        if (course == null) {
            return;
        }
        // The catalog tab label shows the size of the batch passed in, not the course's total
        // chapter count.
        int count = chapters == null ? 0 : chapters.size();
        ArrayList mTabData = new ArrayList<>();
        mTabData.add(new TabEntity("详情"));
        mTabData.add(new TabEntity("目录(" + count + ")"));
        tabLayout.setTabData(mTabData);
        // The catalog tab (index 1) is selected by default, so the catalog is shown and the
        // introduction hidden to match it.
        tabLayout.setCurrentTab(1);
        introductionView.setVisibility(View.GONE);
        catalogView.setVisibility(View.VISIBLE);
        chapterAdapter.setFreeAllowed(course.isPurchased());
        chapterAdapter.setDataList(chapters);
        // The course is stored before showExpireTime, because that method reads the field rather
        // than a parameter.
        this.course = course;
        showExpireTime();
        activity.loadCover(this.course.getCover());
        titleBar.getCenterTitleView().setText(this.course.getTitle());
        titleView.setText(this.course.getTitle());
        subtitleView.setText(this.course.getSubtitle());
        if (chapters != null && !chapters.isEmpty()) {
            // The first chapter becomes the current one. Its video URL marks the selected row, and
            // its address is requested from the activity without starting playback.
            Chapter chapter = chapters.get(0);
            chapterAdapter.setSelectedVideoUrl(chapter.getVideoUrl());
            chapterAdapter.notifyDataSetChanged();
            currentChapterId = chapter.getId();
            currentChapter = chapter;
            commentCountView.setText(chapter.getCommentCount() + "");
            activity.setVideoSource(chapter, false);
            activity.requestChapterVideo(chapter.getId());
            GSYVideoControlView findView = (LandLayoutVideo) findView(R.id.videoPlayer);

            // The start button and free hint are only changed when the course is purchased or the
            // first chapter is free. In any other case they keep their layout state.
            if (course.isPurchased()) {
                freeHintLayout.setVisibility(View.GONE);
                findView.getStartButton().setVisibility(View.VISIBLE);
            } else {
                if (chapter.isFree()) {
                    freeHintLayout.setVisibility(View.GONE);
                    findView.getStartButton().setVisibility(View.VISIBLE);
                }
            }
        }
        updateView.setText("已更新" + this.course.getChapterCount() + "期");
        showPlayCount(this.course.getPlayCount());
        showFavour(this.course);

        // A course that is not purchased and has a positive price shows the buy bar instead of the
        // comment bar. The try-read entry is hidden unless the course allows trying.
        if (!this.course.isPurchased() && this.course.getPrice() > 0) {
            buyView.setVisibility(View.VISIBLE);
            priceView.setText("购买：￥" + MoneyFormat.formatCentGrouped(this.course.getPrice()));
            purchaseLayout.setVisibility(View.GONE);
            if (!course.isTryAndSee()) {
                findView(R.id.try_read).setVisibility(View.GONE);
            }
            if (chapters != null && !chapters.isEmpty()) {
                findView(R.id.discount_view_layout).setVisibility(View.VISIBLE);

                findView(R.id.course_detail_order_discount_iv).setVisibility(View.VISIBLE);
                TextView discount = (TextView) findView(R.id.discount);
                // Shows the price spread over this batch of chapters, rounded up to a whole unit.
                // For example, a price of 1000 over 3 chapters gives 333.33, which becomes 334.
                discount.setText("￥" + MoneyFormat.formatCent((int) Math.ceil(this.course.getPrice() / (double) chapters.size())));
            }
        } else {
            buyView.setVisibility(View.GONE);
            purchaseLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Logging in is treated as granting access: markPurchased runs on every login, while a logout
     * changes nothing here.
     */
    public void onLoginChanged(boolean isLogin) {
        if (isLogin) {
            markPurchased();
        }
    }

    /**
     * 查询播放记录
     */
    public VideoPlayRecord queryPlayRecord(String chapterId) {
        // Returns null when no record exists for the chapter. greenDAO's unique() throws if more
        // than one row matches.
        return videoPlayRecordDao.queryBuilder()
                .where(VideoPlayRecordDao.Properties.Key.eq(chapterId))
                .unique();
    }

    /**
     * commentR is run on comment load-more and refreshChaperListR on chapter load-more. Both may
     * be null, in which case load-more does nothing.
     */
    public void initViews(Runnable commentR, Runnable refreshChaperListR) {
        videoPlayRecordDao = DatabaseManager.getInstance().getDaoSession().getVideoPlayRecordDao();
        titleBar = (TitleBarLayout) findView(R.id.titleBar);
        titleBar.getCenterTitleView().setText("");
        titleBar.getCenterTitleView().setEllipsize(TextUtils.TruncateAt.END);
        titleBar.getCenterTitleView().setMaxLines(1);
        // With a share URL the share icon is shown, and padding waits for a post so the icon
        // widths are measured. Without one, fixed padding of 30 dp on the left and 10 dp on the
        // right is used.
        if (!TextUtils.isEmpty(activity.shareBaseUrl)) {//有分享地址时显示分享按钮
            titleBar.getRightIconView().setVisibility(View.VISIBLE);
            titleBar.getRightIconView().post(() -> {
                adjustTitlePadding();
            });
        } else {
            titleBar.getCenterTitleView().setPadding(ScreenUtils.dpToPx(activity.getApplicationContext(), 30),0, ScreenUtils.dpToPx(activity.getApplicationContext(), 10), 0);
            titleBar.getRightIconView().setVisibility(View.GONE);
        }
        titleView = (TextView) findView(R.id.tv_title);
        chapterList = (RecyclerView) findView(R.id.rv_chapters);
        subtitleView = (TextView) findView(R.id.tv_subtitle);
        updateView = (TextView) findView(R.id.tv_update);
        playCountView = (TextView) findView(R.id.tv_play);
        freeHintLayout = (LinearLayout) findView(R.id.ll_free_hint);
        favourIcon = (ImageView) findView(R.id.iv_favour);
        favourView = (TextView) findView(R.id.tv_favour);
        commentRefresh = (SmartRefreshLayout) findView(R.id.refresh_comment);
        emptyView = (EmptyLayoutView) findView(R.id.comment_empty_view);
        videoPlayer = (LandLayoutVideo) findView(R.id.videoPlayer);
        commentCountView = (TextView) findView(R.id.tv_comment);
        expireView = (TextView) findView(R.id.tv_valid);
        tabLayout = (CommonTabLayout) findView(R.id.table_layout_course);
        catalogView = findView(R.id.catalog_layout);
        introductionView = findView(R.id.iv_course_intro);
        chapterRefresh = (SmartRefreshHorizontal) findView(R.id.refresh_chapter_list);
        commentRefresh.setOnLoadMoreListener(layout -> onCommentRefresh(commentR, layout));
        commentList = (RecyclerView) findView(R.id.rv_comments);
        priceView = (TextView) findView(R.id.tv_course_price);
        buyView = findView(R.id.ctv_buy);
        purchaseLayout = (RelativeLayout) findView(R.id.rl_comment);
        // Chapters scroll horizontally, matching the horizontal refresh layout that wraps them.
        LinearLayoutManager chapterLM = new LinearLayoutManager(activity);
        chapterLM.setOrientation(RecyclerView.HORIZONTAL);
        chapterList.setLayoutManager(chapterLM);
        //添加分隔线
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(
                1, 0,
                ScreenUtils.dpToPxAppContext(10), 0, 0);
        chapterList.addItemDecoration(recycleViewDivider);
        chapterAdapter = new CourseChapterAdapter(activity.getApplicationContext());
        chapterAdapter.setOnItemClickListener(this::onChapterClick);
        chapterList.setAdapter(chapterAdapter);

        commentAdapter = new CourseCommendAdapter(activity.getApplicationContext());
        commentAdapter.setFragmentManager(activity.getSupportFragmentManager());
        // Tapping a commenter's avatar opens the report popup, anchored to that avatar.
        commentAdapter.setOnAvatarClickListener(new CourseCommendAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(ChapterComment chapterComment, ImageView anchorView) {
                showReportMenu(chapterComment.getId(), anchorView);
            }
        });

        commentList.setLayoutManager(new LinearLayoutManager(activity));
        commentList.setAdapter(commentAdapter);

        chapterRefresh.setOnLoadMoreListener(layout -> {
            if (refreshChaperListR != null) {
                refreshChaperListR.run();
            }
        });
        // Only currentPosition reaches recordProgress in a form that matters; lastProgress is
        // fixed at 0.
        videoPlayer.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration)
                -> recordProgress(0, progress, secProgress, currentPosition, duration)
        );
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 1 shows the catalog and enables comment load-more, and shows the buy bar or
                // the comment bar depending on purchase and price. Tab 0 shows the introduction
                // and hides the comment bar. This handler reads course, so it relies on showCourse
                // having stored one.
                if (position == 1) {
                    catalogView.setVisibility(View.VISIBLE);
                    introductionView.setVisibility(View.GONE);
                    if (!course.isPurchased() && course.getPrice() > 0) {
                        buyView.setVisibility(View.VISIBLE);
                    } else {
                        purchaseLayout.setVisibility(View.VISIBLE);
                    }
                    commentRefresh.setEnableLoadMore(true);
                } else if (position == 0) {
                    catalogView.setVisibility(View.GONE);
                    introductionView.setVisibility(View.VISIBLE);
                    purchaseLayout.setVisibility(View.GONE);
                    commentRefresh.setEnableLoadMore(false);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 点击章节
     */
    public void onChapterClick(Chapter item, int position) {
        // A null or paid chapter sends a logged-out user to login first. A free chapter can be
        // opened without logging in.
        if ((item == null || !item.isFree()) && !UserPrefs.isLoggedIn()) {
            Intent intent = new Intent(activity, StudentLoginActivity.class);
            activity.startActivity(intent);
            return;
        }
        if (course == null) {
            return;
        }
        //未购买且不免费，弹出购买对话框。
        if (course.isPurchased() || item.isFree()) {
            if (NetworkUtils.isNetworkConnected()) {
                // This compares object identity, so a chapter object replaced by onPlayStarted
                // counts as a different item. A different item changes the selection, restarts the
                // comment paging and requests the new video address.
                if (item != currentChapter) {
                    currentChapterId = item.getId();
                    currentChapter = item;
                    showChapterInfo(currentChapter);
                    activity.startPlayback();
                    activity.loadCover(item.getCover());//load cover
                    freeHintLayout.setVisibility(View.GONE);
                    commentPage = 1;
                    activity.requestChapterVideo(item.getId());//请求播放地址
                    showPlayCount(item.getPlayCount());//get Play count
                    // Both the clicked row and the selected row are rebound with a payload, so the
                    // adapter can redraw only the highlight.
                    if (position != chapterAdapter.getSelectedPosition()) { //刷新选中状态
                        chapterAdapter.setSelectedVideoUrl(item.getVideoUrl());
                        chapterAdapter.notifyItemChanged(position, "");
                        chapterAdapter.notifyItemChanged(chapterAdapter.getSelectedPosition(), "");
                    }
                } else {
                    // Clicking the current chapter only restarts playback when the player is in
                    // one of these three states. Other states are left alone.
                    if (videoPlayer.getCurrentState() == 0
                            || videoPlayer.getCurrentState() == 7
                            || videoPlayer.getCurrentState() == -1) {

                        activity.startPlayback();
                        // Position 0 also reloads the cover, info and play count, covering a
                        // restart of the first chapter that showCourse set up.
                        if (position == 0) {//重置视频资源
                            activity.loadCover(item.getCover());//load cover
                            showChapterInfo(currentChapter);
                            showPlayCount(item.getPlayCount());//get Play count
                            if (position != chapterAdapter.getSelectedPosition()) { //刷新选中状态
                                chapterAdapter.setSelectedVideoUrl(item.getVideoUrl());
                                chapterAdapter.notifyItemChanged(position, "");
                                chapterAdapter.notifyItemChanged(chapterAdapter.getSelectedPosition(), "");
                            }
                        }
                    }
                }
            } else {
                printMessage(activity.getString(R.string.network_broken_tips2));
            }

        } else {
            showPurchaseDialog();
        }
    }

    /**
     * 播放开始，刷新章节播放量
     */
    public void onPlayStarted(Chapter chapter) {
        // Increments the course's play count locally and shows the chapter's own count, which
        // comes from the passed object.
        course.setPlayCount(course.getPlayCount() + 1);
        this.currentChapter = chapter;
        showPlayCount(chapter.getPlayCount());
        if (chapterAdapter != null && chapterAdapter.getItemCount() > 0) {
            // Swaps in the new chapter object at the first position whose id matches, so later
            // reads of the list see its updated fields.
            for (int i = 0; i < chapterAdapter.getItemCount(); i++) {
                if (TextUtils.equals(chapterAdapter.getData(i).getId(), chapter.getId())) {
                    chapterAdapter.getDataList().set(i, chapter);
                    break;
                }
            }
        }
        activity.setVideoSource(chapter, true);
        (activity).favourChanged = true;
    }

    /**
     * 添加评论项
     */
    public void addComment(ChapterComment data) {
        // New comments go to the top of the list, and the count shown is raised locally without a
        // reload.
        commentAdapter.addData(data, 0);
        emptyView.setVisibility(View.GONE);
        currentChapter.setCommentCount(currentChapter.getCommentCount() + 1);
        commentCountView.setText(currentChapter.getCommentCount() + "");
    }

    /**
     * 更新点赞状态
     */
    public void showFavour(Course course) {
        if (course.isFavour()) {
            favourIcon.setImageResource(R.drawable.ic_favour_solid_blue);
        } else {
            favourIcon.setImageResource(R.drawable.ic_favour);
        }
        favourView.setText(course.getFavour() + "");
    }

    /**
     * 刷新章节评论数量和视频总量
     */
    public void refreshChapterInfo() {
        // The refresh only happens while the first chapter in the list equals the current chapter,
        // compared with equals.
        if (!chapterAdapter.getDataList().isEmpty() && chapterAdapter.getDataList().get(0).equals(currentChapter)) {
            showChapterInfo(currentChapter);
            showPlayCount(currentChapter.getPlayCount());
        }
    }

    /**
     * 显示课程介绍信息
     */
    public void showIntroduction(CourseIntroduction introduction) {
        TextView teacher = (TextView) findView(R.id.tv_teacher);
        TextView intro = (TextView) findView(R.id.tv_introduction);
        TextView gain = (TextView) findView(R.id.tv_gain);
        TextView content = (TextView) findView(R.id.tv_content);
        // A null introduction leaves the four text views unchanged.
        if (introduction != null) {
            teacher.setText(introduction.getTeacher());
            intro.setText(introduction.getIntroduction());
            gain.setText(introduction.getGain());
            content.setText(introduction.getContent());
        }

    }

    /**
     * 显示购买对话框
     */
    public void showPurchaseDialog() {
        // The positive button opens the activity's buy dialog through goToPurchase, and cancel
        // just closes the prompt.
        final CommDialog tipDialog = new CommDialog(activity);
        tipDialog.setContentTitle("提示")
                .setMessage("您还未购买该课程,购买后即可学习该课程")
                .hideClose()
                .setCancleButton("取消", v -> tipDialog.dismiss())
                .setPositiveButton("购买课程", v -> goToPurchase(tipDialog, v))
                .show();
    }

    /**
     * 设置已购买
     */
    public void markPurchased() {
        // Before a course is loaded this is a no-op, so a login that happens before showCourse
        // marks nothing.
        if (course == null) {
            return;
        }
        findView(R.id.discount_view_layout).setVisibility(View.GONE);
        findView(R.id.course_detail_order_discount_iv).setVisibility(View.GONE);
        course.setPurchased(true);
        // Unlocks every chapter in the adapter and hides the buy bar and discount views, the
        // reverse of the unpurchased branch in showCourse.
        chapterAdapter.setFreeAllowed(true);
        chapterAdapter.notifyDataSetChanged();
        buyView.setVisibility(View.GONE);
        purchaseLayout.setVisibility(View.VISIBLE);
        commentAdapter.setCanLoadMore(course.isPurchased());
        commentAdapter.notifyDataSetChanged();
        //通知其他页面课程购买成功
        EventBus.getDefault().post(new Event("buy_course_suc", course));
    }

    public void deletePlayRecord(String cId) {
        // Deletes the chapter's rows directly in the database without loading them first. Record
        // objects already cached by the DAO are not detached.
        videoPlayRecordDao.queryBuilder()
                .where(VideoPlayRecordDao.Properties.Key.eq(cId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
