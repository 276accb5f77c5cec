package com.zero.xbzx.module.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zero.xbzx.R;

/**
 * The result card at the bottom of a question chat: a header with the teacher, and a body with
 * the payment, the evaluations and the thanks-with-stars panel. Tapping the header opens or
 * closes the body; the close listener hears both, and the shape view set by the screen is shown
 * only while the body is open.
 */
public class AskChooseLocationWidget extends LinearLayout {

    public interface CloseListener {
        void onOpen();

        void onClose();
    }

    private final View header;
    private final View body;
    private View shapeView;
    private CloseListener closeListener;
    private boolean expanded;

    public AskChooseLocationWidget(Context context) {
        this(context, null);
    }

    public AskChooseLocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_ask_choose_location, this, true);
        header = findViewById(R.id.ask_widget_header);
        body = findViewById(R.id.ask_widget_body);
        header.setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        });
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setShapeView(View shapeView) {
        this.shapeView = shapeView;
        if (shapeView != null) {
            shapeView.setVisibility(expanded ? VISIBLE : GONE);
        }
    }

    /** Shows the card closed, as it is when a question is first bound. */
    public void init() {
        setExpanded(false, false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true, true);
    }

    public void collapse() {
        setExpanded(false, true);
    }

    private void setExpanded(boolean open, boolean notify) {
        boolean changed = expanded != open;
        expanded = open;
        body.setVisibility(open ? VISIBLE : GONE);
        if (shapeView != null) {
            shapeView.setVisibility(open ? VISIBLE : GONE);
        }
        if (notify && changed && closeListener != null) {
            if (open) {
                closeListener.onOpen();
            } else {
                closeListener.onClose();
            }
        }
    }
}
