package com.zero.xbzx.module.money.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 账单明细 列表 中 适配器
 */
public abstract class BillRecordListAdapter<T> extends RecyclerView.Adapter<BillRecordViewHolder> {


}
