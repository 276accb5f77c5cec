/*
 * Fills the sign-in dialog's list of days from PointsInfosBean items, using the same two-kind
 * scheme as the page adapter but with its own layouts. Items with goods 2 get view type 1 and a
 * VIPHolder, and all others get type 0 and a MyHolder. onBindViewHolder forwards each bean with
 * its position to bind. Rows show the day number from the position, the reward, selection for
 * signed days and bold text for them.
 */
package com.zero.xbzx.module.activitycenter.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.module.login.model.SignInfo.PointsInfosBean
import com.zero.xbzx.student.R

class StudentSignDialogAdapter(mContext: Context) :
    BaseAdapter<PointsInfosBean, StudentSignDialogAdapter.ViewHolder>(mContext){
    /**
     * Type value returned for goods 2; onCreateViewHolder matches on it to build a VIPHolder.
     */
    private val viewType = 1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        holder.bind(bean,position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
        return when(type){
            viewType ->{
                VIPHolder(layoutInflater.inflate(2131559017,viewGroup,false))
            }
            else ->{
                MyHolder(layoutInflater.inflate(2131559016, viewGroup, false))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // goods 2 is the only value routed to VIPHolder, so goods 1 (question card) still uses
        // MyHolder.
        return when(getData(position).goods){
            2 ->{
                viewType
            }
            else ->{
                0
            }
        }
    }

    inner class VIPHolder(itemView:View) :ViewHolder(itemView){
        private val tvDayNum: TextView = itemView.findViewById(com.zero.xbzx.student.R.id.tvDayNum)
        private val goodsTv: TextView = itemView.findViewById(com.zero.xbzx.student.R.id.goodsTv)

        override fun bind(bean: PointsInfosBean, position: Int) {
            // Selected marks a signed day, and the padding keeps only a 10 dp bottom gap,
            // converted to pixels.
            itemView.isSelected = bean.isSigned
            itemView.setPadding(0,0,0,ScreenUtils.dpToPxAppContext(10f))
            // Position 2 reads 3天, since days are numbered from 1.
            tvDayNum.text = "${position+1}天"
            if (bean.isSigned){
                goodsTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }else{
                goodsTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }
    /**
     * Base holder with an empty bind, so each subclass must do all of its own binding.
     */
    open inner class ViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView){
        open fun bind(bean:PointsInfosBean, position: Int){

        }
    }
    inner class MyHolder(itemView:View): ViewHolder(itemView){

        private val integralIv: ImageView = itemView.findViewById(com.zero.xbzx.student.R.id.integralIv)
        private val integralTv: TextView = itemView.findViewById<TextView>(com.zero.xbzx.student.R.id.integralTv)
        private val goodsTv: TextView = itemView.findViewById(com.zero.xbzx.student.R.id.goodsTv)
        private val tvDayNum: TextView = itemView.findViewById(R.id.tvDayNum)

        override fun bind(bean: PointsInfosBean, position: Int) {
            tvDayNum.text = "${position+1}天"
            // goods 1 shows the question-card label and hides the icon, goods 2 shows the VIP
            // label, and any other value shows the points with the icon visible, e.g. +15 for 15
            // points.
            if (bean.goods == 1){
                integralIv.visibility = View.GONE
                goodsTv.visibility = View.VISIBLE
                goodsTv.text = "提问次卡"
            }else{
                when(bean.goods){
                    2 ->{
                        integralIv.visibility = View.GONE
                        goodsTv.visibility = View.VISIBLE
                        goodsTv.text = "超级学霸VIP\n(7天)"
                    }
                    else ->{
                        integralTv.text = "+"+bean.points
                        integralIv.visibility = View.VISIBLE
                        goodsTv.visibility = View.GONE
                    }
                }
            }

            // These run for every goods value, after the content is chosen.
            itemView.isSelected = bean.isSigned
            itemView.setPadding(0,0,0,ScreenUtils.dpToPxAppContext(10f))
            // Setting NORMAL in the else branch matters because holders are recycled; without it,
            // a bold signed row would stay bold when reused for an unsigned day.
            if (bean.isSigned){
                integralTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvDayNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }else{
                integralTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvDayNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }


    }

}
