/*
 * Screen for exchanging points for a voucher. onCreate reads type, id, points and description from
 * the launching intent and uses them to fill the card, and the convert button sends the id to the
 * server through StudentAnswerApi. The pending request is held in convertDisposable, which also
 * serves as the in-flight guard; it is cleared on success, on error and in onDestroy. A reply with
 * a non-null result shows a toast and closes the screen, while an error shows its message when
 * there is one.
 */
package com.zero.xbzx.module.common.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.question.StudentAnswerApi;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ConvertActivity extends BaseActivity implements View.OnClickListener {

    private TextView askNumberView;
    private TextView askTitleView;
    private TextView askTypeView;
    private LinearLayout convertLayout;
    private Button convertButton;
    /**
     * Non-null only while an exchange request is pending, so repeated taps on the button are
     * ignored until the request ends.
     */
    private Disposable convertDisposable;
    /**
     * Taken from the intent's "id" extra; if that extra is absent, the convert button does
     * nothing.
     */
    private String commodityId;
    private TextView convertContentView;

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_navigate_icon);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("兑换");
        tvTitle.setTextColor(Color.parseColor("#FFFFFF"));

        askNumberView = (TextView) findViewById(R.id.tv_ask_number);
        askTitleView = (TextView) findViewById(R.id.tv_ask_title);
        askTypeView = (TextView) findViewById(R.id.tv_ask_type);
        convertLayout = (LinearLayout) findViewById(R.id.ly_ask_convert);
        convertButton = (Button) findViewById(R.id.btn_convert);
        convertContentView = (TextView) findViewById(R.id.tv_convert_content);

        convertButton.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * 用积分兑换商品，请求未结束时不重复发起
     */
    public void exchangeCommodity(String id) {
        if (convertDisposable == null) {
            // The request runs on the io scheduler, and processorResult unwraps the server
            // envelope. Both callbacks are moved to the main thread because they touch the
            // activity and show toasts.
            convertDisposable = RetrofitHelper.create(StudentAnswerApi.class)
                .convertCommodity(id)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stringResultResponse -> {
                    // A reply with a null result neither closes the screen nor shows a toast, but
                    // the guard is still reset below so the user can tap again.
                    if (stringResultResponse.getResult() != null) {
                        ToastUtils.show("兑换成功！");
                        ConvertActivity.this.finish();
                        LogUtils.log("VerifyResult", "商品兑换成功=="
                            + stringResultResponse.getResult());
                    }
                    convertDisposable = null;
                }, throwable -> {
                    // Reset first so a failed exchange can be retried. An error without a message
                    // is only logged and never shown to the user.
                    convertDisposable = null;
                    LogUtils.log("VerifyResult", "商品兑换失败==",
                        throwable.getMessage());
                    if (throwable.getMessage() == null) {
                        return;
                    }
                    ToastUtils.show(throwable.getMessage());
                });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigate_icon) {
            ConvertActivity.this.finish();
        } else if (id == R.id.btn_convert) {
            if (commodityId != null) {
                exchangeCommodity(commodityId);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        initView();
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        commodityId = intent.getStringExtra("id");
        String points = intent.getStringExtra("points");
        String description = intent.getStringExtra("description");

        // Only type "1" switches to the blue background and the count-card texts; any other value,
        // or a missing type, keeps the layout's default background and shows the question-voucher
        // texts.
        if ("1".equals(type)) {
            convertLayout.setBackgroundResource(R.drawable.ask_blue_cash);
            askTitleView.setText("次卡折扣券");
            askTypeView.setText("购买次卡卡时使用");
            convertContentView.setText(R.string.convert_content);
        } else {
            askTitleView.setText("提问代金券");
            askTypeView.setText("使用学豆提问时抵扣");
            convertContentView.setText(R.string.convert_content_beans);
        }
        askNumberView.setText(description);
        // The button label is the points extra followed by the fixed suffix; for example, points
        // "50" gives "50积分兑换".
        convertButton.setText(points + "积分兑换");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a request that is still pending from calling finish or showing a
        // toast after the activity is destroyed.
        if (convertDisposable != null) {
            convertDisposable.dispose();
            convertDisposable = null;
        }
    }

    @Override
    protected void showImmersive() {
        setImmerseDrawable(getDrawable(R.drawable.shape_blue_bg), false);
    }
}
