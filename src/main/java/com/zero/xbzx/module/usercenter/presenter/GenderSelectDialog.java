/*
 * Shows a dialog pinned to the bottom of the screen at full width, with two gender rows, and
 * reports the user's choice as 1 or 2 to a listener. The constructor inflates the layout and sizes
 * the window. onCreate finds the rows, wires their clicks and draws the starting highlight through
 * setSelect. Every row tap also calls setSelect to flip the selected state and colours. A row tap
 * stores its code, reports it at once and then dismisses.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;

public class GenderSelectDialog extends Dialog implements View.OnClickListener {

    private final GenderSelectListener listener;
    private LinearLayout womenLayout;
    private TextView womenText;
    private LinearLayout manLayout;
    private TextView manText;
    private ImageView manIcon;
    private ImageView womenIcon;
    // 1:男; 2:女
    private int gender = 1;


    public interface GenderSelectListener {
        void onGenderSelected( int gender );
    }

    /**
     * The window gravity and width are set here so the dialog sits at the bottom of the screen and
     * spans its full width. The gender argument only decides which row starts highlighted.
     */
    public GenderSelectDialog( @NonNull Context context, GenderSelectListener listener , int gender) {
        super(context, R.style.DialogMenu);
        this.listener = listener;
        this.gender = gender;
        setContentView(getLayoutInflater().inflate(R.layout.setting_gender_alert_dialog, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    @Override
    public void onClick( View v ) {
        int id = v.getId();
        if (id == R.id.tv_text_cancel) {
            dismiss();
        }else if (id == R.id.tv_text_ok) {
            // Reports only when some row is marked selected. setSelect always marks exactly one
            // row, so once onCreate has run this check passes.
            if(womenLayout.isSelected() || manLayout.isSelected()){
                if (listener != null) {
                    listener.onGenderSelected( gender );
                }
                dismiss();
            }
        }else if (id == R.id.li_man) {
            // A row tap reports straight away instead of waiting for a confirm step, then closes
            // the dialog.
            gender = 1;
            setSelect(true);
            if(listener != null){
                listener.onGenderSelected( gender );
            }
            dismiss();
        }else if (id == R.id.li_women) {
            gender = 2;
            setSelect(false);
            if(listener != null){
                listener.onGenderSelected( gender );
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        womenLayout = findViewById(R.id.li_women);
        womenIcon = findViewById(R.id.iv_women);
        womenText =findViewById(R.id.tv_women);
        manLayout = findViewById(R.id.li_man);
        manText=findViewById(R.id.tv_man);
        manIcon = findViewById(R.id.iv_man);
        womenLayout.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        findViewById(R.id.tv_text_cancel).setOnClickListener(this);
        // Any value other than 1 is drawn as the women row. For example, a passed 0 highlights the
        // women row while gender stays 0 until the user taps.
        setSelect(gender == 1);
    }

    /**
     * Sets the View selected state on the two rows in opposite directions. The chosen row's icon
     * and text get teacher_state_blue and the other row's get color_d9.
     */
    private void setSelect(boolean isMan) {
        womenLayout.setSelected(!isMan);
        manLayout.setSelected(isMan);
        int bingColor = ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.teacher_state_blue);
        int unbindColor = ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.color_d9);
        if (isMan){
            manIcon.setImageTintList(ColorStateList.valueOf(bingColor));
            womenIcon.setImageTintList(ColorStateList.valueOf(unbindColor));
            manText.setTextColor(bingColor);
            womenText.setTextColor(unbindColor);
        }else {
            womenIcon.setImageTintList(ColorStateList.valueOf(bingColor));
            manIcon.setImageTintList(ColorStateList.valueOf(unbindColor));
            manText.setTextColor(unbindColor);
            womenText.setTextColor(bingColor);
        }
    }
}
