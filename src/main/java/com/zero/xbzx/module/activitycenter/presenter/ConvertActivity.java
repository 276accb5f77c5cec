/*
 * Shows a points-exchange screen for one commodity whose type, id, points cost, title,
 * description, grade and image URL arrive as Intent extras. onCreate reads them and picks the
 * layout and texts by the numeric type. Tapping the exchange button sends one convertCommodity
 * request through an RxJava chain, and the request field keeps a second tap from sending a
 * duplicate while one is running. On a non-null result it posts "integral_exchange_suc" on the app
 * EventBus and shows a result dialog whose wording depends on the same type. onDestroy disposes
 * any pending request.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.question.StudentAnswerApi;
import com.zero.xbzx.api.workcard.model.enums.PeopleRole;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.DialogUtils;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One onClick switch handles both the back icon and the exchange button, since the activity
 * registers itself as their listener.
 */
public class ConvertActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout cardLayout;
    private RelativeLayout layoutTwo;

    private TextView tvCardTitle;
    private TextView tvCardDesc;
    private TextView tvCardName;
    private TextView tvTitle;
    private TextView tvExchangeTitle;
    private Button exchangeBtn;
    private TextView notice;
    private ImageView icon;
    private TextView viewNotice;

    /**
     * Subscription of the exchange call in flight; null means none is running. Both callbacks
     * reset it so a later tap can send again, and onDestroy disposes it.
     */
    private Disposable request;
    /**
     * Commodity id from the "id" extra; while it is null the exchange button does nothing.
     */
    private String id;
    // 0、2提问代金券 1超级学霸VIP 3选师卡 4提问次卡 6书法盒子 8实物商品
    private int type;
    private String description;
    private String title;

    /**
     * The broadcast and dialog happen only for a non-null result, but request is cleared either
     * way so the user can try again.
     */
    private void onExchangeSuccess(ResultResponse resultResponse) throws Exception {
        if (resultResponse.getResult() != null) {
            EventBus.getDefault().post(new Event("integral_exchange_suc"));
            showExchangeResultDialog(type);
        }
        request = null;
    }

    /**
     * Clears request before anything else so a retry is possible even when there is no message; a
     * toast is shown only when the throwable carries a message.
     */
    private void onExchangeError(Throwable throwable) throws Exception {
        request = null;
        Logger.debugObjects("VerifyResult", "商品兑换失败==", throwable.getMessage());
        if (throwable.getMessage() == null) {
            return;
        }

        ToastUtils.showPlainToast(throwable.getMessage());
    }

    /**
     * Bound to the notice text only for type 8; it puts the configured WeChat id from ConfigStore
     * on the clipboard.
     */
    private void copyOfficialWx(View view) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", ConfigStore.getConfig().sundry.offcialWX));
        ToastUtils.showToast("微信号已复制到粘贴板");
    }

    /**
     * Like the OK button, closing the dialog disables the exchange button, so one screen allows a
     * single successful exchange and the user must reopen it for another.
     */
    private void onCloseButtonClick(Dialog dialog, View view) {
        exchangeBtn.setEnabled(false);
        dialog.dismiss();
    }

    private void onOkButtonClick(Dialog dialog, View view) {
        exchangeBtn.setEnabled(false);
        dialog.dismiss();
    }

    /**
     * Mode 0 shows the card title, description and name and hides the single title, and mode 1
     * does the reverse; INVISIBLE keeps their space in the layout. Any other value hides the whole
     * card layout and shows layoutTwo instead, which onCreate uses for type 8 and unknown types.
     */
    private void setLayoutByType(int type) {
        if (type == 0) {
            tvCardTitle.setVisibility(View.VISIBLE);
            tvCardDesc.setVisibility(View.VISIBLE);
            tvCardName.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            tvCardTitle.setVisibility(View.INVISIBLE);
            tvCardDesc.setVisibility(View.INVISIBLE);
            tvCardName.setVisibility(View.INVISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            cardLayout.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView and before the type switch in onCreate, because that switch
     * writes into these fields.
     */
    private void initView() {
        ImageView ivLeft = findViewById(R.id.iv_left);
        TextView tvMiddle = findViewById(R.id.tv_middle);
        tvMiddle.setText("兑换");
        tvMiddle.setTextColor(Color.parseColor("#FFFFFF"));

        tvCardName = findViewById(R.id.tv_accountName);
        tvCardTitle = findViewById(R.id.tv_cardTitle);
        tvExchangeTitle = findViewById(R.id.tv_exchange_title);
        tvCardDesc = findViewById(R.id.tv_desc);
        cardLayout = findViewById(R.id.layout_one);
        exchangeBtn = findViewById(R.id.btn_exchange);
        notice = findViewById(R.id.tv_notice);
        // Default notice text; types 1, 3, 4, 6 and 8 overwrite it in onCreate, while types 0 and
        // 2 keep it.
        notice.setText(getString(R.string.exchange_notice_msg, ConfigStore.getConfig().appName));
        icon = findViewById(R.id.iv_image);
        layoutTwo = findViewById(R.id.layout_two);
        tvTitle = findViewById(R.id.tv_title);
        viewNotice = findViewById(R.id.tv_view_notice);

        exchangeBtn.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    /**
     * A tap is ignored while request is non-null. The call runs on the io scheduler, each response
     * passes through ResultUtils.processorResult, and results reach onExchangeSuccess or
     * onExchangeError on the main thread. Because delivery is on the main thread, the assignment
     * to request completes before a callback can reset it to null.
     */
    public void exchangeCommodity(String commodityId) {
        if (request == null) {
            request = RetrofitHelper.create(StudentAnswerApi.class)
                    .convertCommodity(commodityId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onExchangeSuccess, this::onExchangeError);
        }
    }

    /**
     * The type decides where the user is told to look. Types 0, 2 and 3 point to my coupons, 4 to
     * my question cards, and 1 to the VIP page. Types 6 and 8 show the customer-service WeChat id
     * in orange. Any other type leaves tvContent with its layout text. Type 1 also resets the
     * stored VIP load time and posts "event_load_vip".
     */
    public void showExchangeResultDialog(int type) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exchange_result, null, false);
        Dialog dialog = DialogUtils.createDialog(this, dialogView, false);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        TextView tvButton = dialogView.findViewById(R.id.tv_button);
        tvTitle.setText("兑换成功");
        tvButton.setText("我知道了");
        TextView integral = dialogView.findViewById(R.id.tv_integral);
        // The description extra read in onCreate follows the congratulation prefix.
        integral.setText("恭喜获得" + description);
        if (type == 2 || type == 0) {
            String text = "可在【我的卡券】中查看";
            SpanUtils.colorSpans(tvContent, text, getResources().getColor(R.color.common_OrangeFE803C), "【我的卡券】");
        } else if (type == 4) {
            String text = "可在【我的提问次卡】中查看";
            SpanUtils.colorSpans(tvContent, text, getResources().getColor(R.color.common_OrangeFE803C), "【我的提问次卡】");
        } else if (type == 3) {
            String text = "可在【我的卡券】中查看";
            SpanUtils.colorSpans(tvContent, text, getResources().getColor(R.color.common_OrangeFE803C), "【我的卡券】");
        } else if (type == 1) {
            String text = "可在【超级学霸VIP】中查看";
            SpanUtils.colorSpans(tvContent, text, getResources().getColor(R.color.common_OrangeFE803C), "【超级学霸VIP】");
            UserPrefs.setLoadVipUserTime(0L);
            //重新请求vip用户数据
            EventBus.getDefault().post(new Event("event_load_vip"));
        } else if (type == 6) {
            String text = "截图兑换当前页面，联系客服微信：" + ConfigStore.getConfig().sundry.offcialWX;
            SpanUtils.colorSpans(tvContent, text, getResources().getColor(R.color.common_OrangeFE803C), ConfigStore.getConfig().sundry.offcialWX);
        } else if (type == 8) {
            String text = "截图兑换当前页面，联系客服微信：" + ConfigStore.getConfig().sundry.offcialWX;
            SpanUtils.colorSpans(tvContent, text, getResources().getColor(R.color.common_OrangeFE803C), ConfigStore.getConfig().sundry.offcialWX);
        }
        View closeView = dialogView.findViewById(R.id.close);
        closeView.setOnClickListener(v -> onCloseButtonClick(dialog, v));

        tvButton.setOnClickListener(v -> onOkButtonClick(dialog, v));
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id: the back icon finishes the activity, and the exchange button starts
        // a request only when an id was passed.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_exchange:
                if (id != null) {
                    exchangeCommodity(id);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initView();
        Intent intent = getIntent();
        // A missing "type" extra becomes 0, so such a screen is laid out as a question voucher.
        type = intent.getIntExtra("type", 0);
        id = intent.getStringExtra("id");
        String integral = intent.getStringExtra("points");
        description = intent.getStringExtra("description");
        title = intent.getStringExtra("title");
        String grade = intent.getStringExtra("grade");
        String imageUrl = intent.getStringExtra("imageUrl");

        // Each case sets the background, texts and notice for one commodity type, and cases 2 and
        // 0 share one branch. Types without a case, such as 5 or 7, reach default and are asked to
        // upgrade.
        switch (type) {
            case 1:
                setLayoutByType(1);
                cardLayout.setBackgroundResource(R.drawable.ic_course_vip_bg);
                cardLayout.setBackgroundResource(R.drawable.ic_course_vip_bg);
                tvTitle.setText(title);
                notice.setText(R.string.top_student_vip_notice);
                viewNotice.setText("超级学霸VIP使用说明");
                break;
            case 2:
            case 0:
                setLayoutByType(0);
                cardLayout.setBackgroundResource(R.drawable.ic_question_coupon_bg);
                tvCardTitle.setText("提问代金券");
                tvCardDesc.setText("使用学豆提问时抵扣");
                tvCardName.setText(title);
                break;
            case 3:
                setLayoutByType(1);
                cardLayout.setBackgroundResource(R.drawable.ic_question_card_bg_pink);
                tvTitle.setText(title);
                notice.setText(R.string.favorite_card_notice);
                viewNotice.setText("选师卡使用说明");
                break;
            case 4:
                setLayoutByType(0);
                cardLayout.setBackgroundResource(R.drawable.ic_question_card_bg);
                tvCardTitle.setText("提问次卡");
                // With a grade, the PeopleRole enum name found for it prefixes the description;
                // without one, a generic one-question text is shown.
                if (!TextUtils.isEmpty(grade)) {
                    String desc = PeopleRole.getPeople(grade).name();
                    tvCardDesc.setText(desc + "问题1次提问机会");
                } else {
                    tvCardDesc.setText("提问机会" + "1" + "次");
                }
                tvCardName.setText(title);
                notice.setText(R.string.question_card_notice);
                viewNotice.setText("提问次卡使用说明");
                break;
            case 6:
                setLayoutByType(1);
                cardLayout.setBackgroundResource(R.drawable.ic_coin_card);
                tvTitle.setText(title);
                viewNotice.setText("书法盒子使用说明");
                String msg = getResources().getString(R.string.singlechip_notice, ConfigStore.getConfig().sundry.offcialWX);
                SpanUtils.colorSpans(notice, msg, getResources().getColor(R.color.common_OrangeFE803C), ConfigStore.getConfig().sundry.offcialWX);
                break;
            case 8:
                // Type 8 uses the second layout with its own title and an image, which is loaded
                // only when a URL was passed.
                setLayoutByType(2);
                viewNotice.setText(title + "兑换说明");
                tvExchangeTitle.setText(title);
                if (!TextUtils.isEmpty(imageUrl)) {
                    GlideLoader.loadUrlIntoView(imageUrl, icon);
                }

                // The notice is assembled around the configured WeChat id. That id is then
                // coloured, and the whole notice is made clickable to copy it.
                String notice2 = "1.兑换" + title + "成功后，可持积分记录中相应记录截图添加客服微信：" + ConfigStore.getConfig().sundry.offcialWX + "领取。\n\n2.客服确认兑换信息后，根据提供位置信息邮寄实物。" + "\n\n3.此商品无兑换数量限制";
                SpanUtils.colorSpans(notice, notice2, getResources().getColor(R.color.common_OrangeFE803C), ConfigStore.getConfig().sundry.offcialWX);
                notice.setOnClickListener(this::copyOfficialWx);
                break;
            // Unknown types get the second layout and a notice asking the user to upgrade.
            default:
                setLayoutByType(2);
                cardLayout.setBackgroundResource(R.drawable.ic_coin_card);
                tvTitle.setText(title);
                viewNotice.setText("请升级最新版本");
                break;
        }
        // The button label is built from the "points" extra; for example, "100" gives "100积分兑换".
        exchangeBtn.setText(integral + "积分兑换");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops the success or error callback from touching views or showing a
        // dialog after the activity is destroyed.
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    @Override
    protected void showImmersive() {
        // Supplies the exchange screen's own background drawable to the base class immersive
        // setup.
        setImmerseDrawable(getDrawable(R.drawable.bg_immersive_exchange), false);
    }
}
