/*
 * Binds Action records from the BaseAdapter data list to item_action rows: a title, a description
 * and an optional preview image loaded through Glide. All rows share one view type and use their
 * position as item id. addDataList appends a page of actions and announces only the new range. A
 * tap on a row passes the action and its position to the registered OnActionClickListener after a
 * fast-click check.
 */
package com.zero.xbzx.module.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.app.mode.Action;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.ClickUtils;

import java.util.List;

public class ActionlistAdapter extends BaseAdapter<Action, RecyclerView.ViewHolder> {

    private OnActionClickListener itemClickListener;


    /**
     * The id is just the position, so an item's id changes if items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public ActionlistAdapter(Context context) {
        super(context);
    }

    /**
     * A null action returns early and leaves the recycled row showing whatever it was last bound
     * to.
     */
    private void bindItem(ActionViewHolder holder, Action action, int position) {
        if (action == null) {
            return;
        }

        holder.titleView.setText(action.getTitle());
        holder.descView.setText(action.getDesc());


        // Rows with no image link hide the ImageView so a recycled row shows no old picture.
        // Otherwise Glide loads the link and shows icon_error if loading fails.
        if (TextUtils.isEmpty(action.getImgLink())){
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            GlideRequest<Drawable> drawableGlideRequest = GlideHelper.withContext(AppContext.getInstance().getContext()).load(action.getImgLink());
            drawableGlideRequest.error(R.drawable.icon_error);
            drawableGlideRequest.into(holder.imageView);
        }



        // Type 2 hides the description with INVISIBLE, which keeps its space so the row height
        // stays the same. Other types set it back to VISIBLE, which recycled rows need.
        if(action.getType() == 2){
            holder.descView.setVisibility(View.INVISIBLE);

        } else {
            holder.descView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_action, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ActionViewHolder holder = (ActionViewHolder) viewHolder;
        Action action = getDataList().get(position);
        bindItem(holder, action, position);
    }

    /**
     * Null or empty input does nothing. Otherwise the new items go after the old ones and only
     * that range is announced: with 5 items held and 3 added, this calls
     * notifyItemRangeInserted(5, 3).
     */
    @Override
    public void addDataList(@Nullable List<Action> dataList) {
        if(dataList != null && dataList.size() > 0) {
            int oldPosition = getDataList().size();
            getDataList().addAll(dataList);
            notifyItemRangeInserted(oldPosition, dataList.size());
        }
    }

    class ActionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;
        private ImageView imageView;

        ActionViewHolder(View itemView) {
            super(itemView);
            // The click handler is set once per holder and reads the current position at click
            // time.
            itemView.setOnClickListener(this::onItemClick);
            titleView = itemView.findViewById(R.id.txt_title);
            LinearLayout linear = itemView.findViewById(R.id.linear_student_item);


            descView = itemView.findViewById(R.id.desc_view);
            imageView = itemView.findViewById(R.id.img_preview);


        }



        /**
         * ClickUtils.isFastClick drops repeated taps, and the bound check keeps getData inside the
         * list.
         */
        private void onItemClick(View view) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            int adapterPosition = getAdapterPosition();
            if(itemClickListener != null) {
                if(adapterPosition < getItemCount()) {
                    itemClickListener.onActionClick(getData(adapterPosition), adapterPosition);
                }
            }
        }
    }

    public void setOnItemClickListener(OnActionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnActionClickListener {
        void onActionClick(Action action, int position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
