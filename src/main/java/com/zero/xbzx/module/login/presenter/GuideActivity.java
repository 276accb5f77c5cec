/*
 * Runs a three-page swipe guide, then sends the user on when the last page's tv_right view is
 * tapped. onCreate records a guide version code and calls initView, which fills pageViews,
 * attaches GuidePagerAdapter and adds a page listener that moves the highlighted dot. onClick
 * clears the first-run flag in SettingsStore, which SplashActivity reads into its showAd field. It
 * then picks the login, profile-filling or main screen from UserPrefs and finishes this activity.
 */
package com.zero.xbzx.module.login.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

	private ImageView firstDot, secondDot, thirdDot;
	private LinearLayout indicatorLayout;
	private Button nextButton;

	/**
	 * Each dot gets the d_yellow drawable when its flag is true and the plain drawable otherwise,
	 * so callers highlight a page by passing a single true flag.
	 */
	private void setDotStates(boolean first, boolean second, boolean third, boolean fourth) {
		if (first) {
			firstDot.setBackgroundResource(R.drawable.inductor_d_yellow);
		} else {
			firstDot.setBackgroundResource(R.drawable.inductor_yellow);
		}
		if (second) {
			secondDot.setBackgroundResource(R.drawable.inductor_d_yellow);
		} else {
			secondDot.setBackgroundResource(R.drawable.inductor_yellow);
		}
		if (third) {
			thirdDot.setBackgroundResource(R.drawable.inductor_d_yellow);
		} else {
			thirdDot.setBackgroundResource(R.drawable.inductor_yellow);
		}
	}

	private void initView() {
		firstDot = findViewById(R.id.iv_one);
		secondDot = findViewById(R.id.iv_two);
		thirdDot = findViewById(R.id.iv_three);

		indicatorLayout = findViewById(R.id.ll_indicator);

		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

		// Highlights the first dot up front, because ViewPager does not call onPageSelected for
		// the initial page 0.
		setDotStates(true, false, false, false);

		ViewPager viewPager = findViewById(R.id.viewPager);
		View view1 = View.inflate(this, R.layout.layout_first_page, null);
		View view2 = View.inflate(this, R.layout.layout_third_page, null);
		View view3 = View.inflate(this, R.layout.layout_second_page, null);

		// Only the last page gets a click target, so the guide ends when this view is tapped, not
		// by swiping.
		View rightButton = view3.findViewById(R.id.tv_right);
		rightButton.setOnClickListener(this);

		// Pager position follows insertion order, so view3 is position 2, the page that hides the
		// indicator and holds tv_right.
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0: {
						setDotStates(true, false, false, false);
						nextButton.setVisibility(View.GONE);
						indicatorLayout.setVisibility(View.VISIBLE);
						break;
					}
					case 1: {
						setDotStates(false, true, false, false);
						nextButton.setVisibility(View.GONE);
						indicatorLayout.setVisibility(View.VISIBLE);
						break;
					}
					case 2: {
						setDotStates(false, false, true, false);
						nextButton.setVisibility(View.GONE);
						// On the final page the dots are hidden, which leaves the tv_right view as
						// the way forward.
						indicatorLayout.setVisibility(View.GONE);
						break;
					}
					case 3: {
						setDotStates(false, false, false, true);
						nextButton.setVisibility(View.GONE);
						break;
					}
					default:
						break;
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_right) {
			TimestampLogger.logWithTimestamp("loginevent");
			Intent intent = new Intent();
			// Cleared before routing so later launches no longer count as a first student run,
			// which lets SplashActivity's ad check pass.
			SettingsStore.setFirstRunStudent(false);
			// Routing: a user who is not logged in goes to the configured login screen. A
			// logged-in user without education filled goes to FillUserInfoActivity, which gets the
			// stored UserInfo extra only when one exists. Anyone else goes to the configured main
			// screen.
			if (!UserPrefs.isLoggedIn()) {
				intent.setClass(this, ConfigFacade.getLoginActivity());
			} else if (!UserPrefs.isEducationFilled()) {
				intent.setClass(this, FillUserInfoActivity.class);
				UserInfo user = UserPrefs.getUserInfo();
				if (user != null) {
					intent.putExtra("is_student_old_user", user);
				}
			} else {
				intent.setClass(this, ConfigFacade.getMainActivity());
			}
			startActivity(intent);
			// Finished so that pressing back on the next screen does not return to the guide.
			finish();
		}
	}

	/**
	 * Serves the prebuilt pageViews directly. instantiateItem returns the view itself as the page
	 * key, which is why isViewFromObject compares by identity.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		/**
		 * The view is only detached; it stays in pageViews so instantiateItem can attach the same
		 * instance again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	/**
	 * Filled once by initView, and getCount reads its size, so the pager has exactly as many pages
	 * as the views added there.
	 */
	private List<View> pageViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		SettingsStore.setFirstGuideShowVersionCode(83);

		initView();
	}
}
