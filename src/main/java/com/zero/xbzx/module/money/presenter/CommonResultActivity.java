/*
 * Displays one of two fixed help texts, chosen by the boolean "isCoin" intent extra, with a back
 * button that finishes the screen. The coin branch fills the title, both question lines, the body
 * and the action line with text built around the configured app name. The other branch sets only
 * the title, first question and body, leaving the subtitle and action views with whatever the
 * layout holds.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.config.ConfigStore;

public class CommonResultActivity extends BaseActivity<ViewLifecycle, DataBinder> {

    private TextView bodyView;
    private TextView subtitleView;
    private TextView titleView;
    private TextView questionView;
    private ImageView closeButton;
    private TextView actionView;
    private boolean isCoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_result_activity);
        isCoin = getIntent().getBooleanExtra("isCoin", false);
        questionView = findViewById(R.id.tv_first_quest_txt);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_second_txt);
        bodyView = findViewById(R.id.tv_first_questhint_txt);
        actionView = findViewById(R.id.tv_second_quest_txt);

        if (isCoin) {
            titleView.setText("学豆介绍");
            questionView.setText("什么是学豆？");
            subtitleView.setText("如何获取学豆？");
            bodyView.setText("学豆是由" + ConfigStore.getConfig().appName
                    + "推出的用于支付" + ConfigStore.getConfig().appName
                    + "平台相关服务的衡量单位，1学豆=1元人民币。");
            // coin_des takes the app name as its single format argument.
            actionView.setText(getString(R.string.coin_des, ConfigStore.getConfig().appName));
        } else {
            titleView.setText("充值说明");
            questionView.setText("充值说明：");
            // charge_pile_desc is formatted with four arguments: the config's offcialQQ and
            // offcialWX values, each passed twice, in QQ, WX, QQ, WX order.
            bodyView.setText(getString(R.string.charge_pile_desc, ConfigStore.getConfig().sundry.offcialQQ,
                    ConfigStore.getConfig().sundry.offcialWX, ConfigStore.getConfig().sundry.offcialQQ,
                    ConfigStore.getConfig().sundry.offcialWX));
        }

        closeButton = findViewById(R.id.custom_title_bar_left_back_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
