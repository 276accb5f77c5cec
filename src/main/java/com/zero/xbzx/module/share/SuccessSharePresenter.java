/*
 * Shows the student achievement page. initView looks up the views and fills the invite text and QR
 * image, then showJoinDays loads the avatar and writes how many calendar days have passed since
 * the stored account creation time. updateStatistics fills the counters later from a
 * StudentCommentStatis, and showShareDialog opens a lazily created image-share dialog.
 * showMessageDialog pops up a standalone single-button alert. Shared state is limited to the
 * looked-up views, the cached dialog and joinDays.
 */
package com.zero.xbzx.module.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.api.user.model.StudentCommentStatis;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.api.ShareDialog;
import com.zero.xbzx.module.usecenter.presenter.StudentSuccessActivity;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.ui.chatview.IdHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SuccessSharePresenter extends BaseLayoutPresenter {
    private TextView titleText;
    private TextView shareTipText;
    private ImageView avatarImage;
    private TextView joinDaysText;
    private TextView quizCountText;
    private TextView teacherCountText;
    private TextView motivatedText;
    private TextView meticulousText;
    private TextView politeText;
    private TextView optimisticText;
    private TextView inviteText;
    private ImageView qrCodeImage;
    private ShareDialog shareDialog;
    /**
     * Days since joining, counted inclusively; stays 0 until showJoinDays parses the creation
     * time.
     */
    private int joinDays = 0;

    public View contentView;

    @SuppressLint("SetTextI18n")
    private void showJoinDays(){
        RequestOptions.bitmapTransform(new RoundedCorners(360)).override(300,300);
        GlideLoader.loadCroppedUrlWithPlaceholder(UserPrefs.getAvatar(), avatarImage, 2131690191);
        // 获取当前天
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String current_day = dateFormat.format(currentDate);

        try {
            // 读取入驻时间
            Date create_time = parseDate(UserPrefs.getCreateTime(),"yyyy-MM-dd HH:mm:ss");

            // Formatting to yyyyMMdd and parsing back truncates both dates to midnight, so only
            // calendar days count, not the time of day.
            Date current_dateDate = dateFormat.parse(current_day);
            Date create_timeDate = dateFormat.parse(dateFormat.format(create_time));
            Calendar current_calendar = new GregorianCalendar();
            Calendar create_timecalendar = new GregorianCalendar();
            current_calendar.setTime(current_dateDate);
            create_timecalendar.setTime(create_timeDate);
            // 计算两个日期相差的天数
            double days = Math.round((current_calendar.getTimeInMillis() - create_timecalendar.getTimeInMillis()) / (1000d * 60 * 60 * 24));
            Double dday = new Double(days);
            // Adding one counts the joining day itself: an account created at 23:59 yesterday
            // gives a difference of 1 at 00:01 today and shows 2 days.
            joinDays = dday.intValue() + 1;
            joinDaysText.setText("已经加入" + ConfigStore.getConfig().appName + joinDays + "天");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws ParseException when the start of the text does not match the pattern.
     */
    public static Date parseDate(String dateString, String format) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(dateString);
    }

    public void showMessageDialog(StudentSuccessActivity context, String title, String content) {
        // Inflated without a parent; the view becomes the dialog's content through
        // DialogUtils.createDialog.
        View alertDialogView = LayoutInflater.from(context).inflate(2131558607, null, false);
        Dialog dialog = DialogUtils.createDialog(context, alertDialogView, false);
        TextView title_alertDialog = alertDialogView.findViewById(2131364303);
        TextView cancelButton = alertDialogView.findViewById(2131364279);
        TextView content_alertDialog = alertDialogView.findViewById(2131364640);
        TextView okButton = alertDialogView.findViewById(2131364468);
        title_alertDialog.setText(title);
        // Hiding the cancel button leaves a single confirm button that only dismisses the dialog.
        cancelButton.setVisibility(View.GONE);
        okButton.setText("确定");
        content_alertDialog.setText(content);
        // 获取手机的宽度
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        //获得当前窗体对象
        Window window = dialog.getWindow();
        //获得窗体的参数
        WindowManager.LayoutParams params = window.getAttributes();
        //修改窗体宽度为手机宽度的80%
        params.width = (int) (width * 0.8);
        // Example: a 1080-pixel-wide screen gives a dialog 864 pixels wide, centered.
        params.gravity= Gravity.CENTER;
        window.setAttributes(params);
        alertDialogView.findViewById(2131364468).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @SuppressLint("ResourceAsColor")
    public void initView(ShareDialog.ShareCallbackListener listener) {
        titleText = (TextView) findView(2131364645);
        contentView = findView(2131363874);
        shareTipText = (TextView) findView(2131364249);

        quizCountText = (TextView) findView(2131364765);
        teacherCountText = (TextView) findView(2131364759);
        motivatedText = (TextView) findView(2131364757);
        meticulousText = (TextView) findView(2131364758);
        politeText = (TextView) findView(2131364755);
        optimisticText = (TextView) findView(2131364756);
        avatarImage = (ImageView) findView(2131364752);
        joinDaysText = (TextView) findView(2131364761);
        inviteText = (TextView) findView(2131364498);
        // Fills the invite string resource with the configured app name as its format argument.
        inviteText.setText(getContext().getString(2131886786, ConfigStore.getConfig().appName));
        qrCodeImage = (ImageView) findView(2131364753);
        int drawable = IdHelper.getDrawable(AppContext.getInstance().getContext(),
                ConfigStore.getConfig().sundry.qcodeStudent);
        qrCodeImage.setImageResource(drawable);

        titleText.setText("我的成就");
        shareTipText.setText("分享有礼");
        // Must come after the lookups above, since it writes into avatarImage and joinDaysText.
        showJoinDays();
    }

    public void showShareDialog(StudentSuccessActivity context) {
        // Built once, marked for image sharing and reused; the activity from the first call stays
        // attached.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getContext(), true, false);
            shareDialog.setActivity(context);
            shareDialog.setImageShare(true);
        }
        shareDialog.show();
    }

    public void updateStatistics(StudentCommentStatis statis) {
        // A null result leaves the previous values. Concatenating with an empty string hands
        // setText text, whereas a bare int would be read as a resource id.
        if (statis != null) {
            quizCountText.setText(""+statis.getQuiz());
            teacherCountText.setText("" + statis.getTeachers());
            motivatedText.setText("共有" + statis.getMotivated() + "位老师给我评价");
            meticulousText.setText("共有" + statis.getMeticulous() + "位老师给我评价");
            politeText.setText("共有" + statis.getPolite() + "位老师给我评价");
            optimisticText.setText("共有" + statis.getOptimistic() + "位老师给我评价");
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131559072;
    }
}
