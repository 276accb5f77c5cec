/*
 * Shows the user's LearnCard list from the adapter's own cards list; getItemCount and
 * onBindViewHolder read that list, not BaseAdapter's data. Each card's type is also its view type:
 * type 4 uses the star layout (ViewHolderStar), and every other type uses ViewHolderBlue, which
 * changes its content for type 2, type 0 and the remaining types. Both holders share gradeLabel
 * and formatDate, and the blue holder's action view reports the card's expire time through
 * OnExpireClickListener. setCards swaps the list without notifying, so callers must trigger the
 * refresh themselves.
 */
package com.zero.xbzx.module.vipuser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateFormatUtils;
import com.zero.xbzx.module.account2.StudentPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardSetingAdapter extends BaseAdapter<LearnCard, CardSetingAdapter.ViewHolder> {

    /**
     * Starts empty, so the adapter shows no rows until setCards supplies a list.
     */
    private List<LearnCard> cards = new ArrayList<>();
    private OnExpireClickListener listener;

    public CardSetingAdapter(Context context) {
        super(context);
        StudentPrefs.isOnceCardVip();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LearnCard card = cards.get(position);
        holder.bind(card, position);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the card type lets onCreateViewHolder choose the layout from it.
        return cards.get(position).getType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 4 gets the star layout; every other type, including unknown ones, falls back
        // to the blue layout.
        if (viewType == 4) {
            return new ViewHolderStar(getLayoutInflater().inflate(R.layout.item_type_four, parent, false));
        } else {
            return new ViewHolderBlue(getLayoutInflater().inflate(R.layout.item_card_setting, parent, false));
        }
    }

    /**
     * The abstract bind lets onBindViewHolder fill either layout without checking which holder it
     * has.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(LearnCard card, int position);
    }

    public class ViewHolderBlue extends ViewHolder {


        private final TextView remainingView;
        private final TextView usageRowView;
        private final TextView dateView;
        private final TextView actionView;
        private final TextView limitView;
        private final TextView gradeView;
        private final ImageView iconView;

        ViewHolderBlue(@NonNull View itemView) {
            super(itemView);
            remainingView = itemView.findViewById(R.id.tv_text_score);
            usageRowView = itemView.findViewById(R.id.tv_limit);
            dateView = itemView.findViewById(R.id.tv_text_date);
            actionView = itemView.findViewById(R.id.tv_text_available);
            limitView = itemView.findViewById(R.id.tv_text_min_limit);
            gradeView = itemView.findViewById(R.id.tv_text_category);
            RelativeLayout rlCardBlue = itemView.findViewById(R.id.rl_card_blue);
            iconView = itemView.findViewById(R.id.iv_vip_icon);

        }

        /**
         * Each of the three click handlers reports the same expire time and ignores the click when
         * no listener is set.
         */
        private void onTypeTwoClick(LearnCard card, View view) {
            if (listener != null) {
                listener.onExpireClick(card.getExpireTime());
            }
        }

        private void onUnlimitedClick(LearnCard card, View view) {
            if (listener != null) {
                listener.onExpireClick(card.getExpireTime());
            }
        }

        private void onTypeOtherClick(LearnCard card, View view) {
            if (listener != null) {
                listener.onExpireClick(card.getExpireTime());
            }

        }


        /**
         * A span of more than 24 hours shows "yyyy/MM/dd-yyyy/MM/dd"; a span of 24 hours or less
         * shows only the expire day in MM_dd1 form. For example, create time 0 and expire time
         * 86,400,000 are exactly one day apart, which is not greater, so the single-day text is
         * used.
         */
        private void bindDateRange(Long createTime, Long expireTime) {
            //超过一天的显示
            if (expireTime - createTime > 1000L * 60 * 60 * 24) {
                String date1 = formatDate(createTime);
                String date2 = formatDate(expireTime);
                dateView.setText(date1 + "-" + date2);
            } else {
                //仅限于一天内当日使用
                String date1 = DateFormatUtils.format(DateFormatUtils.DateFormat2.MM_dd1, expireTime);
                dateView.setText("仅限于" + date1 + "当日使用");
            }
        }


        @Override
        public void bind(LearnCard card, int position) {

            String gradeCode = card.getGrade();  //显示类型文字专用

            String gradeText = gradeLabel(gradeCode);

            // Type 3 cards hide the action view, and all other types show it again, which matters
            // for recycled rows.
            if (card.getType() == 3) {
                actionView.setVisibility(View.GONE);

            } else {
                actionView.setVisibility(View.VISIBLE);
            }
            Long createTime = card.getCreateTime();
            Long expireTime = card.getExpireTime();

            // Type 2 shows the limit and remaining = limit - total; for example, a limit of 10
            // with 3 used shows "7".
            if (card.getType() == 2) {
                Math.ceil((expireTime - createTime) / (1000L * 60 * 60 * 24));
                gradeView.setText(gradeText);
                limitView.setText("" + card.getLimit());
                iconView.setImageResource(R.drawable.icon_vip_blue);
                bindDateRange(createTime, expireTime);
                usageRowView.setVisibility(View.VISIBLE);
                String leftCount = "" + (card.getLimit() - card.getTotal());
                remainingView.setText(leftCount);
                actionView.setOnClickListener(v -> onTypeTwoClick(card, v));

            } else if (card.getType() == 0) {
                gradeView.setText(gradeText);
                limitView.setText("");
                usageRowView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.icon_card_default);
                bindDateRange(createTime, expireTime);
                String leftCount = "无限";
                remainingView.setText(leftCount);
                actionView.setOnClickListener(v -> onUnlimitedClick(card, v));

            } else {
                gradeView.setText(gradeText);
                limitView.setText("" + card.getLimit());
                iconView.setImageResource(R.drawable.icon_vip_blue);
                bindDateRange(createTime, expireTime);
                String leftCount = "" + (card.getLimit() - card.getTotal());
                usageRowView.setVisibility(View.VISIBLE);
                remainingView.setText(leftCount);
                actionView.setOnClickListener(v -> onTypeOtherClick(card, v));
            }

        }
    }

    public class ViewHolderStar extends ViewHolder {


        private final TextView dateView;
        private final TextView gradeView;
        private final TextView remainingView;
        private final TextView starView;

        public ViewHolderStar(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_text_date);
            gradeView = itemView.findViewById(R.id.tv_text_category);
            TextView flag = itemView.findViewById(R.id.tv_text_score);
            remainingView = itemView.findViewById(R.id.tv_remain_count);
            starView = itemView.findViewById(R.id.tv_text_star);
        }

        @Override
        public void bind(LearnCard card, int position) {

            String gradeCode = card.getGrade();  //显示类型文字专用

            String gradeText = gradeLabel(gradeCode);
            gradeView.setText(gradeText);

            // Unlike the blue holder, the star holder always shows the full date range, whatever
            // the span.
            String date1 = formatDate(card.getCreateTime());
            String date2 = formatDate(card.getExpireTime());
            dateView.setText(date1 + "-" + date2);


            // Shows limit minus total, the same remaining count the blue holder shows.
            int leftCount = card.getLimit() - card.getTotal();
            remainingView.setText(String.valueOf(leftCount));

            starView.setText(String.valueOf(card.getStar()));
        }
    }


    /**
     * Grade codes "211", "212" and "213" map to primary, junior high and senior high school
     * labels; a null or unknown code gives an empty label.
     */
    private String gradeLabel(String gradeCode) {
        if ("211".equals(gradeCode)) {
            return "小学";
        } else if ("212".equals(gradeCode)) {
            return "初中";
        } else if ("213".equals(gradeCode)) {
            return "高中";
        } else {
            return "";
        }
    }

    /**
     * A new formatter is built on each call, using the default locale and time zone.
     */
    private String formatDate(long timeMs) {
        Date date = new Date(timeMs);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }


    public void setCards(List<LearnCard> cards) {
        // Keeps the caller's list reference, so later changes to that list appear on the next
        // refresh.
        this.cards = cards;
    }

    public void setOnExpireClickListener(OnExpireClickListener listener) {
        this.listener = listener;
    }

    public interface OnExpireClickListener {

        void onExpireClick(Long expireTime);
    }
}
