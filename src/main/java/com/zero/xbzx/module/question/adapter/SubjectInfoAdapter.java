/*
 * Displays a list of labels as single-choice chips and turns the chosen one into a SubjectInfo.
 * setDataList replaces the labels and forgets the selected position. A click on an enabled,
 * unselected chip clears the previous chip's flag, sets its own and refreshes both rows. It then
 * builds the SubjectInfo from the label's name and value and posts a select_project event, which a
 * handler can follow by calling getSelectedSubject.
 */
package com.zero.xbzx.module.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.question.SubjectInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.ArrayList;
import java.util.List;

public class SubjectInfoAdapter extends RecyclerView.Adapter {

    private List<UserLabelTreeNode> nodes = new ArrayList<>();
    /**
     * -1 means nothing is selected in the current list.
     */
    private int selectedPosition = -1;
    /**
     * Not cleared by setDataList, so it still holds the last pick after the list is replaced,
     * until another click.
     */
    private SubjectInfo selectedSubject;
    private final Context context;

    public SubjectInfoAdapter(Context context) {
        this.context = context;
    }

    private void bindItem(LabelViewHolder holder, int position) {
        UserLabelTreeNode item = nodes.get(position);
        holder.labelView.setText(item.getLabelName());
        // Disabled chips look the same whether or not their select flag is set; only enabled chips
        // show that flag.
        if (!item.isEnable()) {
            holder.labelView.setBackgroundResource(R.drawable.bg_disabled_label);
            holder.labelView.setTextColor(context.getResources().getColor(R.color.text_colour_ccc));
        } else {
            // Unselected enabled chips share the disabled background and differ from disabled ones
            // only by the darker text colour.
            if (item.isSelect()) {
                holder.labelView.setBackgroundResource(R.drawable.bg_selected_label);
                holder.labelView.setTextColor(context.getResources().getColor(R.color.theme_color));
            } else {
                holder.labelView.setBackgroundResource(R.drawable.bg_disabled_label);
                holder.labelView.setTextColor(context.getResources().getColor(R.color.text_colour_333));
            }
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    public SubjectInfo getSelectedSubject() {
        return selectedSubject;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder is created as a LabelViewHolder, so this check always passes.
        if (holder instanceof LabelViewHolder) {
            bindItem((LabelViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_label, parent, false));
    }

    public void setDataList(List<UserLabelTreeNode> list) {
        nodes.clear();
        // Only the index is reset. Select flags on the new nodes are kept as given, so a node
        // arriving with its flag set is drawn selected but is not tracked in selectedPosition.
        selectedPosition = -1;
        if (list != null) {
            nodes.addAll(list);
        }
        notifyDataSetChanged();
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;

        LabelViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.label);
            // Set once per holder, so a click reads the holder's current adapter position rather
            // than one captured at bind time.
            itemView.setOnClickListener(this :: onItemClicked);
        }

        private void onItemClicked(View view) {
            int pos = getAdapterPosition();
            // Clicking the selected chip again does nothing, so a chip cannot be deselected by
            // tapping; disabled chips ignore clicks as well.
            if (pos != selectedPosition) {
                UserLabelTreeNode node = nodes.get(pos);
                if (node.isEnable()) {
                    if (selectedPosition > -1) {
                        nodes.get(selectedPosition).setSelect(false);
                        // A non-null payload lets RecyclerView's default animator rebind the same
                        // holder instead of cross-fading the row. The row is still fully rebound,
                        // since onBindViewHolder ignores payloads.
                        notifyItemChanged(selectedPosition, "");
                    }
                    node.setSelect(true);
                    notifyItemChanged(pos, "");
                    selectedPosition = pos;

                    UserLabelTreeNode temp = nodes.get(pos);
                    selectedSubject = new SubjectInfo();
                    selectedSubject.setName(temp.getLabelName());
                    selectedSubject.setValue(temp.getLabelValue());
                    // Posted after selectedSubject is set, so a handler calling getSelectedSubject
                    // sees the new pick.
                    EventBus.getDefault().post(new Event("select_project"));
                }
            }
        }
    }

}
