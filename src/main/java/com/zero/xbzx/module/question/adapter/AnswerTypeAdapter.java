/*
 * Renders a list of answer methods as selectable cards and tracks which one the user picked. Each
 * bind fills a card from an AnswerMethods item: a price in hundredths shown with one decimal, an
 * optional struck-through original price, and a name icon chosen by the item's value and check
 * flag. A click clears the check flag on every item and checks the clicked one. It then records
 * that item as the selected answer, tells the optional listener and the presenter, and redraws the
 * whole list. The selected answer starts as the first data item on the first bind, and
 * setSelectedAnswer can replace it.
 */
package com.zero.xbzx.module.question.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.AnswerMethods;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.group.view.QuestionPayPresenter;

import java.text.DecimalFormat;
import java.util.List;

public class AnswerTypeAdapter extends BaseAdapter<AnswerMethods, AnswerTypeAdapter.MyHolder> {

    /**
     * Answer the caller treats as chosen. It is set by the first bind, by clicks and by
     * setSelectedAnswer, and it can differ from the item whose check flag is set.
     */
    private AnswerMethods selectedAnswer;
    /**
     * Guards the one-time default of selectedAnswer to item 0. It is never reset, so later data
     * changes keep whatever was selected.
     */
    private boolean initialized = false;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, the check badge stays hidden even on the checked card.
     */
    private boolean showBadge;

    /**
     * Receives the chosen answer after every click so it can refresh its price text.
     */
    private QuestionPayPresenter presenter;

    public AnswerTypeAdapter(Context context, QuestionPayPresenter presenter, boolean showBadge) {
        super(context);
        this.showBadge = showBadge;
        this.presenter = presenter;
    }

    public AnswerMethods getSelectedAnswer() {
        return this.selectedAnswer;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final AnswerMethods answer = getData(position);
        if (answer == null) {
            return;
        }
        holder.descView.setText(answer.getDesc());
        holder.nameView.setText(answer.getName());
        // Prices are integers in hundredths, and the pattern keeps one decimal place: 1250 becomes
        // 12.5 and 99 becomes 1.0.
        String v1 = new DecimalFormat("0.0")
                .format((double) answer.getPrice() * 1.0 / 100);
        holder.priceView.setText(v1 + "");
        holder.beanView.setText("学豆");

        holder.minuteView.setText("预计" + answer.getMinute() + "分钟内");

        //原价
        if (answer.getOrgPrice() > 0 && answer.getOrgPrice() > answer.getPrice()) {
            // Shown only when a positive original price is above the current one. For example,
            // orgPrice 2000 with price 1250 gives 原价20.0学豆 with the strike line, while an equal or
            // zero original price hides both views.
            holder.originalPriceView.setVisibility(View.VISIBLE);
            holder.priceLine.setVisibility(View.VISIBLE);
            String v2 = new DecimalFormat("0.0")
                    .format((double) answer.getOrgPrice() * 1.0 / 100);
            holder.originalPriceView.setText("原价" + v2 + "学豆");
        } else {
            holder.originalPriceView.setVisibility(View.GONE);
            holder.priceLine.setVisibility(View.GONE);
        }

        // The card background reflects the item's check flag through the selected state, not
        // selectedAnswer.
        holder.selectedView.setSelected(answer.isCheck());
        holder.labelView.setText(answer.getLabel());

        // A null subdesc becomes empty text so a recycled holder does not keep the previous item's
        // text.
        holder.subdescView.setText(answer.getSubdesc() == null ? "" : answer.getSubdesc());
        // Value 1 and unknown values may show checkIcon; values 3 and 4 keep it hidden and only
        // swap the name icon.
        holder.checkIcon.setVisibility(View.GONE);
        // Holders are recycled, so each branch sets the name's left icon for both the checked and
        // unchecked state; otherwise the drawable from an earlier item would stay.
        switch (answer.getValue()) {
            case 1:
                if(answer.isCheck()){
                    if (showBadge) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_answer_method_1_on), null, null, null);
                }else{
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_answer_method_1), null, null, null);
                }
                break;
            case 3:
                if(answer.isCheck()){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_answer_method_3_on), null, null, null);
                }else {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_answer_method_3), null, null, null);
                }
                break;
            case 4:
                if(answer.isCheck()){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_answer_method_4_on), null, null, null);
                }else{
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_answer_method_4), null, null, null);
                }
                break;
            default:
                if (answer.isCheck()) {
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_gold_on), null, null, null);
                    if (showBadge) {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            AppContext.getInstance().getContext().getDrawable(R.drawable.icon_gold), null, null, null);
                }
                break;
        }

        // 初始化选中的答案类型
        if (!initialized) {
            // Runs once, on whichever row binds first, and picks position 0 rather than the
            // checked item. A value set through setSelectedAnswer before that first bind is
            // replaced here.
            selectedAnswer = getData(0);
            initialized = true;
        }

        // The listener is replaced on every bind, so it captures this bind's item and position;
        // the position handed to the listener is the one at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAnswer = answer;
                List<AnswerMethods> list = getDataList();
                // Clearing every item's check flag before setting the clicked one leaves exactly
                // one checked item.
                for (AnswerMethods method : list) {
                    method.setCheck(false);
                }
                answer.setCheck(true);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(answer, position);
                }
                // Called on every click, so presenter must be non-null.
                presenter.updatePriceText(answer,false);
                // A full redraw is needed because both the old and the new checked card change
                // icon, badge and background.
                notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(getLayoutInflater().inflate(R.layout.item_answer_type, parent, false));
    }

    /**
     * Caches the card's views so binding does not search the layout each time.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView labelView;
        private TextView subdescView;
        private TextView descView;
        private TextView priceView;
        private TextView beanView;
        private TextView minuteView;
        private View selectedView;
        private View priceLine;
        private TextView originalPriceView;
        private View checkIcon;

        MyHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.title);
            TextView tipView = itemView.findViewById(R.id.tv_tip);
            descView = itemView.findViewById(R.id.desc);
            priceView = itemView.findViewById(R.id.price);
            checkIcon = itemView.findViewById(R.id.tv_check_icon);
            beanView = itemView.findViewById(R.id.beanView);
            minuteView = itemView.findViewById(R.id.minuteView);
            selectedView = itemView.findViewById(R.id.item_layout);
            priceLine = itemView.findViewById(R.id.price_line);
            originalPriceView = itemView.findViewById(R.id.original_price);
            ImageView labelIcon = itemView.findViewById(R.id.label_icon);
            labelView = itemView.findViewById(R.id.tv_label);
            ImageView subdescIcon = itemView.findViewById(R.id.iv_subdesc);
            subdescView = itemView.findViewById(R.id.tv_subdesc);
        }
    }

    /**
     * Only replaces the reference; it changes no check flags and triggers no redraw.
     */
    public void setSelectedAnswer(AnswerMethods answerMethods) {
        selectedAnswer = answerMethods;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(AnswerMethods answer, int position);
    }
}
