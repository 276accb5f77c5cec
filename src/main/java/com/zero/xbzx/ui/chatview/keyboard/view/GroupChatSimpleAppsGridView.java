/*
 * A RelativeLayout that inflates the shared view_apps layout and backs its gv_apps grid with an
 * AppsAdapter wired to the caller's click listener; setShowData builds a list of three enabled
 * items with ids 9, 10 and 11 and passes it to that adapter.
 */
package com.zero.xbzx.ui.chatview.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zero.xbzx.R;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.data.AppBean;

import java.util.ArrayList;

public class GroupChatSimpleAppsGridView extends RelativeLayout {

    protected View view;
    private AppsAdapter adapter;

    public GroupChatSimpleAppsGridView(Context context, AppsAdapter.OnFunctionItemClickListener listener) {
        this(context, null, listener);
    }

    /**
     * Inflating with this as root attaches the layout to this view and returns it, so findViewById
     * searches the inflated children; the adapter is created once here and setShowData only swaps
     * its data.
     */
    public GroupChatSimpleAppsGridView(Context context, AttributeSet attrs, AppsAdapter.OnFunctionItemClickListener listener) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_apps, this);
        GridView gv_apps_function = (GridView) view.findViewById(R.id.gv_apps);
        adapter = new AppsAdapter(context, listener);
        gv_apps_function.setAdapter(adapter);
    }

    public void setShowData(int status, boolean isLocked, boolean isVideoCall) {
        // Items are added in the order 9, 10, 11, which is the order passed to the adapter.
        ArrayList<AppBean> itemData = new ArrayList<>();

        AppBean topic_function = new AppBean(9, R.drawable.topic_function_selector, "话题", true);
        AppBean group_chat_function = new AppBean(10, R.drawable.group_chat_function_selector, "群聊", true);
        AppBean statistics_function = new AppBean(11, R.drawable.statistics_function_selector, "统计", true);
        itemData.add(topic_function);
        itemData.add(group_chat_function);
        itemData.add(statistics_function);

        adapter.setDataList(itemData);
    }
}
