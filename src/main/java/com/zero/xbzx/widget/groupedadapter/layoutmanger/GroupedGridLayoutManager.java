package com.zero.xbzx.widget.groupedadapter.layoutmanger;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zero.xbzx.widget.groupedadapter.adapter.GroupedRecyclerViewAdapter;

/**
 * Grid for a grouped list: headers and footers take a whole row, children one cell each.
 */
public class GroupedGridLayoutManager extends GridLayoutManager {

    private final GroupedRecyclerViewAdapter adapter;

    public GroupedGridLayoutManager(Context context, int spanCount, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        this.adapter = adapter;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = GroupedGridLayoutManager.this.adapter.judgeType(position);
                if (type == GroupedRecyclerViewAdapter.TYPE_CHILD) {
                    return 1;
                }
                return getSpanCount();
            }
        });
    }
}
