/*
 * Wraps a RecyclerView and an overlay panel in one RelativeLayout, and switches that panel between
 * hidden (list has items), a no-data message, a network-error message with a retry button, and a
 * server-error message. The constructor inflates the combined layout, finds the child views, reads
 * the styled attributes into the icon, text, color and background fields, and then fills in
 * defaults for any that are still unset. setAdapter passes the adapter to the inner list and
 * registers a callback that compares the item count and calls setEmptyViewShow. stateCode, changed
 * through setStateCode or resetStateCode, decides which of the three message states the panel
 * shows.
 */
package com.zero.xbzx.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import com.zero.xbzx.util.setTextColorRes

class IEmptyRecyclerView : RelativeLayout {

    /**
     * The ConstraintLayout with id empty_layout inside emptyView; setEmptyViewShow toggles its
     * visibility to show or hide the message panel.
     */
    private lateinit var emptyLayout: View
    /**
     * Root of the inflated layout, holding both the list and the panel; its background and height
     * are changed when the empty state changes.
     */
    private lateinit var emptyView: View
    /**
     * Kept so the empty check can read itemCount; while it is null, the check always shows the
     * panel.
     */
    private var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var emptyIcon: ImageView? = null
    private var emptyText: TextView? = null
    /**
     * Found by id recyclerViewCommon; adapter, layout manager, padding, scroll, decoration and
     * touch listeners are all passed through to it.
     */
    private lateinit var recyclerView: EmptyRecyclerView
    //无数据显示图
    private var noDataIcon: Drawable? = null
    //无数据显示文字
    private var emptyTextValue: String? = null
    private lateinit var retryText: TextView
    private var onBtnClickListener: (() -> Unit)? = null

    //提示文字
    private lateinit var smallHintText: TextView
    //除了空，网络请求异常，业务异常等也会显示这个提示，也可以用stateCode来区分来显示不同文字，图片
    private var stateCode: Int = 0
    //服务器错误显示文字
    private var serverErrorText: String? = null

    //服务器错误显示图
    private var serverErrorIcon: Drawable? = null
    //有数据显示背景
    private var haveDataBackground: Drawable? = null
    //无数据显示背景
    private var noDataBackground: Drawable? = null
    //网络错误显示图
    private var notNetworkIcon: Drawable? = null
    //网络错误显示文字
    private var notNetworkText: String? = null
    //网络错误字体颜色
    @ColorInt
    private var notNetworkTextColor: Int? = null
    //网络错误字体大小
    private var notNetworkTextSize: Int? = null

    //文字颜色
    @ColorInt
    private var emptyTextColor: Int? = null
    //文字大小
    private var emptyTextSize: Float? = null

    /**
     * Registers the panel with the inner list and installs the callback that decides visibility
     * from the adapter's item count.
     */
    private fun bindEmptyView() {
        recyclerView.setEmptyView(emptyView.findViewById<ConstraintLayout>(R.id.empty_layout))
        recyclerView.setCheckIfEmtyListener {
            adapter?.let { currentAdapter ->
                val layoutParams = emptyView.layoutParams
                // With items present, the panel is hidden and emptyView goes back to MATCH_PARENT
                // height.
                if (currentAdapter.itemCount > 0) {
                    setEmptyViewShow(false)
                    layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    emptyView.layoutParams = layoutParams
                } else {
                    // minHeight starts at -1, and a view height is never below 0, so this only
                    // applies when empty_minHeight is set; e.g. minHeight 200 px with a current
                    // height of 0 sets emptyView to 200 px, so the message has room.
                    if (height <= minHeight) {
                        layoutParams.height = minHeight
                        emptyView.layoutParams = layoutParams
                    }
                    setEmptyViewShow(true)
                }
                // The caller's own check listener runs after the panel state has been updated, and
                // only when an adapter is present.
                getCheckIfEmtyListener()?.invoke()
            }

            // With no adapter, the panel is shown in whatever state stateCode selects.
            if (adapter == null) {
                setEmptyViewShow(true)
            }
        }
    }

    /**
     * Applies the no-data text and icon, using the default mipmap when no custom icon is held;
     * text size and color change only when they were configured.
     */
    private fun showNoDataState() {
        retryText.visibility = View.GONE
        emptyTextValue?.let { emptyText?.text = it }
        if (noDataIcon.isNull()) {
            emptyIcon?.setImageResource(R.mipmap.icon_no_have_data)
        } else {
            emptyIcon?.setImageDrawable(noDataIcon)
        }
        emptyTextSize?.let { emptyText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        emptyTextColor?.let { emptyText?.setTextColor(it) }
        // The small hint appears only when its text is non-blank.
        updateSmallHintVisibility()
    }

    /**
     * ConnectTimeOut gets a fixed timeout message; any other code routed here (ConnectError) uses
     * notNetworkText, which the constructor defaults when it is unset.
     */
    private fun showNetworkErrorState() {
        if (stateCode == ResultCode.ConnectTimeOut.code()) {
            emptyText?.text = "糟糕，访问网络超时"
        } else {
            emptyText?.text = notNetworkText
        }

        // Only this state shows the retry button; its click reaches reloadClickListener through
        // onRetryClicked.
        retryText.visibility = View.VISIBLE
        smallHintText.visibility = View.GONE
        // The size was read as pixels, so it is applied in COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        notNetworkTextSize?.let { emptyText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        if (notNetworkTextColor.isNull()) {
            emptyText?.setTextColorRes(R.color.color_88)
        } else {
            emptyText?.setTextColor(notNetworkTextColor!!)
        }
        // The default icon is loaded once and cached in the field, so the `!!` below never sees
        // null.
        if (notNetworkIcon.isNull()) {
            notNetworkIcon = context.resources.getDrawable(R.mipmap.icon_not_network, null)
        }
        emptyIcon?.setImageDrawable(notNetworkIcon!!)
    }

    private fun showServiceErrorState() {
        retryText.visibility = View.GONE
        emptyText?.setTextColorRes(R.color.color_88)
        // A null or blank configured text falls back to the built-in failure message.
        emptyText?.text = if (serverErrorText.isNullOrBlank()) "加载失败，请稍后重试" else serverErrorText
        // Loaded lazily because onDetachedFromWindow clears this field; it is reloaded the next
        // time this state is shown.
        if (serverErrorIcon.isNull()) {
            serverErrorIcon = context.resources.getDrawable(R.mipmap.icon_service_error, null)
        }
        emptyIcon?.setImageDrawable(serverErrorIcon)
        smallHintText.visibility = View.VISIBLE
        smallHintText.text = "技术人员在努力的修复中~"
    }

    private fun updateSmallHintVisibility() {
        if (smallHintText.text.isNullOrBlank()) {
            smallHintText.visibility = View.GONE
        } else {
            smallHintText.visibility = View.VISIBLE
        }
    }

    /**
     * 背景颜色默认透明
     */
    private fun setEmptyViewShow(isShow: Boolean) {
        // Example: with stateCode equal to ConnectTimeOut.code(), the first branch runs
        // showNetworkErrorState, which then picks the timeout text.
        if (isShow) {
            emptyLayout.visibility = View.VISIBLE
            when {
                stateCode == ResultCode.ConnectError.code()
                        || stateCode == ResultCode.ConnectTimeOut.code() -> {
                    showNetworkErrorState()
                }
                stateCode == ResultCode.ServiceError.code() -> {
                    showServiceErrorState()
                }
                else -> {
                    showNoDataState()
                }
            }
            // The background is replaced only when one was configured; otherwise it stays at the
            // transparent value set in the constructor.
            if (noDataBackground.isNotNull()) {
                emptyView.background = noDataBackground
            }
        } else {
            emptyLayout.visibility = View.GONE
            if (haveDataBackground.isNotNull()) {
                emptyView.background = haveDataBackground
            }
        }
    }

    /**
     * Height floor in pixels for emptyView when the list is empty; -1 means no floor is applied.
     */
    private var minHeight = -1
    private var checkIfEmtyListener: (() -> Unit)? = null
    private var reloadClickListener: (() -> Unit)? = null

    /**
     * Maps view ids to views found under this layout; the constructor clears it at the end, so
     * entries cached during attribute parsing are dropped.
     */
    var viewCache = mutableMapOf<Int, View?>()

    /**
     * A lookup that finds nothing is not stored, so the next call for that id searches again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Both shorter constructors delegate to the three-argument one, so all setup happens there.
     */
    constructor(context: Context?) : this(context, null, 0)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Inflated without a parent, so layoutParams may be null; the block below creates or
        // resizes them to MATCH_PARENT before adding the view.
        emptyView = View.inflate(context, R.layout.empty_recycler_layout, null)
        // Clears any existing children so the inflated layout is the only child.
        removeAllViews()
        emptyView.layoutParams.let {
            if (it.isNull()) {
                val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                emptyView.layoutParams = lp
            } else {
                it.width = RelativeLayout.LayoutParams.MATCH_PARENT
                it.height = RelativeLayout.LayoutParams.MATCH_PARENT
                emptyView.layoutParams = it
            }
        }
        addView(emptyView)
        emptyLayout = emptyView.findViewById<ConstraintLayout>(R.id.empty_layout)
        emptyView.setBackgroundColor(Color.TRANSPARENT)
        emptyIcon = emptyView.findViewById(R.id.emptyIcon)
        emptyText = emptyView.findViewById(R.id.emptyTv)
        retryText = emptyView.findViewById(R.id.retryTv)
        smallHintText = emptyView.findViewById(R.id.smallHintTv)
        // The retry button forwards to reloadClickListener; onBtnClickListener is not involved.
        retryText.setOnClickListener(::onRetryClicked)
        recyclerView = emptyView.findViewById(R.id.recyclerViewCommon)
        // Returns null when the context is null; in that case every attribute is skipped and only
        // the defaults after the loop apply.
        val typedArray = context?.theme?.obtainStyledAttributes(
                attrs,
                R.styleable.IEmptyRecyclerView,
                defStyleAttr, 0)
        if (typedArray != null) {
            val indexCount = typedArray.indexCount
            // The padding values are collected in the loop and applied once at the end; any side
            // that is not set becomes 0 on the inner list.
            var recyclerPaddingLeft = 0
            var recyclerPaddingTop = 0
            var recyclerPaddingRight = 0
            var recyclerPaddingBottom = 0

            // getIndex walks only the attributes that actually have values, so each branch runs
            // only for attributes present in XML or in the style.
            for (i in (0 until indexCount)) {
                val attr = typedArray.getIndex(i)
                when {
                    attr == R.styleable.IEmptyRecyclerView_empty_icon -> {
                        noDataIcon = typedArray.getDrawable(attr)
                        emptyIcon?.setImageDrawable(noDataIcon)
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_text -> {
                        emptyTextValue = typedArray.getString(attr)
                        emptyText?.text = emptyTextValue
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_server_error_text -> {
                        //服务出错时的文字
                        serverErrorText = typedArray.getString(attr)
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_server_error_icon -> {
                        //服务出错时的图片
                        serverErrorIcon = typedArray.getDrawable(attr)
                    }

                    // Clones the panel's constraints, moves guideLine1 to the given fraction
                    // (default 0.7), and writes the constraints back.
                    attr == R.styleable.IEmptyRecyclerView_empty_content_layout_width -> {
                        ConstraintSet().apply {
                            clone(findCachedView(R.id.empty_layout) as ConstraintLayout?)
                            setGuidelinePercent(R.id.guideLine1, typedArray.getFloat(attr, 0.7f))
                            applyTo(findCachedView(R.id.empty_layout) as ConstraintLayout?)
                        }
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_text_color -> {
                        emptyTextColor = typedArray.getColor(attr, ContextCompat.getColor(context!!, R.color.color_33))
                        emptyText?.setTextColor(emptyTextColor!!)
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_have_data_bg -> {
                        haveDataBackground = typedArray.getDrawable(attr)
                    }

                    attr == R.styleable.IEmptyRecyclerView_empty_no_data_bg -> {
                        noDataBackground = typedArray.getDrawable(attr)
                    }

                    // Only the button label changes; whether the button is visible still depends
                    // on the state.
                    attr == R.styleable.IEmptyRecyclerView_empty_reload_text -> {
                        retryText.text = typedArray.getString(attr)
                    }

                    attr == R.styleable.IEmptyRecyclerView_empty_not_network_icon -> {
                        notNetworkIcon = typedArray.getDrawable(attr)
                    }

                    attr == R.styleable.IEmptyRecyclerView_empty_not_network_text -> {
                        notNetworkText = typedArray.getString(attr)
                    }

                    attr == R.styleable.IEmptyRecyclerView_empty_small_hint_text -> {
                        smallHintText.text = typedArray.getString(attr)
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_not_network_text_color -> {
                        notNetworkTextColor = typedArray.getColor(attr, ContextCompat.getColor(context!!, R.color.color_88))
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_not_network_text_size -> {
                        notNetworkTextSize = typedArray.getDimensionPixelSize(attr, ScreenUtils.dp2px(15f))
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_text_color -> {
                        emptyTextColor = typedArray.getColor(attr, ContextCompat.getColor(context!!, R.color.color_88))
                        emptyText?.setTextColor(emptyTextColor!!)
                    }
                    // getDimension returns pixels, which matches the COMPLEX_UNIT_PX unit used
                    // here and in showNoDataState.
                    attr == R.styleable.IEmptyRecyclerView_empty_text_size -> {
                        emptyTextSize = typedArray.getDimension(attr, ScreenUtils.dp2px(15f).toFloat())
                        emptyText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTextSize!!)
                    }
                    attr == R.styleable.IEmptyRecyclerView_empty_minHeight -> {
                        minHeight = typedArray.getDimensionPixelSize(attr, 0)
                    }
                    // Sets the guideline directly, with the same 0.7 default as
                    // empty_content_layout_width.
                    attr == R.styleable.IEmptyRecyclerView_empty_guide_percent -> {
                        emptyView.findViewById<Guideline>(R.id.guideLine1)
                                .setGuidelinePercent(typedArray.getFloat(attr, 0.7f))
                    }
                    // Only an explicit false hides the icon; no state method makes it visible
                    // again.
                    attr == R.styleable.IEmptyRecyclerView_empty_icon_show -> {
                        if (!typedArray.getBoolean(attr, true)) {
                            emptyIcon?.visibility = View.GONE
                        }
                    }
                    //padding
                    attr == R.styleable.IEmptyRecyclerView_recycler_padding_left -> recyclerPaddingLeft = typedArray.getDimensionPixelSize(attr, 0)
                    attr == R.styleable.IEmptyRecyclerView_recycler_padding_top -> recyclerPaddingTop = typedArray.getDimensionPixelSize(attr, 0)
                    attr == R.styleable.IEmptyRecyclerView_recycler_padding_right -> recyclerPaddingRight = typedArray.getDimensionPixelSize(attr, 0)
                    attr == R.styleable.IEmptyRecyclerView_recycler_padding_bottom -> recyclerPaddingBottom = typedArray.getDimensionPixelSize(attr, 0)
                    attr == R.styleable.IEmptyRecyclerView_recycler_clipToPadding -> {
                        recyclerView.clipToPadding = typedArray.getBoolean(attr, true)
                    }

                }
            }
            // Applied even when no padding attribute was present, which sets all four sides to 0.
            recyclerView.setPadding(recyclerPaddingLeft, recyclerPaddingTop, recyclerPaddingRight, recyclerPaddingBottom)
        }
        // The TypedArray is recycled only after the loop has finished reading it.
        typedArray?.recycle()

        // Defaults are filled after parsing so that values from attributes take priority.
        if (noDataIcon.isNull()) {
            noDataIcon = context?.getDrawable(R.mipmap.icon_no_have_data)
        }

        if (notNetworkIcon.isNull()) {
            notNetworkIcon = context?.getDrawable(R.mipmap.icon_not_network)
        }

        if (emptyTextValue.isNull()) {
            emptyTextValue = "诶呦，空空如也~"
        }

        if (notNetworkText.isNull()) {
            notNetworkText = "糟糕，没有网络了"
        }
        viewCache = mutableMapOf()
    }

    fun addOnScrollListener(onScrollListener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener)
    }

    fun addItemDecoration(decor: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decor)
    }

    fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>? = adapter

    fun getCheckIfEmtyListener(): (() -> Unit)? = checkIfEmtyListener

    fun getEmptyIcon(): ImageView? = emptyIcon

    fun getEmptyText(): TextView? = emptyText

    fun getLayoutManager(): RecyclerView.LayoutManager? = layoutManager

    fun getOnBtnClick(): (() -> Unit)? = onBtnClickListener

    fun getRecycler(): RecyclerView = recyclerView

    fun getReloadClickListener(): (() -> Unit)? = reloadClickListener

    /**
     * Unlike setStateCode, this does not refresh the panel; the no-data state appears the next
     * time the empty check runs.
     */
    fun resetStateCode() {
        stateCode = 0
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    /**
     * The field is assigned before bindEmptyView because the callback reads this.adapter, not the
     * argument; passing null makes the panel show.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        this.adapter = adapter
        recyclerView.adapter = adapter
        bindEmptyView()
    }

    fun setCheckIfEmtyListener(checkIfEmtyListener: (() -> Unit)?) {
        this.checkIfEmtyListener = checkIfEmtyListener
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager
        recyclerView.layoutManager = layoutManager
    }

    fun setOnBtnClick(listener: (() -> Unit)?) {
        onBtnClickListener = listener
    }

    fun setReloadClickListener(reloadClickListener: (() -> Unit)?) {
        this.reloadClickListener = reloadClickListener
    }

    /**
     * Clears both cached icons. serverErrorIcon is reloaded lazily, but showNoDataState then uses
     * the default mipmap until setEmptyIcon is called again.
     */
    override fun onDetachedFromWindow() {
        noDataIcon = null
        serverErrorIcon = null
        super.onDetachedFromWindow()
    }

    /**
     * The clicked view is ignored; with no reload listener set, the click does nothing.
     */
    private fun onRetryClicked(v: View) {
        reloadClickListener?.invoke()
    }

    /**
     * Reads the drawable back from the ImageView so that later no-data refreshes reuse it.
     */
    fun setEmptyIcon(@DrawableRes res: Int) {
        emptyIcon?.setImageResource(res)
        noDataIcon = emptyIcon?.drawable
    }

    /**
     * Resolves the string resource through the TextView and keeps the result, so showNoDataState
     * can reapply it.
     */
    fun setEmptyText(@StringRes res: Int) {
        emptyText?.setText(res)
        emptyTextValue = emptyText?.text.toString()
    }

    fun setEmptyText(text: String) {
        emptyText?.text = text
        emptyTextValue = text
    }

    fun setOnItemTouchListener(onItemTouchListener: RecyclerView.OnItemTouchListener) {
        recyclerView.addOnItemTouchListener(onItemTouchListener)
    }

    fun setSmallHintText(text: String) {
        smallHintText.text = text
    }

    /**
     * When an adapter is set, the panel is refreshed at once: a count of 0 shows it in the state
     * for this code, and any items hide it. With no adapter, the code only takes effect at the
     * next empty check.
     */
    fun setStateCode(code: Int) {
        this.stateCode = code
        adapter?.let {
            setEmptyViewShow(it.itemCount == 0)
        }
    }
}
