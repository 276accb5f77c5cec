/*
 * Shows a titled, vertical list of actions inside the hosting activity and opens a different
 * screen for a tapped action, chosen by its numeric type. initViews must run first: it builds the
 * list, binds the adapter, starts the first load through the given presenter and sets up a reload
 * handler. The loaded data or error comes back through showActions or showLoadError. Both methods
 * switch the list's state code and use fields that are set only in initViews.
 */
package com.zero.xbzx.module.chat.view;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.app.mode.Action;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.activitycenter.presenter.LottoActivity;
import com.zero.xbzx.module.chat.adapter.ActionlistAdapter;
import com.zero.xbzx.module.chat.presenter.ActionInfoActivity;
import com.zero.xbzx.module.chat.presenter.InvatationGiftActivity;
import com.zero.xbzx.module.publicservice.ActionListPresenter;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;

import java.util.List;

public class ActionInfoView extends ActivityPresenter<ActionInfoActivity> {
    private IEmptyRecyclerView recyclerView;
    private ActionlistAdapter adapter;

    /**
     * Chooses the screen from action.getType(). 0 opens the web page with the action's target URL
     * and title as extras. 1, 2, 3 and 5 open a screen with no extras. 4 opens the poster screen
     * with the action's biz id under "groupId". 11 opens the same poster screen with "type" set to
     * 2. Any other value starts nothing and only shows a toast. The position argument is never
     * read.
     */
    private void onActionClicked(Action action, int position) {
        if (action.getType() == 1) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), SuperVipHomeActivity.class);
            activity.startActivity(intent);
        } else if (action.getType() == 2) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), InvatationGiftActivity.class);
            activity.startActivity(intent);
        } else if (action.getType() == 0) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), WebViewActivity.class);
            intent.putExtra("intent_key_for_web_view", action.getTargetUrl());
            intent.putExtra("intent_title_for_web_view", action.getTitle());
            activity.startActivity(intent);
        } else if (action.getType() == 3) {//抽奖
            Intent intent = new Intent(AppContext.getInstance().getContext(), LottoActivity.class);
            activity.startActivity(intent);
        } else if (action.getType() == 4) {//群助力图片
            Intent intent = new Intent(AppContext.getInstance().getContext(), OvertakePosterActivity.class);
            intent.putExtra("groupId", action.getBizId());
            activity.startActivity(intent);
            // Types 4 and 5 also report a stat event: here it is reported after the screen starts,
            // while type 5 reports it before.
            StatEventReporter.reportEvent(77);
        } else if (action.getType() == 5) {//充值
            StatEventReporter.reportEvent(80);
            Intent intent = new Intent(AppContext.getInstance().getContext(), StudentRechargeActivity.class);
            activity.startActivity(intent);
        } else if (action.getType() == 11) {//海报
            Intent intent = new Intent(AppContext.getInstance().getContext(), OvertakePosterActivity.class);
            intent.putExtra("type", 2);
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast("请升级到新版本~");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_action_info;
    }

    public void initViews(ActionListPresenter presenter) {
        TextView titleView = (TextView) findView(R.id.top_title);
        titleView.setText("活动提醒");

        recyclerView = (IEmptyRecyclerView) findView(R.id.recycleview);
        // The divider is given 10 dp converted to pixels for the current screen density, so the
        // spacing looks the same on every display.
        RecycleViewDivider divider = new RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 10), 0, 0);
        divider.setDrawFirst(true);
        divider.setDrawLast(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new ActionlistAdapter(getContext());
        adapter.setOnItemClickListener((action, position) -> {
            onActionClicked(action, position);
        });
        recyclerView.setAdapter(adapter);

        // The first load starts only after the adapter is attached, so a quick answer from the
        // presenter always lands in a bound list.
        presenter.loadActionList();
        recyclerView.setReloadClickListener(() -> {
            // Taps that come too fast after the last one are dropped, so a burst of taps on reload
            // does not start several loads; both branches return null because the listener must
            // return a value.
            if(ClickUtils.isFastClick()){
                return null;
            }
            presenter.loadActionList();
            return null;
        });

    }

    public void showActions(List<Action> actionList) {
        // Clears any error state left by an earlier failed load before new data is shown, so the
        // list does not keep showing the error view.
        recyclerView.resetStateCode();
        adapter.setDataList(actionList);
    }

    public void showLoadError(ResultCode retCode) {
        // Only the code's numeric value reaches the list; the reload handler set in initViews is
        // how the user retries from this state.
        recyclerView.setStateCode(retCode.code());
    }
}
