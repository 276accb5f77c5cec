/*
 * Drives the screen for buying and viewing a code ticket on SignUpActivity. The presenter sets
 * config and then calls showCodeInfo. An info with a blank id lays out the purchase view and
 * prices it through updateDiscount, while an info with an id lays out the order view through
 * bindCodeInfo. bindNumberInput ties the quantity field to the activity's counter and reprices on
 * each accepted change. config, codeInfo and price are shared across these methods, so config must
 * be set before showCodeInfo for the discount note and pricing to appear.
 */
package com.zero.xbzx.module.twcode.view

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zero.xbzx.api.tw.TwCodeInfo
import com.zero.xbzx.api.tw.TwConfig
import com.zero.xbzx.api.user.model.enums.Grade
import com.zero.xbzx.common.event.Event
import com.zero.xbzx.common.event.EventBus
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.common.utils.DateFormatUtils
import com.zero.xbzx.format.MoneyFormat
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper
import com.zero.xbzx.module.tw.presenter.SignUpActivity
import com.zero.xbzx.student.R
import com.zero.xbzx.util.addTextWatcher
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull

class TwCodeView : ActivityPresenter<SignUpActivity>() {
    /**
     * Set by TwCodePresenter.fetchConfig; updateDiscount does nothing while this or either of its
     * discounts is null.
     */
    var config: TwConfig? = null
    /**
     * Last info passed to showCodeInfo; its id picks the purchase or order layout, and its price
     * is the unit price.
     */
    var codeInfo: TwCodeInfo? = null
    /**
     * Amount shown as payable: showCodeInfo seeds it with the unit price or 1, and updateDiscount
     * overwrites it with the discounted total.
     */
    var price: Int? = null

    /**
     * Requires codeInfo to be set, as showCodeInfo does just before calling it, since most reads
     * here use !!.
     */
    private fun bindCodeInfo() {
        activity.findViewById<TextView>(R.id.orderNumTv).text =
                activity.getString(2131886768, codeInfo!!.id.toString())
        val formatter = DateFormatUtils.DateFormat2.yyyy_MM_dd_HH_mm_ss3
        activity.findViewById<TextView>(R.id.buyTimeTv).text = activity.getString(
                2131886765, DateFormatUtils.format(formatter, codeInfo!!.createTime))
        activity.findViewById<TextView>(R.id.validityTimeTv).text = activity.getString(
                2131886772, DateFormatUtils.format(formatter, codeInfo!!.expireTime))
        activity.findViewById<TextView>(R.id.setMealTv).text = "学霸军体套餐卡X" + codeInfo!!.count
        // When Grade.getGrade finds no grade for the code's value, the grade row is hidden.
        val grade = Grade.getGrade(codeInfo!!.grade)
        val orderGradeTv = activity.findViewById<TextView>(R.id.orderGradeTv)
        if (grade.isNotNull) {
            orderGradeTv.visibility = View.VISIBLE
            orderGradeTv.text = activity.getString(2131886767, grade.name)
        } else {
            orderGradeTv.visibility = View.GONE
        }
        val count = codeInfo?.count ?: 1
        activity.findViewById<TextView>(R.id.buyNumTv).text = activity.getString(2131886764, count)
        activity.findViewById<TextView>(R.id.totalPriceTv).visibility = View.VISIBLE
        val usedStateIv = activity.findViewById<ImageView>(R.id.usedStateIv)
        val payTv1 = activity.findViewById<TextView>(R.id.payTv)
        val usedLayout = activity.findViewById<ConstraintLayout>(R.id.usedLayout)
        val usedTv = activity.findViewById<TextView>(R.id.usedTv)
        val useTimeTv = activity.findViewById<TextView>(R.id.usedTimeTv)
        // The state picks one of three looks: usable (enable), expired (now is past expireTime) or
        // used (updateTime above 0). If none of these holds, these views keep whatever they showed
        // before.
        if (codeInfo!!.enable) {
            usedStateIv.setImageResource(2131690088)
            payTv1.visibility = View.VISIBLE
            payTv1.text = "使用票券"
            usedLayout.visibility = View.GONE
        } else if (AlarmHelper.getCurrentTime() > codeInfo!!.expireTime) {
            payTv1.visibility = View.GONE
            usedLayout.visibility = View.VISIBLE
            usedTv.text = "票券已过期"
            useTimeTv.visibility = View.GONE
            usedStateIv.setImageResource(2131690090)
        } else if (codeInfo!!.updateTime > 0) {
            usedStateIv.setImageResource(2131690091)
            payTv1.visibility = View.GONE
            usedLayout.visibility = View.VISIBLE
            usedTv.text = "票券已使用"
            useTimeTv.visibility = View.VISIBLE
            // The used time comes from updateTime and uses a different format from the purchase
            // and validity times.
            useTimeTv.text = DateFormatUtils.format(DateFormatUtils.DateFormat2.yyyy_MM_dd_HH_mm_ss2, codeInfo?.updateTime ?: 0L)
        }
    }

    override fun getLayoutId(): Int {
        return 2131558553
    }

    /**
     * Called from the presenter with both the config-derived info and the server info; it switches
     * between the purchase and order layouts.
     */
    fun showCodeInfo(info: TwCodeInfo) {
        // Posts the event once codeInfo goes from having no id to having one, as when a fetched
        // info replaces the price-only one built from config.
        if (codeInfo?.id.isNull && info.id.isNotNull) {
            EventBus.getDefault().post(Event("exchange_video_success"))
        }
        codeInfo = info
        // Falls back to 1 when no price is given, so the price text always has a number to format.
        price = if (info.price == null) 1 else info.price
        if (info.id.isNullOrBlank()) {
            activity.findViewById<ConstraintLayout>(R.id.buyLayout).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.priceTv).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.priceTv).text = "￥" + MoneyFormat.formatCent(
                    price ?: 0)
            activity.findViewById<ConstraintLayout>(R.id.orderLayout).visibility = View.GONE
            activity.findViewById<TextView>(R.id.totalPriceTv).visibility = View.GONE
            activity.findViewById<TextView>(R.id.buySucHintTv).visibility = View.GONE
            activity.findViewById<TextView>(R.id.giveTv).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.setMealTv).text = "学霸军体套餐卡"
            // Shows the discount note only when both discount values exist. A value divisible by
            // 10 is shown divided by 10, so 90 becomes 9, while 85 stays 85.
            if (config.isNotNull && config?.firstDiscount.isNotNull && config?.secondDiscount.isNotNull) {
                var discountBy2 = config!!.firstDiscount!!
                discountBy2 = if (discountBy2 % 10 == 0) discountBy2 / 10 else discountBy2
                var discountBy3 = config!!.secondDiscount!!
                discountBy3 = if (discountBy3 % 10 == 0) discountBy3 / 10 else discountBy3
                val s = activity.getString(2131886770, discountBy2, discountBy3)
                activity.findViewById<TextView>(R.id.notesTv).text = s
            }
            // Reprices for a quantity of 1, which has no discount rate, so price becomes the unit
            // price and the saving label is hidden. This happens only when the info has a price.
            updateDiscount(1)
        } else {
            activity.findViewById<TextView>(R.id.priceTv).visibility = View.GONE
            activity.findViewById<ConstraintLayout>(R.id.orderLayout).visibility = View.VISIBLE
            activity.findViewById<ConstraintLayout>(R.id.buyLayout).visibility = View.GONE
            activity.findViewById<TextView>(R.id.giveTv).visibility = View.GONE
            activity.findViewById<TextView>(R.id.buySucHintTv).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.totalPriceTv).visibility = View.VISIBLE
            // bindCodeInfo reads codeInfo, so it must run after the assignment above.
            bindCodeInfo()
            activity.findViewById<TextView>(R.id.totalPriceTv).text = activity.getString(
                    2131886769, MoneyFormat.formatCent(info.price ?: 0))
        }
    }

    /**
     * Selection can only be set on Spannable text, hence the type check.
     */
    fun moveCursorToEnd() {
        val editable = activity.findViewById<EditText>(R.id.numEdt).text
        if (editable is Spannable) {
            Selection.setSelection(editable, editable.length)
        }
    }

    /**
     * Fills the quantity field from the activity's counter and keeps the two in sync. Each
     * accepted edit updates the counter and the price.
     */
    fun bindNumberInput() {
        if (activity.isNull) {
            return
        }
        val numEdt = activity.findViewById<EditText>(R.id.numEdt)
        numEdt.setText(activity.getNumCounter().get().toString())
        // State shared by the watcher callbacks: inputAfterText holds the last accepted text, and
        // resetText marks text this code sets itself so that it is not counted.
        var cursorPos = 0
        var inputAfterText = "1"
        var resetText = false
        numEdt.addTextWatcher({ s: CharSequence?, _: Int, _: Int, _: Int ->
            val editText = numEdt
            // Only 1..99 is accepted; otherwise the previous text is restored
            try {
                // A blank field is set to 1 rather than restored. Non-numeric text throws in
                // parseInt, and the exception is swallowed here.
                if (s.isNullOrBlank()) {
                    editText.setText("1")
                    moveCursorToEnd()
                    resetText = true
                } else {
                    val i = Integer.parseInt(s.toString())
                    if (i == 0 || i >= 100) {
                        resetText = true
                        editText.setText(inputAfterText)
                        moveCursorToEnd()
                    }
                }
            } catch (ignored: Exception) {
            }
        }, { s: CharSequence?, _: Int, _: Int, _: Int ->
            if (!resetText) {
                // Records the text only for user edits, so a value written by this code is never
                // kept as the fallback.
                cursorPos = numEdt.selectionEnd
                inputAfterText = s.toString()
            }
        }) { editable: Editable? ->
            try {
                if (!resetText) {
                    val s = numEdt.text.toString()
                    // Only a change from the last recorded text reaches the counter. A parse
                    // failure skips the update and leaves the counter as it was.
                    if (!TextUtils.equals(s, inputAfterText)) {
                        val count = Integer.parseInt(s)
                        activity.getNumCounter().set(count)
                        updateDiscount(count)
                    }
                }
                // Clears the flag once the programmatic change has passed through, so the next
                // user edit is handled normally.
                resetText = false
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Recomputes the payable amount for count units and updates the saving and pay labels. It
     * returns with nothing changed unless config, both discounts, codeInfo and its price are all
     * present.
     */
    fun updateDiscount(count: Int) {
        if (!config.isNotNull) {
            return
        }
        if (!config?.firstDiscount.isNotNull || !config?.secondDiscount.isNotNull) {
            return
        }
        if (codeInfo == null) {
            return
        }
        val price = codeInfo!!.price ?: return
        var discountRate = 0f
        // A quantity of 2 uses firstDiscount, 3 or more uses secondDiscount, and 1 keeps the rate
        // at 0. With firstDiscount 90 and count 2, discountRate is 0.1, so about 90% of 2 × price
        // is charged, truncated by toInt.
        if (count == 2) {
            discountRate = (100 - config!!.firstDiscount!!).toFloat() / 100
        } else if (count >= 3) {
            discountRate = (100 - config!!.secondDiscount!!).toFloat() / 100
        }
        val needPayPrice = (count * price * (1 - discountRate)).toInt()
        this.price = needPayPrice
        // Undiscounted total; the saving label shows how much it exceeds the discounted amount.
        val totalPricePayPrice = count * price.toInt()
        val discountTv = activity.findViewById<TextView>(R.id.discountTv)
        discountTv.text = "已优惠：￥" + MoneyFormat.formatCent(totalPricePayPrice - this.price!!)
        val payTv1 = activity.findViewById<TextView>(R.id.payTv)
        payTv1.text = "(￥" + MoneyFormat.formatCent(this.price!!) + ")支付"
        // The saving label appears only for a rate strictly between 0 and 1, so never at a
        // quantity of 1.
        if (discountRate < 1 && discountRate > 0) {
            discountTv.visibility = View.VISIBLE
        } else {
            discountTv.visibility = View.GONE
        }
    }
}
