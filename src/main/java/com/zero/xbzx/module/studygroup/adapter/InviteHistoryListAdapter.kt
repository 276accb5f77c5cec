/*
 * Shows a list of invite-history rows, each with a masked name and a detail line whose text
 * depends on the list type. Each row is one inflated layout, and its ViewHolder binds an
 * InviteUserHistoryBean through maskName and the type field. The type must be set by the
 * two-argument constructor before any row is bound. Row clicks are passed to onItemClickListener
 * with the row's data and position.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.user.model.InviteUserHistoryBean
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.config.ConfigFacade
import com.zero.xbzx.util.setTextColorRes
import kotlin.properties.Delegates

/**
 * 邀请列表adapter
 */
class InviteHistoryListAdapter(context: Context) :
    BaseAdapter<InviteUserHistoryBean, InviteHistoryListAdapter.ViewHolder>(context) {

    /**
     * 点击事件
     * p1:Data p2:Position
     */
    private var onItemClickListener: ((InviteUserHistoryBean, Int) -> Unit)? = null
    /**
     * 邀请列表类型
     */
    private var type: Int by Delegates.notNull()

    constructor(context: Context, type: Int) : this(context) {
        this.type = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            layoutInflater.inflate(R.layout.item_invite_history_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.bind(data, position)
    }

    fun getOnItemClickListener(): ((InviteUserHistoryBean, Int) -> Unit)? {
        return onItemClickListener
    }

    /**
     * 处理姓名的展示：保留最后一个字，其余每个字替换为*；
     * 仅一个字时在前面加*，为空时返回空字符串
     * @param pName 姓名
     */
    private fun maskName(pName: String?): String {
        val mStringBuffer = StringBuffer("")
        if (!pName.isNullOrEmpty()) {
            if (pName.length < 2) {
                mStringBuffer.append("*$pName")

            } else if (pName.length >= 2) {
                // Worked example: for "abc" the loop runs for i = 0 and 1 and adds two stars, then
                // substring(lastIndex) adds "c", giving "**c". The length counts UTF-16 chars.
                for (i in 0..pName.length - 2) {
                    mStringBuffer.append("*")
                }
                mStringBuffer.append(pName.substring(pName.lastIndex))
            }
        }
        return mStringBuffer.toString()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameTv: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        private val detailTv: TextView = itemView.findViewById<TextView>(R.id.tvDetail)

        init {
            itemView.setOnClickListener {
                val listener = getOnItemClickListener()
                if (listener != null) {
                    // adapterPosition is read at click time, not captured at bind time, so the
                    // data and index passed on match the row's current place after inserts or
                    // removals.
                    val data = getData(adapterPosition)
                    listener.invoke(data, adapterPosition)
                }
            }
        }

        fun bind(model: InviteUserHistoryBean, position: Int) {
            nameTv.text = if (ConfigFacade.isDebugMode()) {
                //debug模式下显示用户账户
                maskName(model.username)
            } else {
                maskName(model.invitedUsername)
            }
            // Only types 0, 2 and 3 write detailTv; for any other type its text and colour are
            // left as they were.
            when (type) {
                0 -> {
                    detailTv.text = model.createTime + "注册"
                    detailTv.setTextColorRes(R.color.black)
                }
                2, 3 -> {
                    detailTv.text = "+${model.limit}次提问机会"
                    detailTv.setTextColorRes(R.color.vip_yellow)
                }
            }
        }

    }
}
