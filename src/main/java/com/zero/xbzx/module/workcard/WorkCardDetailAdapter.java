/*
 * Shows a list of LearnCard items. Each row gives a fixed label and image chosen by card style, a
 * grade and subject line, and the expiry date. The list lives in this class's own field:
 * setDataList replaces it and addDataList extends it, and both notify RecyclerView. Rows are
 * inflated through the base adapter's LayoutInflater into CardViewHolder. onBindViewHolder casts
 * every holder to that type, so onCreateViewHolder must keep returning CardViewHolder.
 */
package com.zero.xbzx.module.workcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.LearnCard;
import com.zero.xbzx.api.workcard.model.enums.PeopleRole;
import com.zero.xbzx.api.workcard.model.enums.Subjects;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkCardDetailAdapter
        extends BaseAdapter<LearnCard, RecyclerView.ViewHolder> {

    /**
     * getItemCount and onBindViewHolder read only this list, so data must arrive through the
     * setDataList and addDataList overrides in this class.
     */
    private List<LearnCard> dataList = new ArrayList<>();

    public WorkCardDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Appends and announces only the new range. For example, 3 existing cards plus 2 new ones
     * announce positions 3 and 4. Null or empty input is ignored and sends no notification.
     */
    @Override
    public void addDataList(List<LearnCard> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            int startIndex = this.dataList.size();
            this.dataList.addAll(dataList);
            notifyItemRangeInserted(startIndex, dataList.size());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LearnCard card = dataList.get(position);
        CardViewHolder cardHolder = (CardViewHolder) holder;

        // Style 2 selects one label and icon_card4, and every other style value falls back to the
        // other label and icon_card3. The same drawable is set as the placeholder, so the slot is
        // filled while the load runs.
        if (card.getStyle() == 2) {
            cardHolder.cardName.setText("无限火力卡");
            GlideRequest<Drawable> mRequestBuilder = GlideApp.with(AppContext.getInstance().getContext()).load(R.drawable.icon_card4);
            mRequestBuilder.placeholder(R.drawable.icon_card4);
            mRequestBuilder.into(cardHolder.cardImage);

        } else {
            cardHolder.cardName.setText("水果缤纷卡");
            GlideRequest<Drawable> mRequestBuilder = GlideApp.with(AppContext.getInstance().getContext()).load(R.drawable.icon_card3);
            mRequestBuilder.placeholder(R.drawable.icon_card3);
            mRequestBuilder.into(cardHolder.cardImage);
        }

        // Type 0 builds the line from the grade alone plus a fixed suffix.
        if (card.getType() == 0) {
            String role = PeopleRole.getPeople(card.getGrade()).name();
            cardHolder.cardSubject.setText(role + " - 全科");
        } else {
            // For other types the subject string is split: the first three characters give the
            // role and the rest gives the subject. The string needs at least three characters, or
            // substring throws StringIndexOutOfBoundsException.
            String subject = Subjects.getSubject(card.getSubject().substring(3)).name();
            String peopleRole = PeopleRole.getPeople(card.getSubject().substring(0, 3)).name();
            if (peopleRole != null) {
                cardHolder.cardSubject.setText(peopleRole + " - " + subject);
            } else {
                cardHolder.cardSubject.setText(subject);
            }
        }

        // The expiry time is shown as yyyy-MM-dd.
        cardHolder.expireText.setText(DateFormatUtils.format(card.getExpireTime(), "yyyy-MM-dd"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_card_detail, parent, false);
        return new CardViewHolder(view);
    }

    /**
     * A non-static inner holder. Its private fields are still reachable from the enclosing
     * adapter, which fills them during binding.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView cardImage;
        private TextView cardName;
        private TextView cardSubject;
        private TextView expireText;

        CardViewHolder(View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.iv_card_img);
            cardName = itemView.findViewById(R.id.tv_card_name);
            cardSubject = itemView.findViewById(R.id.tv_card_subject);
            expireText = itemView.findViewById(R.id.tv_card_expire);
        }
    }

    /**
     * Clears first, so null or empty input yields an empty list. notifyDataSetChanged is sent
     * every time.
     */
    @Override
    public void setDataList(List<LearnCard> dataList) {
        this.dataList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }
}
