/*
 * Renders the sign-in screen. `initViews` stores the context, binds widgets, builds a four-column
 * check-in grid and a two-column points-exchange grid, and shows or hides the lotto block from a
 * stored flag. `showSignInfo` fills today's status, points, streak, check-in items, and the rows
 * for tasks 17 and 18. `markTaskClaimed` greys a claimed task and updates the points, and
 * `showSignSuccessDialog` shows the reward according to its goods type. `initViews` must run
 * before the other methods, because they use the fields it sets.
 */
package com.zero.xbzx.module.activitycenter.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.activitycenter.adapter.StudentIntegralAdapter;
import com.zero.xbzx.module.activitycenter.adapter.StudentSignAdapter;
import com.zero.xbzx.module.activitycenter.presenter.SignInActivity;
import com.zero.xbzx.module.login.model.ConvertIntegralBean;
import com.zero.xbzx.module.login.model.SignInfo;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.widget.RecycleViewDivider;
import com.zero.xbzx.widget.XGridLayoutManager;

import java.util.List;

public class SignInView extends ActivityPresenter<SignInActivity> {
  private TextView pointsText;
  public TextView signStatusText;
  public Button task17Button;
  /**
   * Filled by `showSignInfo` when a type 17 task arrives; null until then.
   */
  public String task17Id;
  private TextView persistText;
  public Button task18Button;
  /**
   * Filled by `showSignInfo` when a type 18 task arrives; null until then.
   */
  public String task18Id;
  private StudentIntegralAdapter integralAdapter;
  private StudentSignAdapter signAdapter;
  /**
   * Set in `initViews` and used to build the adapters and layout managers.
   */
  private Context context;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_signin;
  }

  private void initRecyclerViews() {
    // 初始化签到recyclerview
    RecyclerView recyclerView01 = (RecyclerView) findView(R.id.recycler_01);
    signAdapter = new StudentSignAdapter(context);
    XGridLayoutManager mLayoutManager =
        new XGridLayoutManager(context, 4);
    // An item with goods 2 spans two of the four columns, as does the last item when its goods is
    // nonzero; every other item spans one. Example: seven items where only the last has goods 1
    // give a row of four, then two singles plus the two-wide last cell.
    mLayoutManager.setSpanSizeLookup(
        new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            SignInfo.PointsInfosBean data = (SignInfo.PointsInfosBean) signAdapter.getData(position);
            return data.getGoods() == 2
                    && position + 1 != 0
                || data.getGoods() != 0
                    && position == signAdapter.getItemCount() - 1
                    && position + 1 != 0
                ? 2
                : 1;
          }
        });
    recyclerView01.setLayoutManager(mLayoutManager);
    recyclerView01.addItemDecoration(
        new RecycleViewDivider(
            2,
            ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.cp_Gray_f8),
            ScreenUtils.dpToPxAppContext(16.0F),
            0,
            0));
    recyclerView01.setAdapter(signAdapter);

    // 初始化积分兑换列表recyclerview
    RecyclerView recyclerView02 = (RecyclerView) findView(R.id.recycler_02);
    integralAdapter = new StudentIntegralAdapter(context);
    recyclerView02.setLayoutManager(new GridLayoutManager(context, 2));
    // Tells RecyclerView that adapter changes do not resize the view itself, so it skips a full
    // relayout on updates.
    recyclerView02.setHasFixedSize(true);
    recyclerView02.setAdapter(integralAdapter);
  }

  public void setIntegralList(List<ConvertIntegralBean> data) {
    // A null list keeps the current exchange items.
    if (data == null) {
      return;
    } else {
      integralAdapter.setDataList(data);
      return;
    }
  }

  @SuppressLint("SetTextI18n")
  public void showSignInfo(SignInfo info) {
    // A signed day disables and greys the status view. No branch re-enables it, so once marked
    // signed it stays disabled.
    if (info.getSignInfo() != null) {
      if (info.getSignInfo().isSigned()) {
        signStatusText.setText("今日已签到");
        signStatusText.setEnabled(false);
        signStatusText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E9E9E9")));
      }
      pointsText.setText(info.getSignInfo().getPoints() + "");
      // The streak number is wrapped in an orange font tag rendered by `Html.fromHtml`. For
      // example, persist 3 shows "已连续签到3天" with the 3 coloured.
      String persistTxt =
          "已连续签到<font color=\"#F18846\">" + info.getSignInfo().getPersist() + "</font>天";
      persistText.setText(Html.fromHtml(persistTxt));
    }
    // A null or empty list keeps the adapter's existing items.
    if (info.getPointsInfos() != null && info.getPointsInfos().size() != 0) {
      signAdapter.setDataList(info.getPointsInfos());
    }

    RelativeLayout layout17Task = (RelativeLayout) findView(R.id.layout_17_task);
    RelativeLayout layout18Task = (RelativeLayout) findView(R.id.layout_18_task);
    // The task 17 row hides once a phone is stored. The task 18 row hides once both a province and
    // a positive birthday exist.
    if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
      layout17Task.setVisibility(View.GONE);
    }
    UserInfo userInfo = UserPrefs.getUserInfo();
    if (userInfo != null
        && (!TextUtils.isEmpty(userInfo.getProvince()) && userInfo.getBirthday() > 0)) {
      layout18Task.setVisibility(View.GONE);
    }
    // A matching task from the server makes its row visible again even if hidden above, sets a
    // green claim button labelled with the points, and stores the id for claiming.
    if (info.getTaskInfos() != null && !info.getTaskInfos().isEmpty()) {
      for (int i = 0; i < info.getTaskInfos().size(); ++i) {
        SignInfo.TaskInfosBean data = (SignInfo.TaskInfosBean) info.getTaskInfos().get(i);
        if (data.getType() == 17) {
          task17Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3aae1b")));
          task17Button.setText("领取" + data.getPoints() + "积分");
          task17Id = data.getId();
          layout17Task.setVisibility(View.VISIBLE);
        }
        if (data.getType() == 18) {
          task18Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3aae1b")));
          task18Button.setText("领取" + data.getPoints() + "积分");
          task18Id = data.getId();
          layout18Task.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Passes the signed state to the hosting activity.
   */
  public void updateState(boolean state) {
    activity.setSignedState(state);
  }

  /**
   * context must be set before initRecyclerViews, because both adapters and the layout manager
   * are built with it.
   */
  public void initViews(final SignInActivity activity) {
    this.context = activity;
    TextView signRuleText = (TextView) findView(R.id.tv_sign_rule);
    this.pointsText = (TextView) findView(R.id.tv_sign_points);
    this.signStatusText = (TextView) findView(R.id.tv_sign_status);
    this.task17Button = (Button) findView(R.id.btn_17);
    this.persistText = (TextView) findView(R.id.tv_persist);
    this.task18Button = (Button) findView(R.id.btn_18);
    this.initRecyclerViews();
    // The lotto info block follows the stored `StudentPrefs` flag each time the views are set up.
    if (StudentPrefs.isLottoInfoShown()) {
      findView(R.id.llLottoInfo).setVisibility(View.VISIBLE);
    } else {
      findView(R.id.llLottoInfo).setVisibility(View.GONE);
    }
  }

  /**
   * Null data changes nothing. A type other than 17 or 18 only refreshes the points.
   */
  public void markTaskClaimed(SignInfo.SignInfoBean data, int typeId) {
    if (data == null) {
      return;
    }
    pointsText.setText(String.valueOf(data.getPoints()));
    if (typeId == 17) {
      task17Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
      task17Button.setText("已领取");
    }
    if (typeId == 18) {
      task18Button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
      task18Button.setText("已领取");
    }
  }

  @SuppressLint("SetTextI18n")
  public void showSignSuccessDialog(SignInfo info) {
    if (activity == null) {
      return;
    }
    View dialogView =
        View.inflate(AppContext.getInstance().getContext(), R.layout.dialog_web_config, null);
    Dialog dialog = DialogUtils.createDialog(activity, dialogView, false);
    TextView title = dialogView.findViewById(R.id.tv_sign_success);
    title.setText("签到成功");
    TextView dialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
    TextView dialogContent = dialogView.findViewById(R.id.tv_dialog_content);
    ImageView closeIcon = dialogView.findViewById(R.id.iv_close);
    View tipView = dialogView.findViewById(R.id.tv_tip);
    TextView confirmButton = dialogView.findViewById(R.id.btn_confirm);
    confirmButton.setText("我知道了");
    // Goods 2 and 1 show the result text with the place to find it. Goods 0 shows the points and
    // hides the tip. Any other value leaves the layout's default title and content.
    if (info.getGoods() == 2) {
      dialogContent.setText("恭喜你获得" + info.getResult());
      dialogTitle.setText("【我的-超级学霸VIP】");
    } else if (info.getGoods() == 0) {
      dialogContent.setText("恭喜你获得" + info.getPoints() + "积分");
      tipView.setVisibility(View.GONE);
    } else if (info.getGoods() == 1) {
      dialogContent.setText("恭喜你获得" + info.getResult());
      dialogTitle.setText("【我的-提问次卡】");
    }

    // Both the confirm button and the close icon only dismiss the dialog.
    confirmButton.setOnClickListener(view -> dialog.dismiss());
    closeIcon.setOnClickListener(view -> dialog.dismiss());
    dialog.show();
  }
}
