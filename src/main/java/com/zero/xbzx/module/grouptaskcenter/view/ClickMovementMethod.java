/*
 * Touch handling for a TextView whose text carries ClickableSpan ranges: on press it finds the
 * span under the finger, selects it and paints a background span over it, and on release it calls
 * that span's onClick and clears the marking. The spans found on ACTION_DOWN are kept in a field
 * so that ACTION_UP acts on the same span. Each event is then passed to Touch.onTouchEvent so
 * dragging still scrolls the text.
 */
package com.zero.xbzx.module.grouptaskcenter.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;

public class ClickMovementMethod extends BaseMovementMethod {
	/**
	 * Spans under the last press; set on ACTION_DOWN and read on ACTION_UP, where index 0 is the
	 * span that gets clicked.
	 */
	private ClickableSpan[] clickableSpans;
	/**
	 * Kept so the exact span added on press can be removed on release or on any other non-move
	 * action.
	 */
	private BackgroundColorSpan highlightSpan;
	private int highlightColor;
	private int backgroundColor;

	private static final int transparentColorRes = R.color.transparent;
	private static final int whiteColorRes = R.color.white;

	public ClickMovementMethod() {
		// Both colors are resolved from resource ids through the application context, so that
		// context must exist before this constructor runs.
		backgroundColor = AppContext.getInstance().getContext().getResources()
				.getColor(transparentColorRes);
		highlightColor = AppContext.getInstance().getContext().getResources()
				.getColor(whiteColorRes);
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Turns view coordinates into layout coordinates by removing padding and adding
			// scroll; a touch at x=50 with 10 px left padding and 20 px scroll maps to x=60.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			// y picks the line and x the nearest character offset on it; an empty range at that
			// offset returns the spans that cover it.
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
			if (clickableSpans.length > 0) {
				setHighlighted(false);
				// Only the first span found is selected and highlighted, over its full
				// start-to-end range.
				Selection.setSelection(buffer,
						buffer.getSpanStart(clickableSpans[0]),
						buffer.getSpanEnd(clickableSpans[0]));
				highlightSpan = new BackgroundColorSpan(highlightColor);
				buffer.setSpan(highlightSpan,
						buffer.getSpanStart(clickableSpans[0]),
						buffer.getSpanEnd(clickableSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				setHighlighted(true);
				// A press outside every span sets the view's own background to backgroundColor.
				widget.setBackgroundColor(backgroundColor);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (clickableSpans.length > 0) {
				clickableSpans[0].onClick(widget);
				if (null != highlightSpan) {
					buffer.removeSpan(highlightSpan);
				}
			}
			Selection.removeSelection(buffer);
			widget.setBackgroundResource(transparentColorRes);
		} else if (action != MotionEvent.ACTION_MOVE) {
			if (null != highlightSpan) {
				buffer.removeSpan(highlightSpan);
			}
			widget.setBackgroundResource(transparentColorRes);
		}
		return Touch.onTouchEvent(widget, buffer, event);
	}
	
	private void setHighlighted(boolean highlighted){
	}


	/**
	 * Takes color ints, not resource ids, with the highlight color first.
	 */
	public ClickMovementMethod(int _highColor, int _backgrouColor) {
		this.backgroundColor = _backgrouColor;
		this.highlightColor = _highColor;
	}
}
