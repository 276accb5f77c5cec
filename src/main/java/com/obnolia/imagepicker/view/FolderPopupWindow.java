/*
 * Popup listing image folders in a vertical RecyclerView, sized to the full screen width and 60%
 * of the screen height. The constructor stores the context and folder list and then builds the
 * view at once, so both must be ready before construction. Callers reach the adapter through
 * getAdapter to work with the list afterwards.
 */
package com.obnolia.imagepicker.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnolia.imagepicker.R;
import com.obnolia.imagepicker.adapter.ImageFoldersAdapter;
import com.obnolia.imagepicker.core.PickerUtils;
import com.obnolia.imagepicker.model.ImageFolder;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private ImageFoldersAdapter adapter;
    private Context context;
    private List<ImageFolder> folders;   //所有的图片文件夹

    public FolderPopupWindow(Context context, List<ImageFolder> folders) {
        this.context = context;
        this.folders = folders;
        initView();
    }

    private void initView() {
        //设置布局文件
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_image_folders, null);
        //初始化控件
        recyclerView = contentView.findViewById(R.id.rv_main_imageFolders);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //创建adapter
        adapter = new ImageFoldersAdapter(context, folders, 0);
        recyclerView.setAdapter(adapter);
        //设置属性
        setupPopupWindow(contentView);
    }

    private void setupPopupWindow(View contentView) {
        //设置内容
        setContentView(contentView);
        int[] sizes = PickerUtils.getScreenSize(context);
        //设置宽高
        setWidth(sizes[0]);
        // Height is 60% of the screen height, truncated, so a 1920 px screen gives 1152 px.
        setHeight((int) (sizes[1] * 0.6));
        //设置背景透明
        setBackgroundDrawable(new ColorDrawable());
        //设置点击外部消失
        setOutsideTouchable(true);
        //设置焦点
        setFocusable(true);
        //设置监听
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE is delivered because the window is outside-touchable; returning
                // false lets the popup still handle the event in the usual way.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });

    }

    public ImageFoldersAdapter getAdapter() {
        return this.adapter;
    }
}
