/*
 * Builds a chainable wrapper around one centered, non-cancelable StyledDialog whose views come
 * from a single inflated layout. Setters fill a view and make it visible, and the message setters
 * also reveal their divider lines. Each setter returns the same instance so calls can be chained
 * before show(). The close icon either runs the caller's negative listener or dismisses. All state
 * lives in the view fields captured once in the constructor, so the setters can be called in any
 * order before or after show().
 */
package com.zero.xbzx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.widget.StyledDialog;

public class CommDialog {
	/**
	 * Created once in the constructor and never replaced, so dismiss, isShowing and show all act
	 * on the same window.
	 */
	private Dialog dialog;
	private ImageView leftIv;
	private TextView leftTitleTv, contentTv;
	private ImageView contentIv;
	private ImageView closeIv;
	private TextView messageTv, bottomMessageTv, cancleTv, okTv;
	private LinearLayout contentLayout;
	private View messageLine, topLine;

	/**
	 * When non-null, replaces the close icon's default dismiss, so such a listener must dismiss
	 * the dialog itself if it should close.
	 */
	private View.OnClickListener onNegativeListener;

	/**
	 * Inflates the layout and looks up every child view before the dialog exists, so every setter
	 * can run before show(); the dialog starts non-cancelable by back key and by outside touch
	 * until setOutCancel changes both.
	 */
	public CommDialog(Context context) {
		View view = View.inflate(context, R.layout.common_dialog, null);
		leftIv = (ImageView) view.findViewById(R.id.leftIv);
		leftTitleTv = (TextView) view.findViewById(R.id.leftTitleTv);
		contentIv = (ImageView) view.findViewById(R.id.contentIv);
		cancleTv = (TextView) view.findViewById(R.id.cancleTv);
		contentTv = (TextView) view.findViewById(R.id.contentTv);
		contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
		closeIv = (ImageView) view.findViewById(R.id.closeIv);
		messageTv = (TextView) view.findViewById(R.id.messageTv);
		bottomMessageTv = (TextView) view.findViewById(R.id.bottomMessageTv);
		messageLine = view.findViewById(R.id.messageLine);
		topLine = view.findViewById(R.id.topLine);
		okTv = (TextView) view.findViewById(R.id.okTv);

		dialog = new StyledDialog(context, R.style.common_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		// getWindow can return null, so gravity is set only when a window is present.
		if (dialogWindow != null) {
			dialogWindow.setGravity(Gravity.CENTER);
		}

		closeIv.setOnClickListener(this::onCloseClick);
	}

	/**
	 * The listener receives closeIv rather than the clicked view argument; both are the same icon
	 * here, since this handler is attached only to closeIv.
	 */
	private void onCloseClick(View view) {
		if (onNegativeListener != null) {
			onNegativeListener.onClick(closeIv);
		} else {
			dialog.dismiss();
		}
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public TextView getBottomMessageTv() {
		return bottomMessageTv;
	}
	
	public TextView getContentTv() {
		return contentTv;
	}

	public TextView getMessageTv() {
		return messageTv;
	}

	public TextView getOkTv() {
		return okTv;
	}

	public CommDialog hideClose() {
		closeIv.setVisibility(View.GONE);
		return this;
	}

	public CommDialog hideMessageLine() {
		messageLine.setVisibility(View.GONE);
		return this;
	}

	public CommDialog hideTopLine() {
		topLine.setVisibility(View.GONE);
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	/**
	 * Reveals both the bottom text and messageLine, so a hideMessageLine call made earlier is
	 * undone; call hideMessageLine after this to keep the line hidden.
	 */
	public CommDialog setBottomMessage(String message) {
		bottomMessageTv.setText(message);
		bottomMessageTv.setVisibility(View.VISIBLE);
		messageLine.setVisibility(View.VISIBLE);
		return this;
	}
	
	public CommDialog setBottomMessage(@StringRes int resid) {
		bottomMessageTv.setText(resid);
		bottomMessageTv.setVisibility(View.VISIBLE);
		messageLine.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * The wrapper tolerates a null listener, and a click never dismisses on its own, so the
	 * listener decides whether the dialog closes.
	 */
	public CommDialog setCancleButton(String onClickEvent, View.OnClickListener listener) {
		cancleTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
		cancleTv.setText(onClickEvent);
		cancleTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Sets only the label and visibility, leaving any click handler from setCancleButton in place.
	 */
	public CommDialog setContentGrayBtn(String text) {
		cancleTv.setText(text);
		cancleTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Passes an empty URL with the drawable as placeholder to the same GlideLoader calls as the
	 * URL overload; circle selects the cropped variant.
	 */
	public CommDialog setContentImageRes(@DrawableRes int resid, boolean circle) {
		if (circle) {
			GlideLoader.loadCroppedUrlWithPlaceholder("", contentIv, resid);
		} else {
            GlideLoader.loadUrlWithPlaceholder("", contentIv, resid);
		}
        contentIv.setVisibility(View.VISIBLE);
		return this;
	}

	public CommDialog setContentImageRes(String url, @DrawableRes int resid, boolean circle) {
		if (circle) {
			GlideLoader.loadCroppedUrlWithPlaceholder(url, contentIv, resid);
		} else {
            GlideLoader.loadUrlWithPlaceholder(url, contentIv, resid);
		}
        contentIv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public CommDialog setContentTitle(@StringRes int resid) {
        contentTv.setText(resid);
        contentTv.setVisibility(View.VISIBLE);
		return this;
	}

	public CommDialog setContentTitle(String contentStr) {
        contentTv.setText(contentStr);
        contentTv.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Clears contentLayout before adding, so repeated calls replace the custom view instead of
	 * stacking it, and messageLine is shown each time.
	 */
	public CommDialog setContentView(View view) {
		messageLine.setVisibility(View.VISIBLE);
		contentLayout.removeAllViews();
		contentLayout.addView(view);
		return this;
	}
	
	public CommDialog setLeftImageRes(@DrawableRes int resid) {
        leftIv.setImageResource(resid);
        leftIv.setVisibility(View.VISIBLE);
		return this;
	}
	
	public CommDialog setLeftTitle(@StringRes int resid) {
        leftTitleTv.setText(resid);
        leftTitleTv.setVisibility(View.VISIBLE);
		return this;
	}

	public CommDialog setLeftTitle(String resid) {
        leftTitleTv.setText(resid);
        leftTitleTv.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Both message overloads also reveal topLine, so hideTopLine must come after them to take
	 * effect.
	 */
	public CommDialog setMessage(@StringRes int resid) {
		topLine.setVisibility(View.VISIBLE);
        messageTv.setText(resid);
        messageTv.setVisibility(View.VISIBLE);
		return this;
	}

	public CommDialog setMessage(String message) {
		topLine.setVisibility(View.VISIBLE);
        messageTv.setText(message);
        messageTv.setVisibility(View.VISIBLE);
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		dialog.setOnDismissListener(onDismissListener);
	}

	public CommDialog setOnNegativeListener(View.OnClickListener onNegativeListener) {
		this.onNegativeListener = onNegativeListener;
		return this;
	}

	/**
	 * One flag drives both back-key cancel and outside-touch cancel; they cannot be set separately
	 * through this class.
	 */
	public CommDialog setOutCancel(boolean outCancel) {
		dialog.setCancelable(outCancel);
		dialog.setCanceledOnTouchOutside(outCancel);
		return this;
	}
	
	/**
	 * Unlike the cancel button, this does not touch okTv visibility; the click handler tolerates a
	 * null listener and does not dismiss by itself.
	 */
	public CommDialog setPositiveButton(String onclickEvent, View.OnClickListener listener) {
        okTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        okTv.setText(onclickEvent);
		return this;
	}
	
	/**
	 * @param buttonId (@drawable/...)
	 * @param colorInt (Color.BLACK)
	 */
	public CommDialog setPositiveButtonBackGroundAndTvColor(int buttonId, int colorInt) {
        okTv.setBackgroundResource(buttonId);
        okTv.setTextColor(colorInt);
		return this;
	}
	
	/**
	 * Replaces okTv's layout params with a fresh LinearLayout.LayoutParams, so any margins, weight
	 * or gravity set in the layout are dropped; both sizes go through
	 * ScreenUtils.dpToPxAppContext.
	 */
	public CommDialog setPositiveButtonWidth(int widthDp, int heightDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPxAppContext(widthDp),
                ScreenUtils.dpToPxAppContext(heightDp));
        okTv.setLayoutParams(layoutParams);
		return this;
	}
	
	public void show() {
		dialog.show();
	}
}
