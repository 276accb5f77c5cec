/*
 * Shows a bottom strip of chat shortcuts. A record with an empty `fromUser` becomes an image tile,
 * and any other record becomes an avatar-and-label tile. One-time onboarding overlays are drawn
 * over these tiles, each posted 300 ms later on the main handler and shown on the top activity.
 * Per-instance flags stop a guide from being posted again when rows rebind, and stored preferences
 * stop it in later sessions. Dismissing the tag 1 image guide sets `guideDismissed` and rebinds
 * every row, which lets the "制订专属计划" tile at position 1 post the tag 2 guide; dismissing that one
 * stores the student-button flag.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.ChatMsgRecord;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.guideview.HighlightComponent;
import com.zero.xbzx.common.guideview.TipComponent;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.prefs.StudentPrefs;
import com.zero.xbzx.module.prefs.TeacherPrefs;
import com.zero.xbzx.ui.RoundImageView;

public class GroupChatBottomLabelAdapter extends
    BaseAdapter<ChatMsgRecord, GroupChatBottomLabelAdapter.BaseViewHolder> {

  /**
   * Set when the label guide is posted and never reset, so each adapter instance posts it at most
   * once.
   */
  private boolean labelGuideShown;
  /**
   * Set when the tag 1 image guide is posted; it stops later binds of the same tile from posting
   * it again.
   */
  private boolean imageGuideShown;
  /**
   * Set when the tag 2 guide is posted on the second label tile.
   */
  private boolean planGuideShown;
  /**
   * Both holder types pass the tapped record's image resource id to this listener.
   */
  private OnImageClickListener listener;
  // 是否允许在图片条目上显示引导
  private boolean imageGuideEnabled;
  // 代表引导图是否被移除了
  private boolean guideDismissed = false;

  public GroupChatBottomLabelAdapter(Context context) {
    super(context);
  }

  /**
   * Returns 1 for image tiles and 2 for label tiles. `onCreateViewHolder` maps 1 to `ImageHolder`
   * and every other value to `MyHolder`.
   */
  @Override
  public int getItemViewType(int position) {
    // 没有 fromUser 的为图片类型，其他都是文字类型
    return TextUtils.isEmpty(getData(position).getFromUser()) ? 1 : 2;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    // The position is passed on so `MyHolder` can test for the first and second rows.
    holder.bind(getData(position), position);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 1) {
      return new ImageHolder(
          getLayoutInflater().inflate(R.layout.item_group_bottom_imag_layout, parent, false));
    }
    return new MyHolder(
        getLayoutInflater().inflate(R.layout.item_group_bottom_label_layout, parent, false));
  }

  public void setListener(OnImageClickListener listener) {
    this.listener = listener;
  }

  public interface OnImageClickListener {
    void onImageClick(int resId);
  }

  /**
   * `ImageHolder.bind` reads this value, so it only affects rows bound after the call.
   */
  public void setImageGuideEnabled(boolean imageGuideEnabled) {
    this.imageGuideEnabled = imageGuideEnabled;
  }

  public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    public abstract void bind(ChatMsgRecord chatMsgRecord, int item);
  }

  public class ImageHolder extends BaseViewHolder {

    private ImageView image;

    public ImageHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.imageIv);
    }

    @Override
    public void bind(ChatMsgRecord chatMsgRecord, int item) {
      // `getImageIndex` is used directly as a drawable resource id.
      image.setImageResource(chatMsgRecord.getImageIndex());
      // The first bind that meets all these conditions posts a delayed guide. Later binds from
      // this adapter instance do not post it again.
      if (!ConfigFacade.isDebugMode()
          && !SettingsStore.isStudentButtonPromise()
          && !guideDismissed && chatMsgRecord.getImageIndex() == R.mipmap.icon_study_overtake
          && imageGuideEnabled && !imageGuideShown) {
        // Tag 1 selects the branch in `showImageGuide` whose dismissal sets `guideDismissed` and
        // refreshes the list.
        delayShowImageGuide(image, 1);
        imageGuideShown = true;
      }
      // The click listener is set again on each bind, so a recycled holder reports its current
      // record.
      itemView.setOnClickListener(v -> onItemClick(chatMsgRecord, v));
    }

    private void onItemClick(ChatMsgRecord chatMsgRecord, View v) {
      listener.onImageClick(chatMsgRecord.getImageIndex());
    }
  }

  // 显示图片类型引导，tag 为 2 时表示在文字条目上显示
  private void showImageGuide(View view, int tag) {
    // Shared by both image-guide steps: it highlights the given view with a `TipComponent` built
    // from the tag. The tag also decides what dismissal records.
    GuideBuilder builder = new GuideBuilder();
    // 高亮部分的 View ID
    builder.setTargetViewId(R.id.li_layout);
    builder.setAlpha(150);
    builder.setTargetView(view);
    builder.setHighlightCorner(ScreenUtils.dpToPx(360.0F));
    builder.setHighlightPadding(ScreenUtils.dpToPx(1.0F));
    //设置进入时动画
    builder.setEnterAnimationId(android.R.anim.fade_in);
    //设置消失时动画
    builder.setExitAnimationId(android.R.anim.fade_out);
    builder.setHighlightOffset(ScreenUtils.dpToPx(0.0F));
    builder.setOverlayTarget(false);
    builder.setOutsideTouchable(false);
    //设置引导组件监听
    builder.setGuideListener(new GuideBuilder.GuideListener() {

      @Override
      public void onShown() {
      }

      @Override
      public void onDismiss() {
        // Tag 2 is the last step, so dismissing it stores the preference that also blocks the tag
        // 1 guide in `ImageHolder`.
        if (tag == 2) {
          SettingsStore.setStudentButtonPromise(true);
        } else {
          // Rebinding every row is what lets `MyHolder` at position 1 pass its `guideDismissed`
          // check and post the tag 2 guide.
          guideDismissed = true;
          notifyDataSetChanged();
        }
      }
    });
    //添加引导组件
    builder.addComponent(new TipComponent(tag));
    //创建引导类
    Guide guide = builder.createGuide();
    guide.setCheckLocationInWindow(true);
    // 在栈顶 Activity 上显示引导
    guide.show(ActivityStack.getInstance().getTopActivity());
  }

  // 延时 300ms 显示图片类型引导
  private void delayShowImageGuide(View view, int tag) {
    // The view is captured when the task is posted, so the guide targets that view 300 ms later.
    AppContext.getInstance().getMainHandler()
        .postDelayed(() -> showImageGuide(view, tag), 300L);
  }

  /**
   * Label tile: it sets the avatar, red dot and label text, and may post the label guide or the
   * tag 2 guide depending on position and stored flags.
   */
  public class MyHolder extends BaseViewHolder {

    private RoundImageView avatar;
    private TextView labelText;
    private View redDot;
    private LinearLayout layout;

    MyHolder(View itemView) {
      super(itemView);
      avatar = itemView.findViewById(R.id.iv_group_avatar);
      labelText = itemView.findViewById(R.id.tv_label);
      redDot = itemView.findViewById(R.id.view_redDot);
      layout = itemView.findViewById(R.id.li_layout);
    }

    @Override
    public void bind(ChatMsgRecord chatMsgRecord, int item) {
      avatar.setImageResource(chatMsgRecord.getImageIndex());
      // Outside debug mode, the "萌新挑战" tile shows a red dot until its `StudentPrefs` flag is set.
      // Any record with an action also shows the dot, in debug mode as well, because that check is
      // a separate branch. Otherwise the dot is hidden so a recycled row loses it.
      if (!ConfigFacade.isDebugMode()
          && chatMsgRecord.getFromUser().contains("萌新挑战")
          && !StudentPrefs.isStudentGroupChatWellDot()) {
        redDot.setVisibility(View.VISIBLE);
      } else if (chatMsgRecord.isHasAction()) {
        redDot.setVisibility(View.VISIBLE);
      } else {
        redDot.setVisibility(View.GONE);
      }
      // 第一个条目为自律打卡时，只显示一次文字引导
      if (!ConfigFacade.isDebugMode()
          && !TeacherPrefs.isTeacherChatTaskFirst()
          && item == 0 && chatMsgRecord.getFromUser().contains("自律打卡")
          && !labelGuideShown) {
        // The flag is set as soon as the guide is posted, so rebinds within the 300 ms delay do
        // not post it twice.
        delayShowLabelGuide(layout);
        labelGuideShown = true;
      }
      // 图片条目的引导消失后，在第二个条目上继续显示引导
      if (!ConfigFacade.isDebugMode()
          && !SettingsStore.isStudentButtonPromise()
          && chatMsgRecord.getFromUser().contains("制订专属计划")
          && guideDismissed
          && item == 1 && !planGuideShown) {
        // Reuses the image-guide builder with tag 2 and highlights this tile's layout.
        delayShowImageGuide(layout, 2);
        planGuideShown = true;
      }
      labelText.setText(chatMsgRecord.getFromUser());
      labelText.setSelected(true);

      itemView.setOnClickListener(v -> onItemClick(chatMsgRecord, v));
    }

    private void onItemClick(ChatMsgRecord chatMsgRecord, View v) {
      listener.onImageClick(chatMsgRecord.getImageIndex());
    }
  }

  /**
   * Builds the first-row label guide with a `HighlightComponent`. Its dismissal stores the teacher
   * flag checked in `MyHolder.bind`, so later adapter instances skip it.
   */
  private void showLabelGuide(LinearLayout layout) {
    GuideBuilder builder = new GuideBuilder();
    // 高亮部分的 View ID
    builder.setTargetViewId(R.id.li_layout);
    builder.setAlpha(100);
    builder.setTargetView(layout);
    builder.setHighlightCorner(ScreenUtils.dpToPx(360.0F));
    builder.setHighlightPadding(ScreenUtils.dpToPx(1.0F));
    //设置进入时动画
    builder.setEnterAnimationId(android.R.anim.fade_in);
    //设置消失时动画
    builder.setExitAnimationId(android.R.anim.fade_out);
    builder.setHighlightOffset(ScreenUtils.dpToPx(0.0F));
    builder.setOverlayTarget(false);
    builder.setOutsideTouchable(false);
    //设置引导组件监听
    builder.setGuideListener(new GuideBuilder.GuideListener() {

      @Override
      public void onShown() {
      }

      @Override
      public void onDismiss() {
        TeacherPrefs.setTeacherChatTaskFirst(true);
      }
    });
    //添加引导组件
    builder.addComponent(new HighlightComponent());
    //创建引导类
    Guide guide = builder.createGuide();
    guide.setCheckLocationInWindow(true);
    // 在栈顶 Activity 上显示引导
    guide.show(ActivityStack.getInstance().getTopActivity());
  }

  // 延时 300ms 显示文字类型引导
  private void delayShowLabelGuide(LinearLayout layout) {
    // Posted to the main handler and shown 300 ms later.
    AppContext.getInstance().getMainHandler()
        .postDelayed(() -> showLabelGuide(layout), 300L);
  }

}
