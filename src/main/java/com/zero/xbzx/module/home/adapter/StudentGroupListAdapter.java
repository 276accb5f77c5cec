/*
 * Shows a list of AoGroup conversations in a RecyclerView by mapping each group's type to a view
 * type, then to a layout and holder, and leaving the binding to the holder along with the shared
 * action listener. The backing list lives in BaseAdapter. addDataList appends pages at the end.
 * updateItem places a changed or new group by update time, so newer groups sit nearer the top. The
 * last row gets an extra bottom margin.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.ScreenUtils;

import java.util.List;

public class StudentGroupListAdapter extends BaseAdapter<AoGroup, ChatBaseHolder> {

    /**
     * Passed to every holder at bind time. It stays null after the one-argument constructor until
     * setOnGroupItemClickListener is called.
     */
    private GroupActionListener clickListener;

    private Context context;

    /**
     * Bottom margin in pixels for the last row only, converted once from 35dp at construction.
     */
    private int bottomMargin;

    public StudentGroupListAdapter(Context context) {
        this(context, null);
    }

    public StudentGroupListAdapter(Context context,
                                   GroupActionListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        bottomMargin = ScreenUtils.dpToPxAppContext(35.0F);
    }

    @NonNull
    @Override
    public List<AoGroup> getDataList() {
        return super.getDataList();
    }

    @Override
    public void addDataList(@Nullable List<AoGroup> dataList) {
        // Null or empty pages are ignored. Appending at the old size lets the view animate just
        // the new rows; for example, 10 rows plus 5 notifies positions 10 to 14.
        if (dataList != null && dataList.size() > 0) {
            int startPos = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(startPos, dataList.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a row's id changes whenever rows are inserted or moved above it.
        return position;
    }

    @Override
    public int getItemCount() {
        return getDataList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group type 0 gives view type 2, 1 gives 3, 2 gives 4, 3 gives 5, 4 gives 7, 9 gives 6
        // and -100 gives 8. Any other type falls back to 2.
        AoGroup aoGroup = getData(position);
        int type = aoGroup.getType();
        if (type == 0) {
            return 2;
        } else if (1 == type) {
            return 3;
        } else if (2 == type) {
            return 4;
        } else if (3 == type) {
            return 5;
        }else if(4 == type){
            return 7;
        } else if(9 == type){
            return 6;
        } else if(-100 == type){
            return 8;
        }
        return 2;
    }

    @NonNull
    @Override
    public ChatBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types 2 and 6, and any unknown value, share the tip layout and ItemDataHolder.
        // Types 3, 4, 5 and 7 share the system layout but each gets its own holder. Type 8 uses
        // the assistant layout.
        if (2 == viewType) {
            View view =
                    getLayoutInflater().inflate(R.layout.item_message_tip_remind, parent, false);
            return new ItemDataHolder(view, context);
        } else if (3 == viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_message_system, parent, false);
            return new SystemFunctionHolder(view);
        } else if (4 == viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_message_system, parent, false);
            return new InvitationGiftHolder(view, context);
        } else if (5 == viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_message_system, parent, false);
            return new ActionInfoHolder(view, context);
        } else if (6 == viewType) {
            View view =
                    getLayoutInflater().inflate(R.layout.item_message_tip_remind, parent, false);
            return new ItemDataHolder(view, context);
        } else if (7 == viewType) {
            View view =
                    getLayoutInflater().inflate(R.layout.item_message_system, parent, false);
            return new RobotChatHolder(view);
        } else if(8 == viewType){
            //小白助手
            View view =
                    getLayoutInflater().inflate(R.layout.item_assistant_normal, parent, false);
            return new XBAssistantHolder(view, context);
        }else {
            View view = getLayoutInflater().inflate(R.layout.item_message_tip_remind, parent, false);
            return new ItemDataHolder(view, context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseHolder holder, int position) {
        // The params are rebuilt from the current ones and the margin is reset on every bind.
        // Holders are recycled, so a former last row would otherwise keep its extra margin.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(holder.itemView.getLayoutParams());
        if (position == getItemCount() - 1) {
            rlp.setMargins(0, 0, 0, bottomMargin);
        } else {
            rlp.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(rlp);
        holder.bind(getData(position), clickListener, position);
    }

    public void updateItem(AoGroup aoGroup) {
        if (aoGroup == null) {
            return;
        }
        // indexOf relies on AoGroup's equals, while the loop below matches rows by group id. A
        // result of -1 means the group is treated as new.
        int index = getDataList().indexOf(aoGroup);
        Logger.debug("GroupDataProvider", "刷新条目信息====" + index + " 总数量：" + getItemCount());
        for (int i = 0; i < getItemCount(); i++) {
            AoGroup group = getData(i);

            Logger.debug("GroupDataProvider", " 查找:" + group.getGroupName());

            // A new group is inserted before the first row with an older update time. For example,
            // time 50 going into rows with times 90, 70 and 40 lands at position 2.
            if (index == -1) {
                if (group.getUpdateTime() < aoGroup.getUpdateTime()) {
                    addData(aoGroup, i);
                    return;
                }
                continue;
            }

            // Reaching the same group id before any older row means the group keeps its place, so
            // it is replaced where it is.
            if (TextUtils.equals(group.getGroupId(), aoGroup.getGroupId())) {
                getDataList().set(i, aoGroup);
                notifyItemChanged(i, "");
                return;
            }

            // Reaching an older row first means the group has moved up, so it is taken out of its
            // old index and put at i. With index 5 and i 2, the refresh starts at row 2 and covers
            // 6 items.
            if (group.getUpdateTime() < aoGroup.getUpdateTime()) {
                getDataList().remove(index);
                getDataList().add(i, aoGroup);
                notifyItemRangeChanged(i, index + 1);
                return;
            }
        }
        // An empty list takes the new group; one older than every loaded row comes with the next page.
        if (getItemCount() == 0) {
            addData(aoGroup);
        }
    }

    public void setOnGroupItemClickListener(GroupActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
