/*
 * Shows challenge participants as a ranked list with avatar, nickname and total challenge days.
 * The rank comes only from the item's position in the list, so the list's order decides who is
 * shown first.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.studygroup.model.ChallengeUser
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.student.R
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.loadCachedImage

class ChallengeTalentAdapter(context: Context) : BaseAdapter<ChallengeUser, ChallengeTalentAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rankView: TextView = itemView.findViewById(R.id.rankTv)
        private val headView: ImageView = itemView.findViewById(R.id.headIv)
        private val nameView: TextView = itemView.findViewById(R.id.nameTv)
        private val dayView: TextView = itemView.findViewById(R.id.dayTv)

        fun bind(user: ChallengeUser, position: Int) {
            // Position 0 is shown as rank 1.
            rankView.text = (position + 1).toString()

            // A null avatar is passed as an empty string, and the default head image is given as
            // the fallback resource.
            headView.loadCachedImage(user.avatar ?: "", R.mipmap.iv_head_scholar_default_author)

            nameView.text = user.nickname

            // A null doneCount becomes 1. The next line also turns 0 or negative values into 1, so
            // the label never shows fewer than one day.
            val doneCount = if (isNull(user.doneCount)) 1 else user.doneCount!!
            dayView.text = "累计挑战" + (if (doneCount > 0) doneCount else 1) + "天"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.challenge_talent_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t = getData(position)
        holder.bind(t, position)
    }
}
