package com.zero.xbzx.ui.rollview;

import android.view.View;

/**
 * @类描述：MarqueeTextView OnClickListener
 */
public interface MarqueeTextViewClickListener extends
		View.OnClickListener {
	/**
	 * 点击返回
	 * 
	 * @param view
	 *            被点击的View
	 */
	@Override
	void onClick(View view);
}
