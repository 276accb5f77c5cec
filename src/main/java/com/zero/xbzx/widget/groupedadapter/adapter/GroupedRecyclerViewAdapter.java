package com.zero.xbzx.widget.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.widget.groupedadapter.holder.BaseViewHolder;

/**
 * A list made of groups. Each group is an optional header row, its child rows and an optional
 * footer row, laid out one after the other. Subclasses describe the groups; positions are mapped
 * here.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected final Context context;

    public GroupedRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int type = judgeType(position);
        int groupPosition = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else if (type == TYPE_CHILD) {
            onBindChildViewHolder(holder, groupPosition, getChildPositionForPosition(groupPosition, position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public int getItemCount() {
        return countGroupRange(0, getGroupCount());
    }

    /**
     * TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for an adapter position; 0 when out of range.
     */
    public int judgeType(int position) {
        int itemCount = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (hasHeader(i)) {
                itemCount += 1;
                if (position < itemCount) {
                    return TYPE_HEADER;
                }
            }
            itemCount += getChildrenCount(i);
            if (position < itemCount) {
                return TYPE_CHILD;
            }
            if (hasFooter(i)) {
                itemCount += 1;
                if (position < itemCount) {
                    return TYPE_FOOTER;
                }
            }
        }
        return 0;
    }

    /**
     * The group an adapter position belongs to, or -1.
     */
    public int getGroupPositionForPosition(int position) {
        int count = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            count += countGroup(i);
            if (position < count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The child index inside its group of an adapter position, or -1 for a header or footer.
     */
    public int getChildPositionForPosition(int groupPosition, int position) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return -1;
        }
        int start = countGroupRange(0, groupPosition);
        int child = position - start - (hasHeader(groupPosition) ? 1 : 0);
        return child >= 0 && child < getChildrenCount(groupPosition) ? child : -1;
    }

    /**
     * Adapter position of a group's first row.
     */
    public int getPositionForGroup(int groupPosition) {
        return countGroupRange(0, groupPosition);
    }

    /**
     * Rows of one group: header, children and footer.
     */
    public int countGroup(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (hasHeader(groupPosition)) {
            count++;
        }
        if (hasFooter(groupPosition)) {
            count++;
        }
        return count;
    }

    /**
     * Rows of count groups starting at groupPosition.
     */
    public int countGroupRange(int groupPosition, int count) {
        int size = 0;
        int end = Math.min(groupPosition + count, getGroupCount());
        for (int i = Math.max(groupPosition, 0); i < end; i++) {
            size += countGroup(i);
        }
        return size;
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    /**
     * A group's data changed. Its row count may have changed as well and the old count is not
     * known here, so the whole list is rebound.
     */
    public void notifyGroupChanged(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Announces a group newly added to the data at groupPosition.
     */
    public void notifyGroupInserted(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return;
        }
        int count = countGroup(groupPosition);
        if (count > 0) {
            notifyItemRangeInserted(getPositionForGroup(groupPosition), count);
        }
    }
}
