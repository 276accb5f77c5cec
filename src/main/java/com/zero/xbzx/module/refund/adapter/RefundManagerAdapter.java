/*
 * Binds each refund appeal into a list row showing its service number, group name, status and
 * progress, and picks a subject icon for the row's group. The subject comes from a slice of the
 * group's subject value, looked up through Subject. A known name maps to a bundled image, and an
 * unknown one falls back to loading the group avatar with the launch icon as placeholder. Tapping
 * a row's detail button opens ServiceBillDetailActivity with the whole appeal passed as the
 * "refundInfo" extra.
 */
package com.zero.xbzx.module.refund.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.refund.presenter.ServiceBillDetailActivity;

public class RefundManagerAdapter extends BaseAdapter<AoStudentAppeal, RefundManagerAdapter.AppealViewHolder> {

    /**
     * Used for string lookups, Glide loads and starting the detail activity; the same context is
     * also handed to BaseAdapter.
     */
    private Context context;

    public RefundManagerAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @NonNull
    @Override
    public AppealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppealViewHolder(getLayoutInflater().inflate(2131558839, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppealViewHolder holder, int position) {
        // A null entry returns before anything is set, so a recycled row keeps the views it last
        // showed.
        AoStudentAppeal appeal = getData(position);
        if (appeal == null) {
            return;
        }
        holder.serviceNoText.setText(appeal.getServiceno());
        holder.labelText.setText(context.getString(2131886571));
        // Icon and group name are cleared first because rows are recycled; without this, a row
        // whose appeal has no group or an empty subject value would keep the previous row's image
        // and name.
        holder.subjectIcon.setImageDrawable(null);
        holder.groupNameText.setText(null);
        if (appeal.getAoGroup() != null) {
            if (!TextUtils.isEmpty(appeal.getAoGroup().getSubjectvalue())) {
                // Characters at indexes 3 to 5 form the subject code, so a value "abc123xyz"
                // yields "123"; a value shorter than six characters makes substring throw.
                String subjectCode = appeal.getAoGroup().getSubjectvalue().substring(3, 6);
                String subjectName = Subject.getSubjectName(subjectCode);

                // When Subject has no name for the code, the group avatar is loaded instead, with
                // the launch icon shown while the load is pending.
                if (subjectName == null) {
                    GlideRequest<Drawable> request = GlideHelper.withContext(context).load(appeal.getAoGroup().getGroupAvatar());
                    request.placeholder(ConfigFacade.getLaunchIconRes());
                    request.into(holder.subjectIcon);
                } else {
                    // Each of the ten listed subject names maps to its own bundled image resource.
                    switch (subjectName) {
                        case "物理":
                            holder.subjectIcon.setImageResource(2131689999);
                            break;
                        case "语文":
                            holder.subjectIcon.setImageResource(2131689997);
                            break;
                        case "数学":
                            holder.subjectIcon.setImageResource(2131689998);
                            break;
                        case "英语":
                            holder.subjectIcon.setImageResource(2131689602);
                            break;
                        case "化学":
                            holder.subjectIcon.setImageResource(2131689994);
                            break;
                        case "地理":
                            holder.subjectIcon.setImageResource(2131689995);
                            break;
                        case "生物":
                            holder.subjectIcon.setImageResource(2131689993);
                            break;
                        case "政治":
                            holder.subjectIcon.setImageResource(2131690000);
                            break;
                        case "历史":
                            holder.subjectIcon.setImageResource(2131689996);
                            break;
                        case "奥数":
                            holder.subjectIcon.setImageResource(2131689992);
                            break;
                        // Names that Subject returns but that are not listed here leave the icon
                        // empty.
                        default:
                            break;
                    }
                }
            }
            // The group name is set whenever a group exists, even when its subject value is empty
            // and no icon was chosen.
            holder.groupNameText.setText(appeal.getAoGroup().getGroupName());
        }

        holder.statusText.setText(appeal.getStatusDes());
        // A pay way of 7 always shows the fixed approved text instead of the progress description
        // carried by the appeal.
        if (appeal.getPayWay() == 7) {
            holder.progressText.setText("审核通过");
        } else {
            holder.progressText.setText(appeal.getProgressDes());
        }

        // The listener captures this row's appeal and is replaced on every bind, so taps on a
        // recycled row open the item it currently shows.
        holder.detailButton.setOnClickListener(view -> {
            startServiceBillDetail(appeal, view);
        });

    }


    /**
     * The appeal travels under the "refundInfo" key, which ServiceBillDetailActivity reads back in
     * onCreate, so the two keys must stay equal.
     */
    private void startServiceBillDetail(AoStudentAppeal appeal, View view) {
        Intent intent = new Intent(context, ServiceBillDetailActivity.class);
        intent.putExtra("refundInfo", appeal);
        context.startActivity(intent);
    }

    /**
     * Looks up the row's views once at creation so each bind only sets text, images and the click
     * listener.
     */
    class AppealViewHolder extends RecyclerView.ViewHolder {

        private TextView serviceNoText;
        private TextView groupNameText;
        private ImageView subjectIcon;
        private TextView statusText;
        private TextView progressText;
        private TextView detailButton;
        private TextView labelText;

        AppealViewHolder(View itemView) {
            super(itemView);
            serviceNoText = itemView.findViewById(R.id.text_service_no);
            subjectIcon = itemView.findViewById(R.id.image_subject_icon);
            groupNameText = itemView.findViewById(R.id.text_group_name);
            statusText = itemView.findViewById(R.id.text_status);
            progressText = itemView.findViewById(R.id.text_progress);
            LinearLayout detailLayout = itemView.findViewById(R.id.button_detail);
            labelText = itemView.findViewById(R.id.text_reason_label);
            detailButton = itemView.findViewById(R.id.text_detail);
        }
    }
}
