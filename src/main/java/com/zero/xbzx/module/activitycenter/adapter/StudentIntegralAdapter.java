/*
 * Shows the points-exchange catalogue as a list of cards, one per ConvertIntegralBean, and opens
 * ConvertActivity for the tapped item. onBindViewHolder reads the bean's type and calls
 * initCommonPropsUI to pick one of three looks: a card with type label, subtitle and title; a card
 * with only a banner title; or a goods row with image and title. It then fills the points,
 * description and exchanged-count fields shared by all looks. The click listener passes the bean's
 * fields as Intent extras, using the Context kept from the constructor.
 */
package com.zero.xbzx.module.activitycenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.workcard.model.enums.PeopleRole;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.module.activitycenter.presenter.ConvertActivity;
import com.zero.xbzx.module.login.model.ConvertIntegralBean;

public class StudentIntegralAdapter extends BaseAdapter<ConvertIntegralBean, StudentIntegralAdapter.IntegralViewHolder> {
    /**
     * Kept so openConvertPage can start ConvertActivity; the click handler's view is not used for
     * this.
     */
    private Context context;

    public StudentIntegralAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public IntegralViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IntegralViewHolder(getLayoutInflater().inflate(R.layout.item_integral_student, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull IntegralViewHolder holder, int position) {
        ConvertIntegralBean bean = getData(position);
        if (bean != null) {
            // Each type picks a look and a background. Types 1, 3 and 6 use the banner look, 8 the
            // goods look, and 0, 2 and 4 the labelled card look.
            switch (bean.getType()) {
                case 1:
                    // initCommonPropsUI must run before the texts are set, because a recycled
                    // holder may still show views from another look.
                    initCommonPropsUI(holder, 1);
                    holder.cardLayout.setBackgroundResource(R.drawable.ic_prop_vip);
                    holder.bannerTitle.setText(bean.getTitle());
                    break;
                case 6:
                    initCommonPropsUI(holder, 1);
                    holder.cardLayout.setBackgroundResource(R.drawable.prop_enjoy_vip);
                    holder.bannerTitle.setText(bean.getTitle());
                    break;
                case 8:
                    initCommonPropsUI(holder, 2);
                    holder.goodsTitle.setText(bean.getTitle());
                    // The goods look uses an image loaded from the bean's URL instead of a card
                    // background.
                    GlideLoader.loadUrlIntoView(bean.getGoodsUrl(), holder.goodsImage);
                    break;
                case 4:
                    initCommonPropsUI(holder, 0);
                    holder.cardLayout.setBackgroundResource(R.drawable.prop_ask_qus_vip);
                    holder.typeLabel.setText("提问次卡");
                    // With a grade, the subtitle starts with the name of the PeopleRole enum
                    // constant that PeopleRole.getPeople returns for that grade; without one, a
                    // generic one-question text is used.
                    if (!TextUtils.isEmpty(bean.getGrade())) {
                        PeopleRole peopleRole = PeopleRole.getPeople(bean.getGrade());
                        String role = peopleRole.name();
                        holder.subtitleText.setText(role + "问题1次提问机会");
                    } else {
                        holder.subtitleText.setText("提问机会1次");
                    }
                    holder.titleText.setText(bean.getTitle());
                    break;
                case 0:
                case 2:
                    initCommonPropsUI(holder, 0);
                    holder.cardLayout.setBackgroundResource(2131230846);
                    holder.typeLabel.setText("提问代金券");
                    holder.subtitleText.setText("使用学豆提问时抵扣");
                    holder.titleText.setText(bean.getTitle());
                    break;
                case 3:
                    initCommonPropsUI(holder, 1);
                    holder.cardLayout.setBackgroundResource(R.drawable.prop_audio_visual);
                    holder.bannerTitle.setText(bean.getTitle());
                    break;
                default:
                    break;
            }

            // These fields are filled for every non-null bean, whatever its type.
            holder.descriptionText.setText(bean.getDescription());
            holder.pointsText.setText(bean.getPoints() + "积分");
            // A count longer than 4 characters is shown in units of 万 with one decimal taken from
            // the digit after the 万 part, which is cut off, not rounded. For example "12987" gives "1.2万件"
            // and "10345" gives "1万件". Shorter counts are shown as is.
            if (bean.getCounts().length() > 4) {
                String first = bean.getCounts().substring(0, bean.getCounts().length() - 4);
                String second = bean.getCounts().substring(bean.getCounts().length() - 4, bean.getCounts().length() - 3);
                if ("0".equals(second)) {
                    holder.countText.setText("已兑换" + first + "万件");
                } else {
                    holder.countText.setText("已兑换" + first + "." + second + "" + "万件");
                }
            } else {
                // For example, "9999" shows as "已兑换9999件" with no unit change.
                holder.countText.setText("已兑换" + bean.getCounts() + "件");
            }

            // The listener is replaced on each bind, so a recycled row always opens the page for
            // the bean it shows now.
            holder.itemView.setOnClickListener(v -> {
                openConvertPage(bean, v);
            });
        }
    }

    /**
     * Looks up every view once per inflated row so binding does not search the layout again.
     */
    class IntegralViewHolder extends RecyclerView.ViewHolder {
        private TextView subtitleText;
        private TextView titleText;
        private TextView typeLabel;
        private TextView bannerTitle;
        private RelativeLayout cardLayout;
        private TextView descriptionText;
        private TextView pointsText;
        private TextView countText;
        private ImageView goodsImage;
        private TextView goodsTitle;
        private RelativeLayout goodsLayout;

        IntegralViewHolder(View itemView) {
            super(itemView);
            goodsTitle = itemView.findViewById(R.id.good_title);
            goodsImage = itemView.findViewById(R.id.img_goods);
            goodsLayout = itemView.findViewById(R.id.rl_goods);
            subtitleText = itemView.findViewById(R.id.subtitle);
            titleText = itemView.findViewById(2131364244);
            typeLabel = itemView.findViewById(R.id.type);
            cardLayout = itemView.findViewById(R.id.rl_card);
            bannerTitle = itemView.findViewById(R.id.banner_title);
            descriptionText = itemView.findViewById(R.id.description);
            pointsText = itemView.findViewById(R.id.points);
            countText = itemView.findViewById(R.id.count);
        }
    }

    private void openConvertPage(ConvertIntegralBean bean, View v) {
        // The id and points are made into strings by concatenating them with "", so the receiving
        // activity must read them as string extras. The type is passed as getType returns it.
        Intent intent = new Intent(context, ConvertActivity.class);
        intent.putExtra("type", bean.getType());
        intent.putExtra("id", "" + bean.getId());
        intent.putExtra("points", "" + bean.getPoints());
        intent.putExtra("description", bean.getDescription());
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("grade", bean.getGrade());
        intent.putExtra("imageUrl", bean.getGoodsUrl());
        context.startActivity(intent);
    }

    /**
     * @param holder     holder
     * @param greyStatus 0 显示卡片及类型、副标题、标题；1 显示卡片及横幅标题；其他 显示商品
     */
    private void initCommonPropsUI(IntegralViewHolder holder, int greyStatus) {
        // INVISIBLE hides a view but keeps its space, so the card keeps its size whichever look it
        // shows. GONE removes the goods layout from the layout pass.
        if (greyStatus == 0) {
            holder.typeLabel.setVisibility(View.VISIBLE);
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.cardLayout.setVisibility(View.VISIBLE);
            holder.bannerTitle.setVisibility(View.INVISIBLE);
            holder.goodsLayout.setVisibility(View.GONE);
        } else if (greyStatus == 1) {
            holder.typeLabel.setVisibility(View.INVISIBLE);
            holder.subtitleText.setVisibility(View.INVISIBLE);
            holder.titleText.setVisibility(View.INVISIBLE);
            holder.goodsLayout.setVisibility(View.GONE);
            holder.bannerTitle.setVisibility(View.VISIBLE);
            holder.cardLayout.setVisibility(View.VISIBLE);
        }else{
            holder.cardLayout.setVisibility(View.GONE);
            holder.goodsLayout.setVisibility(View.VISIBLE);
        }
    }


}
