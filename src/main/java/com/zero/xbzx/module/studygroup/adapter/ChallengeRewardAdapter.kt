/*
 * Renders challenge reward tiers as one highlighted text row per PhaseAwards entry.
 * onBindViewHolder passes the item and its position to ViewHolder.bind. bind asks sumCountsUpTo
 * for a running total of free questions up to that row, builds the sentence from the row's day,
 * and colours the count phrase blue through SpanUtils.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.api.studygroup.model.PhaseAwards
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.format.SpanUtils
import com.zero.xbzx.student.R

class ChallengeRewardAdapter(context: Context) : BaseAdapter<PhaseAwards, ChallengeRewardAdapter.ViewHolder>(context) {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contentView: TextView = itemView.findViewById(R.id.contentTv)

        /**
         * Each row's count is cumulative rather than the row's own count. For counts 2, 3 and 5,
         * rows 0, 1 and 2 show 2, 5 and 10.
         */
        fun bind(phaseAwards: PhaseAwards, position: Int) {
            val day = phaseAwards.day ?: 1
            val count = sumCountsUpTo(position)
            // A null day counts as 1. Day 1 or lower picks the first-tier format, and any later
            // day picks the next-tier format.
            val content = if (day <= 1)
                contentView.context.getString(R.string.challengeRewardOneFormat, phaseAwards.day ?: 1, count)
            else
                contentView.context.getString(R.string.challengeRewardNextFormat, phaseAwards.day ?: 1, count)
            val colorStr = ContextCompat.getColor(contentView.context, R.color.blue_1e8fff)
            val targetStr = "${count}次免费提问"
            SpanUtils.colorSpans(contentView, content, colorStr, targetStr)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = layoutInflater.inflate(R.layout.challenge_reward_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t = getData(position)
        holder.bind(t, position)
    }

    /**
     * The range 0..index is inclusive, so the row's own count is added, and a null count adds 0.
     * It reads dataList directly, so index must be a valid position.
     */
    private fun sumCountsUpTo(index: Int): Int {
        var sum = 0
        for (i in 0..index) {
            val data = dataList[i]
            sum += data.count ?: 0
        }
        return sum
    }
}
