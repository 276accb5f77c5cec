/*
 * Shows a run of sign-in days as RecyclerView rows built from PointsInfosBean items, with two
 * kinds of row. getItemViewType sends items whose goods is 2 to type 1, which onCreateViewHolder
 * builds as a VIPHolder, and every other item to type 0, built as a MyHolder. onBindViewHolder
 * then hands the bean and its position to the holder's bind. Each row names its day from the
 * position, marks signed days as selected and bolds their text.
 */
package com.zero.xbzx.module.activitycenter.adapter

import android.annotation.SuppressLint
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

/**
 * 签到适配器
 */
class StudentSignAdapter(context: Context) :BaseAdapter<PointsInfosBean, StudentSignAdapter.ViewHolder>(context){
    /**
     * View type for VIP rows; any other type value falls to the MyHolder branch of
     * onCreateViewHolder.
     */
    private val viewType = 1
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val bean = getData(i)
        holder.bind(bean,i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): ViewHolder {
        return when(type){
            viewType ->{
                VIPHolder(layoutInflater.inflate(2131559019,viewGroup,false))
            }
            else ->{
                val inflate = layoutInflater.inflate(2131559018, viewGroup, false)
                MyHolder(inflate)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only goods 2 maps to the VIP type, so goods 1, goods 0 or any other value returns 0.
        return when(getData(position).goods){
            2 ->{
                viewType
            }
            else ->{
                0
            }
        }
    }

    /**
     * Base holder whose bind only sets the selected state; both subclasses override bind without
     * calling it, so they set isSelected themselves.
     */
    open inner class ViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView){
        open fun bind(bean:PointsInfosBean,position: Int){
            itemView.isSelected = bean.isSigned
        }
    }
    inner class VIPHolder(itemView:View) :ViewHolder(itemView){
        private val tvDayNum: TextView = itemView.findViewById(com.zero.xbzx.student.R.id.tvDayNum)
        private val goodsTv: TextView = itemView.findViewById(com.zero.xbzx.student.R.id.goodsTv)

        override fun bind(bean: PointsInfosBean, position: Int) {
            itemView.isSelected = bean.isSigned
            // Only bottom padding is kept, 10 dp converted to pixels, while the other three sides
            // become 0.
            itemView.setPadding(0,0,0,ScreenUtils.dpToPxAppContext(10f))
            // Days count from 1, so position 0 reads 1天 and position 6 reads 7天.
            tvDayNum.text = "${position+1}天"
            // Both branches set the typeface, so a recycled row that was bold for a signed day
            // returns to normal.
            if (bean.isSigned){
                goodsTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }else{
                goodsTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    inner class MyHolder(itemView:View): ViewHolder(itemView){

        private val integralIv: ImageView = itemView.findViewById(com.zero.xbzx.student.R.id.integralIv)
        private val integralTv: TextView = itemView.findViewById<TextView>(com.zero.xbzx.student.R.id.integralTv)
        private val goodsTv: TextView = itemView.findViewById(com.zero.xbzx.student.R.id.goodsTv)
        private val tvDayNum: TextView = itemView.findViewById(R.id.tvDayNum)

        @SuppressLint("SetTextI18n")
        override fun bind(bean: PointsInfosBean, position: Int) {
            tvDayNum.text = "${position+1}天"
            // Rows show one of three contents by goods: 1 shows the question-card label with 1次, 2
            // shows the VIP label, and any other value shows the points with the icon.
            if (bean.goods == 1){
                integralIv.visibility = View.GONE
                goodsTv.visibility = View.VISIBLE
                goodsTv.text = "提问次卡"
                integralTv.text = "1次"
            }else{
                when(bean.goods){
                    2 ->{
                        integralIv.visibility = View.GONE
                        goodsTv.visibility = View.VISIBLE
                        goodsTv.text = "超级学霸VIP\n(7天)"
                    }
                    else ->{
                        // Points get a plus sign in front, so points 20 shows +20.
                        integralTv.text = "+"+bean.points
                        integralIv.visibility = View.VISIBLE
                        goodsTv.visibility = View.GONE
                    }
                }
            }

           // Selection state and padding are applied for every goods value, after the content
           // branches.
           itemView.isSelected = bean.isSigned
           itemView.setPadding(0,0,0,ScreenUtils.dpToPxAppContext(10f))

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
