/*
 * Drives a group search screen. initView binds the two text inputs, the list and a refresh layout
 * that only loads more, and wires in callbacks supplied by the caller. Typing in either input
 * reruns the search through researchRunnable, or empties the list when the trimmed text is blank.
 * Results come back through setGroups, which either replaces the list or appends another page, and
 * tells the refresh layout whether more pages may exist. The list adapter comes from
 * createAdapter, which must be overridden to supply one, since this class returns null.
 */
package com.zero.xbzx.module.image;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.ImageEditText;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import java.util.List;

/**
 * 群组搜索的尝试
 */
public class SearchGroupPresenter extends BaseLayoutPresenter {
    private EditText keywordInput;
    private ImageEditText searchInput;
    private IEmptyRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private BaseAdapter<AoGroup,? extends RecyclerView.ViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_group;
    }

    /**
     * 搜索的关键字
     */
    public String getKeyword(){
        // Reads only searchInput; text typed in keywordInput is not part of the keyword.
        return searchInput.getText().trim();
    }

    /**
     * Must be called before getKeyword or setGroups, which use the fields bound here. Either
     * runnable may be null, and then the matching event does nothing.
     */
    public void initView(Runnable researchRunnable,Runnable getMoreRunnable){
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        keywordInput = (EditText) findView(R.id.et_key_world);
        searchInput = (ImageEditText) findView(R.id.search_edt);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        recyclerView = (IEmptyRecyclerView) findView(R.id.recyclerView);
        // Pull-to-refresh is off: new results come only from typing, and further pages only from
        // load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout->{
            if(getMoreRunnable!=null){
                getMoreRunnable.run();
            }
        });
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext()));
        final DividerItemDecoration dividerGroup = new DividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawableGroup = ContextCompat.getDrawable(getContext(),
                R.drawable.common_item_divider_shape);
        // Without this drawable the divider keeps its default look.
        if (drawableGroup != null) {
            dividerGroup.setDrawable(drawableGroup);
        }

        recyclerView.addItemDecoration(dividerGroup);
        // No adapter is attached when createAdapter returns null, as it does in this class.
        adapter = createAdapter();
        if(adapter!=null){
            recyclerView.setAdapter(adapter);
        }
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so "  " clears the list instead of
                // searching.
                if(TextUtils.isEmpty(keywordInput.getText().toString().trim())){
                    adapter.setDataList(null);
                }else{
                    if(researchRunnable!=null){
                        researchRunnable.run();
                    }
                }
            }
        });
        searchInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(searchInput.getText().trim())){
                    adapter.setDataList(null);
                }else{
                    if(researchRunnable!=null){
                        researchRunnable.run();
                    }
                }
            }
        });
    }

    /**
     * 主要获取请求回来的数据
     */
    public void setGroups(List<AoGroup> dataList,boolean append){
        // Fewer than 15 results is taken as the last page: 12 groups stops further load-more,
        // while exactly 15 leaves it on. A null list also ends paging.
        refreshLayout.setNoMoreData(dataList==null||dataList.size()<15);
        if(append){
            adapter.addDataList(dataList);
            // Ends the load-more spinner started by the listener in initView. A fresh search does
            // not need this because refresh is disabled.
            refreshLayout.finishLoadMore();
        }else{
            // A new search replaces the list, so results from earlier pages are dropped.
            adapter.setDataList(dataList);
        }
    }

    /**
     * Supplies the list adapter; initView calls it once.
     */
    public BaseAdapter<AoGroup,? extends RecyclerView.ViewHolder> createAdapter() {
        return null;
    }

}
