/*
 * Builds a two-tab pager for the gift card screen. initView creates the two list fragments, gives
 * them to a fragment pager adapter, and binds the sliding tab strip with titles in the same order.
 * setActivityTitle forwards a user identity and a title to the hosting activity.
 */
package com.zero.xbzx.module.money.view

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.base.ActivityPresenter
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter
import com.zero.xbzx.module.money.presenter.GiftCardListActivity
import com.zero.xbzx.module.money.presenter.HelpStudyCardListFragment
import com.zero.xbzx.module.money.presenter.MyHelpStudyCardListFragment

class GiftCardTabFragment : ActivityPresenter<GiftCardListActivity>() {
    private lateinit var tabLayout :SlidingTabLayout
    private lateinit var viewPager : ViewPager
    private lateinit var buyCardFragment: HelpStudyCardListFragment
    private lateinit var cardHistoryFragment: MyHelpStudyCardListFragment;

    fun setActivityTitle(userIdentity: Int, title: String) {
        // Because of the safe call, nothing happens when no activity is attached.
        activity?.showResult( userIdentity ,title );
    }


    fun initView( activity: GiftCardListActivity  ) {
        tabLayout  = findView( R.id.student_card_tabLayout );
        viewPager  = findView( R.id.student_card_viewPager );
        
        val fragmentList = ArrayList<Fragment>();
        buyCardFragment = HelpStudyCardListFragment();
        fragmentList.add( buyCardFragment );
        cardHistoryFragment = MyHelpStudyCardListFragment()
        fragmentList.add(cardHistoryFragment);

        val adapter = ViewPageFragmentAdapter( activity.supportFragmentManager ,  fragmentList);
        viewPager.setAdapter( adapter );
        //设置适配器后立即设置viewPager缓存数量
        viewPager.setOffscreenPageLimit( 2 );
        // Titles are matched to pages by index, so their order must follow fragmentList.
        val strings = arrayOf( "学霸助力卡" ,"我的助力卡");
        tabLayout.setViewPager(viewPager , strings );

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_tabs
    }
}
