/*
 * Drives the lottery screen: `initViews` binds the widgets, `updateUserInfo` keeps the remaining
 * count and points, and `saveGoodsConfig` caches the prize list in `SpCache` and refreshes the
 * panel. `startDraw` spins the panel toward the winning index and clears `canDraw`. When the panel
 * reports it has stopped, the view waits 600 ms, refreshes the user info, and opens a result
 * dialog built from the cached list. Dismissing that dialog by any path sets `canDraw` back to
 * true. The dialog's button routes by prize type, either copying the service WeChat id or opening
 * another activity.
 */
package com.zero.xbzx.module.activitycenter.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.money.model.LotteryGoods;
import com.zero.xbzx.api.money.model.LotteryUser;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.activitycenter.lottoview.LuckyMonkeyPanelView;
import com.zero.xbzx.module.activitycenter.presenter.LottoActivity;
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity;
import com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.widget.StyledDialog;

import java.util.List;

public class LottoView extends ActivityPresenter<LottoActivity> {
  private TextView pointsText;
  private TextView countText;
  private TextView noticeText;
  /**
   * Set only when the rules dialog is first created, so later `showRulesDialog` calls keep the
   * first value.
   */
  public String tipText;
  private LuckyMonkeyPanelView panelView;
  private Dialog goodsDialog;
  /**
   * Updated from the server model in `updateUserInfo`; readable by callers.
   */
  public int points;
  private ShareDialog rulesDialog;
  private Handler handler = new Handler();
  /**
   * False from the moment a spin starts until the result dialog is dismissed; callers read it
   * through `canDraw()` to block overlapping draws.
   */
  private boolean canDraw = true;
  /**
   * Copied from `LotteryUser.getCount()` and exposed through `getCount()`.
   */
  private int remainingCount;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_lotto;
  }

  public void initViews() {
    ImageView rulesIcon = (ImageView) findView(R.id.iv_rules);
    noticeText = (TextView) findView(R.id.tv_notice);
    panelView = (LuckyMonkeyPanelView) findView(R.id.luckymonkeyPanelView);
    TextView locationText = (TextView) findView(R.id.tv_location);
    TextView checkLottoText = (TextView) findView(R.id.tv_check_lotto);
    pointsText = (TextView) findView(R.id.tv_points);
    countText = (TextView) findView(R.id.tv_count);
    // A marquee-ellipsized `TextView` only scrolls while selected or focused, so selecting it
    // keeps the notices moving without focus.
    noticeText.setSelected(true);
  }

  public void setNotices(List<String> notices) {
    // A null or empty list leaves the previous text. Entries are joined with seven spaces, so
    // ["a","b"] becomes "a       b" in one scrolling line.
    if (notices != null && notices.size() > 0) {
      noticeText.setText(TextUtils.join("       ", notices));
    }
  }

  public void showRulesDialog(String tipText) {
    if (activity == null) {
      return;
    }
    // The dialog is built once and reused on every later call.
    if (rulesDialog == null) {
      this.tipText = tipText;
      rulesDialog = new ShareDialog(getContext(), true, false);
      rulesDialog.attachActivity(activity);
    }
    rulesDialog.show();
  }

  public void startDraw(int stepIndex, LotteryUser info) {
    // Indexes 0 to 8 start a spin and block further draws. A larger index skips the spin and
    // leaves `canDraw` as it was, but the callback below is still registered.
    if (stepIndex < 9) {
      panelView.startSpin(stepIndex);
      canDraw = false;
    }
    // Each call replaces the callback, so only the latest `info` and `stepIndex` reach
    // `onDrawResult`. The panel's `stopIndex` is ignored in favour of `stepIndex`.
    panelView.setLottoCallBack(
        stopIndex -> {
          // Waits 600 ms after the panel stops before updating the counters and showing the prize.
          handler.postDelayed(
              () -> {
                onDrawResult(info, stepIndex);
              },
              600);
        });
  }

  public void updateUserInfo(LotteryUser info) {
    if (info != null) {
      remainingCount = info.getCount();
      points = info.getPoints();
      // With chances left it shows "N chances remaining". At zero it shows the price instead: 5
      // points per draw.
      if (remainingCount > 0) {
        countText.setText("剩余" + info.getCount() + "次机会");
      } else {
        countText.setText("5积分抽1次");
      }
      pointsText.setText("我的积分：" + points + "  |  5积分1次抽奖机会");
      info.isShared();
    }
  }

  public void saveGoodsConfig(List<LotteryGoods> list) {
    if (list != null && list.size() > 0) {
      // A null or empty list keeps the old cache, yet the panel is still refreshed from whatever
      // is cached.
      SpCache.putList(Constants.STUDENT_LOTTO_CONFIG, list);
    }
    panelView.refreshItems();
  }

  private void onDrawResult(LotteryUser info, int stepIndex) {
    // User info is refreshed before the dialog opens, so the counters already reflect the draw.
    this.updateUserInfo(info);
    this.showGoodsDialog(stepIndex);
  }

  public int getCount() {
    return remainingCount;
  }

  public boolean canDraw() {
    return canDraw;
  }

  private void showGoodsDialog(int winIndex) {
    if (activity == null) {
      return;
    }
    // A new dialog is built per result. The field is overwritten so the click handlers dismiss the
    // latest one.
    goodsDialog = new StyledDialog(activity, R.style.DarkDialog);
    View dialogView =
        LayoutInflater.from(activity).inflate(R.layout.item_lotto_result, null, false);
    ImageView closeIcon = dialogView.findViewById(R.id.iv_dialog_close);
    ImageView iconImage = dialogView.findViewById(R.id.iv_icon);
    TextView titleText = dialogView.findViewById(R.id.tv_title);
    TextView descText = dialogView.findViewById(R.id.tv_desc);
    TextView confirmButton = dialogView.findViewById(R.id.tv_goods_action);
    List<LotteryGoods> goodsList =
        SpCache.getList(Constants.STUDENT_LOTTO_CONFIG, LotteryGoods.class);
    confirmButton.setText("去查看");

    // Title, description and icon are filled only when the cached list has exactly eight entries,
    // with `winIndex` indexing into it. Otherwise the layout defaults show, with the "去查看" label.
    if (goodsList != null && goodsList.size() == 8) {
      int type = goodsList.get(winIndex).getType();
      titleText.setText(goodsList.get(winIndex).getTitle());
      // The type picks description, icon and button label. Types 5 and 6 change the label, and
      // types 6 and 7 show the WeChat id.
      switch (type) {
        case 1:
          descText.setText("可在" + ConfigStore.getConfig().appName + "APP“我的优惠券“中查看");
          iconImage.setImageResource(R.mipmap.coupon);
          break;
        case 2:
          descText.setText("有效期:30天");
          iconImage.setImageResource(R.mipmap.superage);
          break;
        case 3:
          descText.setText("提问时可以选择指定老师,有效期:30天");
          iconImage.setImageResource(R.mipmap.computerted);
          break;
        case 4:
          descText.setText("可在“我的提问次卡“中查看");
          iconImage.setImageResource(R.mipmap.tenask);
          break;
        case 5:
          descText.setText("可在" + ConfigStore.getConfig().appName + "APP我的「任务中心」处兑换商品");
          confirmButton.setText("去兑换");
          iconImage.setImageResource(R.mipmap.imgicon);
          break;
        case 6:
          descText.setText("添加客服微信：" + ConfigStore.getConfig().sundry.offcialWX + "，领取奖品");
          confirmButton.setText("联系客服");
          iconImage.setImageResource(R.mipmap.charts);
          break;
        case 7:
          descText.setText("添加客服微信：" + ConfigStore.getConfig().sundry.offcialWX + "，领取奖品");
          iconImage.setImageResource(R.mipmap.imgicon);
          break;

        default:
          break;
      }
    }
    confirmButton.setOnClickListener(v -> onGoodsButtonClick(goodsList, winIndex, v));
    closeIcon.setOnClickListener(v -> onCloseClick(v));
    goodsDialog.setContentView(dialogView);
    // Back can dismiss the dialog but an outside tap cannot. The dismiss listener is attached
    // after `show()` and still fires on the later dismissal.
    goodsDialog.setCancelable(true);
    goodsDialog.setCanceledOnTouchOutside(false);
    goodsDialog.show();
    goodsDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
  }

  /**
   * Types 6 and 7 copy the WeChat id and toast. Types 1 and 3 open the card bag on tab 1 or 0
   * respectively. Types 2, 4 and 5 open their activities, and any other type does nothing.
   */
  private void handleGoodsAction(int type) {
    if (activity == null) {
      return;
    }
    switch (type) {
      case 6:
      case 7:
        ClipboardManager clipboardManager =
            (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", ConfigStore.getConfig().sundry.offcialWX);
        clipboardManager.setPrimaryClip(clipData);
        UIToast.show("客服微信已复制");
        break;
      case 1:
      case 3:
        Intent intent = new Intent(activity, StudentCardBagListActivity.class);
        if (type == 1) {
          intent.putExtra("card_type_index", 1);
        } else {
          intent.putExtra("card_type_index", 0);
        }
        activity.startActivity(intent);
        break;
      case 2:
        Intent siShopIntent = new Intent(activity, SuperVipHomeActivity.class);
        activity.startActivity(siShopIntent);
        break;
      case 4:
        Intent vipIntent = new Intent(activity, StudentVipPaySuccessActivity.class);
        activity.startActivity(vipIntent);
        break;
      case 5:
        activity.startActivity(new Intent(activity, SignInActivity.class));
        break;
      default:
        break;
    }
  }

  private void onGoodsButtonClick(List<LotteryGoods> finalGoodsList, int winIndex, View v) {
    // Uses the same eight-entry check as the display, so a mismatched list just closes the dialog.
    if (finalGoodsList != null && finalGoodsList.size() == 8) {
      handleGoodsAction(finalGoodsList.get(winIndex).getType());
    }
    goodsDialog.dismiss();
  }

  private void onCloseClick(View v) {
    goodsDialog.dismiss();
  }

  private void onDialogDismiss(DialogInterface dialog) {
    // Re-enables drawing whether the dialog closed by button, close icon or back key.
    canDraw = true;
  }
}
