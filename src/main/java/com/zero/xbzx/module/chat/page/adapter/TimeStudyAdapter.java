/*
 * Feeds a RecyclerView list of TimingGroup entries and picks one of two row layouts from each
 * entry's status. Status -1 gets a compact row with only avatar and name; every other status gets
 * the full row with state, study time and likes. Both holders are inner classes, so they read the
 * adapter's data and its single favour listener directly. Tapping the like icon or the like count
 * in a full row looks up the holder's current adapter position and passes that entry and position
 * to the listener. Those taps do nothing until a listener is set through setOnFavourClickListener.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.TimingGroup;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.ui.RoundImageView;

/**
 * 定时学习适配器
 */
public class TimeStudyAdapter extends BaseAdapter<TimingGroup, TimeStudyAdapter.BaseTimingViewHolder> {

    /**
     * Left at its default of 0. This and viewTypeNotInvolved are the only values getItemViewType
     * returns, and they must stay different for onCreateViewHolder to tell the layouts apart.
     */
    private int viewTypeInvolved;
    private int viewTypeNotInvolved = 1;
    /**
     * Shared by every full-row holder; while it is null, like taps are ignored.
     */
    private OnFavourClickListener favourListener;

    @Override
    public void onBindViewHolder(@NonNull BaseTimingViewHolder holder, int position) {
        // Calls through to the holder's overridden bind, so the holder subclass chosen in
        // onCreateViewHolder decides which views get filled.
        holder.bind(getData(position), position);
    }

    @NonNull
    @Override
    public BaseTimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than viewTypeInvolved falls through to the compact layout.
        if(viewType == viewTypeInvolved){
            return new TimingGroupViewHolder(getLayoutInflater().inflate(R.layout.item_time_study, parent, false));
        }

        return new NotInvolvedViewHolder(getLayoutInflater().inflate(R.layout.item_time_study_no_involved, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only status -1 maps to the compact row; 0, 1, 2 and any other value get the full row.
        if(getData(position).getStatus() == -1){
            return viewTypeNotInvolved;
        }

        return viewTypeInvolved;

    }


    /**
     * Common base so the adapter can be typed on one holder class. Its bind does nothing, and each
     * row holder overrides it.
     */
    class BaseTimingViewHolder extends RecyclerView.ViewHolder {

        public BaseTimingViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(TimingGroup data, int position){

        }
    }

    //已参与定时学习的群组
    class TimingGroupViewHolder extends BaseTimingViewHolder {
        private RoundImageView headImage;
        private TextView nameView;
        private TextView stateView;
        private ImageView stateIcon;
        private TextView studyTimeView;
        private TextView favourView;
        private ImageView favourIcon;

        public TimingGroupViewHolder(View itemView){
            super(itemView);

            nameView = itemView.findViewById(R.id.nameTv);
            studyTimeView = itemView.findViewById(R.id.studyTimeTv);
            stateView = itemView.findViewById(R.id.stateTv);
            headImage = itemView.findViewById(R.id.headIv);
            stateIcon =  itemView.findViewById(R.id.stateIv);
            favourIcon = itemView.findViewById(R.id.favourIv);

            favourView = itemView.findViewById(R.id.favourTv);

            // The icon and the count both lead to the same listener call, so tapping either one
            // sends the same event.
            favourIcon.setOnClickListener(v -> {
               onFavourIconClick(v);
            });


            favourView.setOnClickListener(v -> {
                onFavourTextClick(v);

            });
        }

        private void onFavourIconClick(View view){
            // Read at tap time rather than captured at bind, because items may have moved since
            // then. RecyclerView reports -1 (NO_POSITION) for a holder without a current position,
            // and the check below rejects that.
            int position = getAdapterPosition();
            if(favourListener != null && position > -1){
                TimingGroup timingGroup = getData(position);
                favourListener.onFavourClick(timingGroup, position);
            }
        }

        private void onFavourTextClick(View view){
            int position = getAdapterPosition();
            if(favourListener != null && position > -1){
                TimingGroup timingGroup = getData(position);
                favourListener.onFavourClick(timingGroup, position);
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(TimingGroup data, int position) {
            //head image
            int drawableId = ConfigFacade.isDebugMode() ? R.drawable.main_logo_chat : R.drawable.main_logo_chat;
            // Loads the entry's avatar with Glide into the round image; if the load fails, the
            // chat logo drawable is shown instead.
            GlideRequest<Drawable> requestBuilder = GlideHelper.withContext(AppContext.getInstance().getContext())
                    .load(data.getAvatar());
            requestBuilder.error(drawableId);
            requestBuilder.into(headImage);

            //name
            nameView.setText(TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());

            //state
            if(data.getStatus() == 2){ //已完成
                // Status codes map to icon and label: 2 is complete, 0 is not complete, 1 is
                // ongoing, and -1 is not joined, which reuses the not-complete icon.
                stateIcon.setImageResource(R.mipmap.icon_time_study_complete);
                stateView.setText(R.string.time_study_state_complete);
            }else if(data.getStatus() == 0){
                stateView.setText(R.string.no_complete);
                stateIcon.setImageResource(R.mipmap.icon_time_study_no_complete);
            }else if(data.getStatus() == 1){//进行中
                stateView.setText(R.string.ongoing);
                stateIcon.setImageResource(R.mipmap.icon_time_study_ongoing);
            }else if(data.getStatus() == -1){
                stateView.setText(R.string.no_join);
                stateIcon.setImageResource(R.mipmap.icon_time_study_no_complete);
            }

            //study time
            if(data.getDuration() > 0){//当学习时间大于0时显示
                // The duration is multiplied by 1000 before formatting, so 95 becomes 95000 for
                // formatMinuteSecond. A zero or negative duration hides the line with GONE, so it
                // takes no space.
                studyTimeView.setVisibility(View.VISIBLE);
                studyTimeView.setText("学习时长："+ DateUtils.formatMinuteSecond(data.getDuration() * 1000));
            }else{
                studyTimeView.setVisibility(View.GONE);
            }

            //favour
            if(data.getFavour() > 0){
                // A positive count shows the number, so 3 shows as "3"; zero or less shows the
                // generic praise label instead.
                favourView.setText(String.valueOf(data.getFavour()));
            }else{
                favourView.setText(R.string.praise_txt);
            }

            if(data.isFavour()){
                // The text colour and the icon's selected state both follow isFavour, not the
                // count, so a liked entry with a count of 0 still shows the label in the liked
                // colour.
                favourView.setTextColor(ContextCompat.getColor(favourView.getContext(), R.color.praise_color));
            }else{
                favourView.setTextColor(ContextCompat.getColor(favourView.getContext(), R.color.no_praise_color));
            }

            favourIcon.setSelected(data.isFavour());
        }
    }

    //未参与定时学习的群组
    class NotInvolvedViewHolder extends BaseTimingViewHolder {
        /**
         * Compact row: its bind fills only the avatar, with the same Glide fallback drawable as
         * the full row, and the name.
         */
        private RoundImageView headImage;
        private TextView nameView;
        private TextView favourView;

        public NotInvolvedViewHolder(@NonNull View itemView) {
            super(itemView);

            headImage = itemView.findViewById(R.id.headIv);
            nameView = itemView.findViewById(R.id.nameTv);

            favourView = itemView.findViewById(R.id.favourTv);
        }

        @Override
        public void bind(TimingGroup data, int position) {
            //head image
            int drawableId = R.drawable.main_logo_chat;
            GlideRequest<Drawable> requestBuilder = GlideHelper.withContext(AppContext.getInstance().getContext())
                    .load(data.getAvatar());
            requestBuilder.error(drawableId);
            requestBuilder.into(headImage);

            //name
            nameView.setText(TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());
        }
    }

    /**
     * Callback for like taps in full rows; position is the holder's adapter position at the moment
     * of the tap.
     */
    public interface OnFavourClickListener{
        void onFavourClick(TimingGroup data, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops reactions to like taps.
     */
    public void setOnFavourClickListener(OnFavourClickListener listener){
        favourListener = listener;
    }


    /**
     * Protected, so only subclasses and classes in this package can create the adapter.
     */
    protected TimeStudyAdapter() {
        super(null);
    }
}
