/*
 * Lists users who can be invited, each with an avatar, a nickname and an invite control. Binding
 * reads isInvited to switch the control's text, icon and colour. Taps on the invite area go to a
 * listener set from outside, with the user and the current position. The adapter itself never
 * changes isInvited, so a row only changes when the caller updates the data and refreshes the
 * list.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.chat.model.InviteUser
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.loadCachedImage
import com.zero.xbzx.util.setTextColorRes

/**
 * 邀请成员adapter
 */
class TimingInviteMemberAdapter(context: Context) :
    BaseAdapter<InviteUser, TimingInviteMemberAdapter.ViewHolder>(context) {

    /**
     * 邀请点击事件监听
     */
    private var inviteClickListener: ((InviteUser, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 2131558752：邀请成员条目布局
        val view = layoutInflater.inflate(2131558752, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getData(position), position)
    }

    fun getInviteClickListener(): ((InviteUser, Int) -> Unit)? {
        return inviteClickListener
    }

    fun setInviteClickListener(inviteClickListener: ((InviteUser, Int) -> Unit)?) {
        this.inviteClickListener = inviteClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView = itemView.findViewById<ImageView>(R.id.headIv)
        private val nameTv = itemView.findViewById<TextView>(R.id.nameTv)
        private val inviteTv = itemView.findViewById<TextView>(R.id.inviteTv)
        private val inviteIv = itemView.findViewById<ImageView>(R.id.inviteIv)
        private val inviteLayout = itemView.findViewById<LinearLayout>(R.id.inviteLayout)

        init {
            // The handler is on inviteLayout, not inviteTv, so disabling inviteTv in bind does not
            // stop it. The listener also receives already-invited users and can check isInvited
            // itself. The user is looked up by adapterPosition at tap time.
            inviteLayout.setOnClickListener {
                val listener = getInviteClickListener()
                if (listener != null) {
                    val data = getData(adapterPosition)
                    listener.invoke(data, adapterPosition)
                }
            }
        }

        fun bind(user: InviteUser, position: Int) {
            avatarView.loadCachedImage(user.avatar, R.mipmap.ic_default_head)
            nameTv.text = user.nickname
            // Both branches set text, icon visibility and colour, so a recycled holder never keeps
            // the other state.
            inviteTv.isEnabled = !user.isInvited
            if (user.isInvited) {
                inviteTv.text = "已邀请"
                // INVISIBLE rather than GONE keeps the icon's space, so the label does not shift
                // between the two states.
                inviteIv.visibility = View.INVISIBLE
                inviteTv.setTextColorRes(R.color.vip_yellow)
            } else {
                inviteTv.text = "邀请"
                inviteIv.visibility = View.VISIBLE
                inviteTv.setTextColorRes(R.color.c_1F96F5)
            }
        }
    }


}
