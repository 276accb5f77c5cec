/*
 * Renders a list of AoGroup test records in a RecyclerView. Each row shows the last message text,
 * the update time, a status label colored from TestResult and an optional group avatar, and
 * tapping a row opens AbilityEvaluationActivity for that record. The adapter owns its backing
 * list: setDataList replaces it and redraws every row, while addDataList appends and announces
 * only the new range. Rows are inflated from item_layout_tutor_test_record into the holder type
 * declared in TutorTestRecordView.
 */
package com.zero.xbzx.module.usercenter.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.chat.page.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.usercenter.model.TestResult;

import java.util.ArrayList;
import java.util.List;

public class TutorTestRecordAdapter extends
    RecyclerView.Adapter<TutorTestRecordView.TestRecordViewHolder> {

  /**
   * Never reassigned, only cleared and refilled, so the positions reported to RecyclerView always
   * index into this same list.
   */
  private List<AoGroup> dataList = new ArrayList<>();

  @Override
  public void onBindViewHolder(@NonNull TutorTestRecordView.TestRecordViewHolder holder,
      int position) {
    // A null entry leaves the recycled holder showing whatever it last showed, including its
    // previous click listener.
    AoGroup data = dataList.get(position);
    if (data != null) {
      holder.descView.setText(data.getLastMessage().getMessage());
      holder.timeView.setText(
          DateUtils.format("MM-dd HH:mm:ss", data.getUpdateTime()));

      // The status text is the enum constant's name, and its color string must be in a form
      // Color.parseColor accepts, such as #RRGGBB, or parsing throws.
      TestResult result = TestResult.getTestResult(data.getResult());
      holder.statusView.setText(result.name());
      holder.statusView.setTextColor(Color.parseColor(result.getColor()));

      // The else branch matters because a recycled holder may still be VISIBLE from an earlier
      // row. An empty or null avatar uses GONE, so the row collapses instead of keeping blank
      // space.
      if (!TextUtils.isEmpty(data.getGroupAvatar())) {
        holder.imageView.setVisibility(View.VISIBLE);
        Glide.with(holder.itemView).load(data.getGroupAvatar())
            .into(holder.imageView);

      } else {
        holder.imageView.setVisibility(View.GONE);
      }
      // The lambda captures this row's record, so each rebind replaces the listener with one for
      // the new record. The activity is started from the top of ActivityStack rather than from the
      // application context. When no activity is on top, the tap does nothing.
      holder.itemView.setOnClickListener(v -> {
        Intent intent = new Intent(AppContext.getInstance().getContext(),
            AbilityEvaluationActivity.class);
        AskQuestion askQuestion = new AskQuestion();
        askQuestion.setTestGroup(data);
        intent.putExtra("ask_question", askQuestion);
        intent.putExtra("isFromTestRecord", true);
        if (ActivityStack.getInstance().getTopActivity() != null) {
          ActivityStack.getInstance().getTopActivity().startActivity(intent);
        }
      });
    }
  }

  /**
   * Appends after the current items. For example, with 10 rows and 5 new ones, len is 10 and
   * positions 10 to 14 are announced. Null or empty input changes nothing and sends no
   * notification.
   */
  public void addDataList(List<AoGroup> data) {
    if (data != null && !data.isEmpty()) {
      int len = dataList.size();
      dataList.addAll(data);
      notifyItemRangeInserted(len, data.size());
    }
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  /**
   * Clears first, so null or empty input leaves an empty list. notifyDataSetChanged is sent in
   * every case.
   */
  public void setDataList(List<AoGroup> data) {
    dataList.clear();
    if (data != null && !data.isEmpty()) {
      dataList.addAll(data);
    }
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public TutorTestRecordView.TestRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    return new TutorTestRecordView.TestRecordViewHolder(LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.item_layout_tutor_test_record, parent, false));
  }
}
