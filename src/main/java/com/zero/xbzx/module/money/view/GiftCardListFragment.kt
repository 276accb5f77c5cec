/*
 * Shows a plain list of gift goods. initView sets up the layout manager, an 18dp divider and the
 * adapter, and setGoods then replaces the list contents, so initView must run first.
 */
package com.zero.xbzx.module.money.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.AppContext
import com.zero.xbzx.R
import com.zero.xbzx.api.pay.model.GiftGoods
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter
import com.zero.xbzx.common.utils.ScreenUtils
import com.zero.xbzx.module.money.adapter.GiftCardListAdapter
import com.zero.xbzx.widget.RecycleViewDivider
import com.zero.xbzx.widget.cardview.XLinearLayoutManager

class GiftCardListFragment : BaseLayoutPresenter(){
    private lateinit var recyclerView : RecyclerView;
    private lateinit var adapter: GiftCardListAdapter;

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_view;
    }

    fun initView(context: Context, onItemClick: ((giftGoods: GiftGoods , position : Int)->Unit)?) {
        recyclerView = findView( R.id.recyclerView );
        val linearLayoutManager = XLinearLayoutManager( AppContext.getInstance().context );
        recyclerView.setLayoutManager( linearLayoutManager );
        // Converts the 18dp spacing to device pixels before it is handed to the divider.
        var dpToPx = ScreenUtils.dpToPx(AppContext.getInstance().context, 18f)
        val itemDecoration = RecycleViewDivider( 0, 0, dpToPx ,  0 , 0 );
        recyclerView.addItemDecoration( itemDecoration );
        // The adapter gets the application context, not the context passed in.
        adapter = GiftCardListAdapter( context.applicationContext );
        recyclerView.setAdapter( adapter );
        // The caller's callback is stored as given and may be null.
        adapter.itemClickListener = onItemClick;
    }

    fun setGoods(  giftGoods : List<GiftGoods> ) {
        // Replaces the whole list rather than appending to it.
        adapter.setDataList( giftGoods );
    }
}
