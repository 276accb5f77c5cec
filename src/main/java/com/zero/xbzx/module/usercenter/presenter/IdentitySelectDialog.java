/*
 * Shows a dialog pinned to the bottom of the screen with four fixed relationship tags, and
 * highlights the tag matching the identity string passed in. On a tap it reports that tag's
 * 1-based position to a listener and closes. onCreate finds the tag layout, wires the cancel view
 * and builds the adapter. getView draws each tag from selectedIndex, which onSelected updates
 * before it redraws.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class IdentitySelectDialog extends Dialog implements View.OnClickListener{

    private TagFlowLayout identityLayout;
    private TagAdapter identityAdapter;
    /**
     * Position of the highlighted tag, or -1 until a label matches selectedIdentity or a tag is
     * tapped.
     */
    private int selectedIndex=-1;
    private final IdentitySelectListener listener;
    private  Context context;
    /**
     * Compared with each label in getView. A string that matches no label leaves nothing
     * highlighted.
     */
    private String selectedIdentity;

    public interface IdentitySelectListener {
        void  onIdentitySelected( int identity );
    }

    /**
     * Package-private, so only classes in this package can create the dialog.
     */
    IdentitySelectDialog( @NonNull Context context, IdentitySelectListener listener,String identity ) {
        super(context, R.style.DialogMenu);
        this.listener = listener;
        this.context=context;
        this.selectedIdentity=identity;
        setContentView(getLayoutInflater().inflate(R.layout.dialog_update_user_identity, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    private void initTags(){
        // The list order fixes the reported codes: the first label sends 1, the second 2, the
        // third 3 and the fourth 4.
        List<String>  list=new ArrayList<>();
        list.add("学生");
        list.add("爸爸");
        list.add("妈妈");
        list.add("其他亲属");
        identityAdapter=new TagAdapter<String>(list) {
            @Override
            public View getView( FlowLayout parent, int position, String s ) {
                TextView tv = (TextView) LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.flow_layout_item_grade_padding,
                        identityLayout, false);
                tv.setText(s);
                // Runs on every redraw, so the index is re-derived from selectedIdentity each
                // time.
                if (s.equals(selectedIdentity)){
                    selectedIndex=position;
                }
                if (selectedIndex==position) {
                    tv.setBackgroundResource(R.drawable.class_item_select_bg);
                    tv.setTextColor(context.getResources().getColor(R.color.common_blue_btn_normal_color));
                } else {
                    tv.setBackgroundResource(R.drawable.share_cambridge_subject_item);
                    tv.setTextColor(context.getResources().getColor(R.color.color_66));
                }
                return tv;
            }
            @Override
            public void onSelected( int position, View view ) {
                super.onSelected(position, view);
                if (selectedIndex!=position){
                    selectedIndex=position;
                    // The identity is updated together with the index because getView re-derives
                    // the index from the identity on every redraw. Without this, a redraw could
                    // snap the highlight back to the old tag.
                    selectedIdentity=list.get(position);
                    identityAdapter.notifyDataChanged();
                }
                if (listener!=null){
                    // Sends the position plus one, so tapping the third tag sends 3. An index of
                    // -1 falls back to 1.
                    if (selectedIndex!=-1) {
                        listener.onIdentitySelected(selectedIndex + 1);
                    }else {
                        listener.onIdentitySelected(1);
                    }
                }
                // Dismisses even when there is no listener, and even when the already-highlighted
                // tag is tapped again.
                dismiss();
            }
        };
        identityLayout.setAdapter(identityAdapter);
    }

    @Override
    public void onClick( View v ) {
        if (v.getId() == R.id.tv_text_cancel) {
            dismiss();
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        identityLayout=findViewById(R.id.user_identity);
        findViewById(R.id.tv_text_cancel).setOnClickListener(this);
        initTags();
    }
}
