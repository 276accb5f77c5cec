/*
 * Restyles one invite screen for one of four modes. bindType must run first: it stores the mode,
 * looks up the views and recolours, relabels and repositions them in one switch branch per mode,
 * and it is the only place tvNumber is assigned. showNumber then reads the stored mode to choose
 * how the running total is formatted, and keeps the share text in a public field. showRuleDialog
 * builds its dialog on first use and reuses it afterwards.
 */
package com.zero.xbzx.module.account3;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity;

import java.text.DecimalFormat;

public class InviteTeacherPresenter extends ActivityPresenter<InviteTeacherActivity> {

    /**
     * Mode chosen in bindType. Values 0 to 3 each restyle the screen, and any other value leaves
     * the layout defaults. showNumber reads it to pick the number format.
     */
    private int type;
    /**
     * Last share text given to showNumber; null until that call, and read directly by callers
     * since it is public.
     */
    public String shareText;
    private TextView tvNumber;
    /**
     * Created on the first showRuleDialog call and reused after that, so the dialog is built once
     * per presenter.
     */
    private ShareDialog ruleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_invite_teacher;
    }

    public void bindType(int type) {
        this.type = type;

        TextView title = findView(R.id.tv_title);
        TextView content = findView(R.id.tv_detail);
        TextView myTitle = findView(R.id.tv_my_invite);
        ImageView titleImg = findView(R.id.iv_title_teacher);
        ImageView contentImg = findView(R.id.iv_title_student);
        TextView myReward = findView(R.id.tv_invite_history);
        TextView totalTitle = findView(R.id.tv_bottom_title);
        TextView singUnit = findView(R.id.tv_bottom_unit);
        tvNumber = findView(R.id.tv_number);

        RelativeLayout layout = findView(R.id.rl_layout);
        ImageView bgImg = findView(R.id.iv_bg);

        TextView contentAgain1 = findView(R.id.tv_1);
        TextView contentAgain2 = findView(R.id.tv_2);
        TextView detail2 = findView(R.id.tv_detail2);

        LinearLayout inviteStudent = findView(R.id.li_invite_student);

        TextView inviteBtn = findView(R.id.tv_invite_now);

        // Each branch changes only some views, and bindType never resets them first. Untouched
        // views keep what the layout defines, so a second call with another mode can keep styles
        // from the first.
        switch (type) {
            // Mode 0 uses a peach background with the student art and hides tv_1. The body text is
            // coloured for the single free-question phrase, and the unit and labels stay as the
            // layout has them.
            case 0:
                contentAgain1.setVisibility(View.GONE);
                layout.setBackgroundColor(Color.parseColor("#FCE2D7"));
                bgImg.setImageResource(R.mipmap.icon_invite_student_bg);
                String content4 = activity.getString(R.string.invite_content);
                SpanUtils.colorSpans(content, content4, Color.parseColor("#FF9800"), "1次免费提问");
                myReward.setTextColor(Color.parseColor("#FFC158"));
                titleImg.setImageResource(R.mipmap.icon_invite_title_4);
                titleImg.setVisibility(View.VISIBLE);
                break;
            // Mode 1 is the only money mode: white-on-blue button, unit label 元 and the withdraw
            // link. It matches showNumber, which divides the total by 100 in this mode.
            case 1:

                inviteBtn.setBackgroundResource(R.drawable.selector_common_blue_btn_bg);
                inviteBtn.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.white));

                contentAgain1.setVisibility(View.GONE);
                layout.setBackgroundColor(Color.parseColor("#5B92F0"));
                bgImg.setImageResource(R.mipmap.icon_invite_teacher_bg);
                title.setText("收益规则");
                myTitle.setText("我的奖励");
                myReward.setText("立即提现 >");

                singUnit.setText("元");

                totalTitle.setText("累计获得邀请奖励");
                titleImg.setImageResource(R.mipmap.icon_invite_title_1);
                titleImg.setVisibility(View.VISIBLE);

                int color1 = activity.getResources().getColor(R.color.invite_record_text_color);
                String content1 = activity.getString(R.string.invite_content1);
                SpanUtils.colorSpans(content, content1, color1, "2元", "3元");

                break;
            // Modes 2 and 3 share the reward layout: question-count labels with unit 次, the
            // divider and tv_2 shown, and both tv_1 and tv_2 tinted with the mode colour and given
            // white text.
            case 2:
                String content2 = activity.getString(R.string.invite_content2);
                int color2 = activity.getResources().getColor(R.color.invite_record_text_color);
                SpanUtils.colorSpans(content, content2, color2, "2次免费提问机会");

                myReward.setTextColor(color2);

                inviteBtn.setBackgroundResource(R.drawable.selector_common_blue_btn_bg);
                inviteBtn.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.white));

                bgImg.setImageResource(R.mipmap.icon_invite_blue_bg);

                layout.setBackgroundColor(Color.parseColor("#5B92F0"));

                contentImg.setImageResource(R.mipmap.icon_invite_title_2);
                contentImg.setVisibility(View.VISIBLE);
                // The 75 dp top margin is applied only when the image sits in a RelativeLayout;
                // with other parent params the margin is left unchanged.
                ViewGroup.LayoutParams img2ParentParams = contentImg.getLayoutParams();
                if (img2ParentParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams img2LayoutParams = (RelativeLayout.LayoutParams) img2ParentParams;
                    img2LayoutParams.topMargin = ScreenUtils.dpToPxAppContext(75.0f);
                    contentImg.setLayoutParams(img2LayoutParams);
                }

                detail2.setVisibility(View.VISIBLE);

                contentAgain2.setVisibility(View.VISIBLE);

                View line = findView(R.id.vv_line);
                line.setVisibility(View.VISIBLE);
                line.setBackgroundColor(color2);

                // tv_1 is tinted here, but this branch never sets its visibility, so it shows or
                // hides as the layout defines.
                contentAgain1.setBackgroundTintList(ColorStateList.valueOf(color2));
                contentAgain1.setTextColor(Color.WHITE);

                contentAgain2.setBackgroundTintList(ColorStateList.valueOf(color2));
                contentAgain2.setTextColor(Color.WHITE);

                totalTitle.setText("累计获得提问机会");
                myTitle.setText("我的福利");
                myReward.setText("福利明细 >");

                singUnit.setText("次");

                detail2.setText(activity.getString(R.string.invite_content4));

                // Same guarded pattern for the second detail text: a 30 dp top margin, applied
                // only under ConstraintLayout params.
                ViewGroup.LayoutParams detail2ParentParams = detail2.getLayoutParams();
                if (detail2ParentParams instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams detail2LayoutParams = (ConstraintLayout.LayoutParams) detail2ParentParams;
                    detail2LayoutParams.topMargin = ScreenUtils.dpToPxAppContext(30.0f);
                    detail2.setLayoutParams(detail2LayoutParams);
                }
                break;
            // Mode 3 pairs the peach scheme of mode 0 with the reward layout of mode 2. It uses
            // the fixed yellow #FFC158 for the divider, the tags and the link text, plus a yellow
            // button style.
            case 3:
                // Same view id as inviteBtn, so this is the same button.
                TextView btn = findView(R.id.tv_invite_now);

                btn.setBackgroundResource(R.drawable.selector_common_yellow_btn_bg);
                btn.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.common_yellow_btn_text_color));

                layout.setBackgroundColor(Color.parseColor("#FCE2D7"));
                bgImg.setImageResource(R.mipmap.icon_invite_student_bg);

                contentImg.setImageResource(R.mipmap.icon_invite_title_3);
                contentImg.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams img3ParentParams = contentImg.getLayoutParams();
                if (img3ParentParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams img3LayoutParams = (RelativeLayout.LayoutParams) img3ParentParams;
                    // 85 dp here, against 75 dp in mode 2.
                    img3LayoutParams.topMargin = ScreenUtils.dpToPxAppContext(85.0f);
                    contentImg.setLayoutParams(img3LayoutParams);
                }

                int color3 = Color.parseColor("#FFC158");

                View line2 = findView(R.id.vv_line);
                line2.setVisibility(View.VISIBLE);
                line2.setBackgroundColor(color3);

                contentAgain2.setVisibility(View.VISIBLE);

                contentAgain1.setBackgroundTintList(ColorStateList.valueOf(color3));
                contentAgain1.setTextColor(Color.WHITE);

                contentAgain2.setBackgroundTintList(ColorStateList.valueOf(color3));
                contentAgain2.setTextColor(Color.WHITE);

                myTitle.setText("我的福利");
                myReward.setText("福利明细 >");
                myReward.setTextColor(color3);

                totalTitle.setText("累计获得提问机会");

                detail2.setVisibility(View.VISIBLE);
                detail2.setText(activity.getString(R.string.invite_content4));
                String content3 = activity.getString(R.string.invite_content3);
                // The phrase is passed twice, with the same colour for both.
                SpanUtils.colorSpans(content, content3, Color.parseColor("#F59B00"), "1次免费提问", "1次免费提问");
                singUnit.setText("次");
                break;
        }
    }


    /**
     * Needs bindType first, because tvNumber is found only there and type decides the format.
     * Example: 1234 shows as 1234 in modes 0, 2 and 3, and as 12.3 in mode 1.
     */
    public void showNumber(int number, String shareText) {

        this.shareText = shareText;

        if (type != 1) {
            tvNumber.setText( String.valueOf(number));
        } else {
            // 数值除以100，保留一位小数
            String content2 = new DecimalFormat("0.0").format(number * 1.0 / 100);

            // The 0.0 pattern always prints one decimal with a leading digit, so 0 shows as 0.0
            // and 250 as 2.5.
            tvNumber.setText( content2);
        }

    }


    /**
     * The activity is attached once, when the dialog is created; later calls only show the cached
     * dialog.
     */
    public void showRuleDialog() {
        if (ruleDialog == null) {
            ruleDialog = new ShareDialog(getContext(), true,false);
            ruleDialog.setActivity(activity);
        }
        ruleDialog.show();
    }


}
