/*
 * Lists the student's question count cards and links to buying, inviting and the usage record. The
 * cards come either from an ArrayList passed under learnCardKey or from PayApi.mYCardList. The
 * network result is handled on the main thread by onCardsLoaded, which passes it to showCards.
 * showCards switches between the list and the empty view and refreshes CardSetingAdapter. Every
 * pay success event reloads the list from the server. The pending request is disposed in
 * onDestroy.
 */
package com.zero.xbzx.module.vipuser.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.event.PaySuccessListener;
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity;
import com.zero.xbzx.module.vipuser.adapter.CardSetingAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生vip数据界面
 */
public class StudentVipPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView cardList;
    private CardSetingAdapter cardAdapter;
    /**
     * The pending card request. onCardsLoaded sets it back to null, and onDestroy disposes it if
     * it is still set.
     */
    private Disposable requestDisposable;
    /**
     * Taken from StudentPrefs.isOnceCardVip() and used only to show or hide the single-card buy
     * button.
     */
    private boolean showSingleCard;

    private Button upgradeButton;

    private LinearLayout emptyView;

    /**
     * Extra key under which callers can pass a preloaded card list, so the first network fetch is
     * skipped.
     */
    public static String learnCardKey = "learn_card";

    private TextView useRecordButton;

    private TextView singleCardButton;

    /**
     * Reloads the card list from the server on each pay success event.
     */
    private PaySuccessListener dataListener = new PaySuccessListener((code) -> loadCards(code));

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        cardList.setLayoutManager(layoutManager);
        cardAdapter = new CardSetingAdapter(this);
        cardList.setAdapter(cardAdapter);
        // Tapping a card's expiry opens the VIP screen with that card's time.
        cardAdapter.setOnExpireClickListener((code) -> openStudentVip(code));
    }

    private void openStudentVip(Long time) {
        // A null time opens nothing.
        if (time != null) {
            String.valueOf(time);
            Intent intent = new Intent(this, StudentVipActivity.class);
            // Sent as a long. StudentVipActivity reads it with getLongExtra and shows it as the
            // expiry date.
            intent.putExtra("time", time);
            startActivity(intent);
        }
    }


    /**
     * The result is cast to a raw List, and its elements are expected to be LearnCard. A null
     * response leaves the list unchanged but still clears requestDisposable.
     */
    private void onCardsLoaded(ResultResponse result) throws Exception {
        if (result != null) {
            showCards((List) result.getResult());
        }
        requestDisposable = null;
    }

    private void showCards(List<LearnCard> learnCards) {
        // A null or empty list hides the RecyclerView and shows the empty view. The adapter still
        // receives the null or empty list.
        if (learnCards == null || learnCards.size() == 0) {
            cardList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            cardList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        cardAdapter.setCards(learnCards);
        cardAdapter.notifyDataSetChanged();
    }

    public void loadCards(int code) {
        // Fetches on the IO scheduler and delivers on the main thread. A failure is only logged
        // and leaves the screen as it was. Each call overwrites requestDisposable.
        requestDisposable = RetrofitHelper.create(PayApi.class)
                .mYCardList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardsLoaded,
                        (throwable) -> Logger.error("studentCode", "error msg:" + throwable.getMessage()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            finish();
        } else if (v.getId() == R.id.guide_buy_button) {
            startActivity(new Intent(this, StudentVipActivity.class));
        } else if (v.getId() == R.id.buy_card) {
            Intent intent = new Intent(this, StudentVipActivity.class);
            // The count of 1 reaches StudentVipActivity.initView as its type.
            intent.putExtra("count", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.invite_parent) {
            Intent intent = new Intent(this, InviteTeacherActivity.class);
            intent.putExtra("invite_user_type", 3);
            startActivity(intent);
            // The invite type sent here is 3. The teacher branch below sends 2 and reports a
            // different stat event.
            StatEventReporter.reportEvent(52);
        } else if (v.getId() == R.id.invite_teacher) {
            Intent intent = new Intent(this, InviteTeacherActivity.class);
            intent.putExtra("invite_user_type", 2);
            startActivity(intent);
            StatEventReporter.reportEvent(53);
        } else if (v.getId() == R.id.use_record_button) {
            startActivity(new Intent(this, OnceCardUseRecordActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_vip_success);
        TextView titleName = findViewById(R.id.title_label);
        cardList = findViewById(R.id.card_list);
        useRecordButton = findViewById(R.id.use_record_button);
        singleCardButton = findViewById(R.id.buy_card);
        ImageView close = findViewById(R.id.close_button);
        upgradeButton = findViewById(R.id.guide_buy_button);
        emptyView = findViewById(R.id.empty_view);
        showSingleCard = StudentPrefs.isOnceCardVip();
        RelativeLayout teacherLayout = findViewById(R.id.invite_teacher);
        RelativeLayout parentLayout = findViewById(R.id.invite_parent);
        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        if (!UserPrefs.isEducationFilled()){
            parentLayout.setVisibility(View.INVISIBLE);
        }
        if (!UserPrefs.isBindingSzGrade()){
            teacherLayout.setVisibility(View.INVISIBLE);
        }
        teacherLayout.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        close.setOnClickListener(this);
        useRecordButton.setOnClickListener(this);
        singleCardButton.setOnClickListener(this);
        titleName.setText("提问次卡");
        useRecordButton.setText("使用记录");
        if (showSingleCard) {
            singleCardButton.setVisibility(View.VISIBLE);
        } else {
            singleCardButton.setVisibility(View.GONE);
        }
        initRecycler();
        // An ArrayList extra is shown directly with no network request. Any other value, including
        // null, triggers a fetch.
        Serializable serializable = getIntent().getSerializableExtra(learnCardKey);
        if (serializable instanceof ArrayList){
            showCards((ArrayList)serializable);
        }else {
            loadCards(0);
        }
        EventBus.getDefault().register(dataListener);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(dataListener);
        super.onDestroy();
        // Disposing the request stops onCardsLoaded from touching views after the activity is
        // destroyed.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }
}
