/*
 * Shows the comments of one work on its detail screen. Rows are read from the adapter's own
 * comments list, not from BaseAdapter's storage, and getItemCount and the three data methods are
 * overridden to keep that list and the change notifications in step. Each row shows the
 * commenter's avatar, time, nickname or a "name 回复 name" line, an optional master label and the
 * comment text. Row taps go to the CommentClickListener.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailAdapter extends BaseAdapter<GroupComment, RecyclerView.ViewHolder> {
    /**
     * Every read in getItemCount and onBindViewHolder uses this list. It is replaced in
     * setDataList and appended to by addDataList and addData.
     */
    private List<GroupComment> comments=new ArrayList<>();
    private Context context;

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    private CommentClickListener listener;


    public WorkDetailAdapter(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommentViewHolder commentHolder=(CommentViewHolder)holder;
        GroupComment comment=comments.get(position);

        GlideRequest<Drawable> avatarRequest = GlideHelper.withContext(context).load(comments.get(position).getAvatar());
        // A failed avatar load falls back to the launcher icon resource chosen by ConfigFacade.
        avatarRequest.error(ConfigFacade.getLaunchIconRes());
        avatarRequest.into(commentHolder.avatarView);


        // A createTime of 0 is treated as "no time" and hides the time view.
        if(comment.getCreateTime()!=0){
            commentHolder.identityTimeView.setVisibility(View.VISIBLE);
            commentHolder.identityTimeView.setText(DateUtils.formatMonthDayMinute(comment.getCreateTime()));
        }else{
            commentHolder.identityTimeView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(comment.getReplyNickname())){

            // The indices are found while the "##" markers are still present. For example, "Ann"
            // and "Bo" give "Ann##回复##Bo", with start 3 and end 7. After replacement the text is
            // "Ann 回复 Bo", and the grey span [3,7) covers " 回复 ".
            String time=comment.getNickname()+"##回复##"+comment.getReplyNickname();
            int start=time.indexOf("##");
            int end=time.indexOf("##",start+1);
            time=time.replaceAll("##"," ");
            SpannableString spannableString = new SpannableString(time);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentHolder.identityView.setText(spannableString);
        }else{
            commentHolder.identityView.setText(comment.getNickname());
        }

        if(comment.isMaster()){
            commentHolder.masterView.setVisibility(View.VISIBLE);
        }else{
            commentHolder.masterView.setVisibility(View.GONE);
        }
        // The view named timeView holds the comment's content, not a time.
        commentHolder.timeView.setText(comment.getContent());

        commentHolder.itemView.setOnClickListener(v -> notifyCommentClick(comment, v));
    }

    private void notifyCommentClick(GroupComment comment, View v) {
        listener.onCommentClick(comment);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(getLayoutInflater()
            .inflate(R.layout.item_work_coment_layout,parent,false));
    }

    @Override
    public void setDataList(List<GroupComment> dataList) {
        // A null or empty list leaves the adapter empty. The full refresh follows in either case.
        comments.clear();
        if(dataList!=null&&!dataList.isEmpty()){
            comments.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void addDataList(List<GroupComment> dataList) {
        if(dataList!=null&&!dataList.isEmpty()){
            // Items are inserted at the old size. For example, 5 existing comments plus 3 new ones
            // notify positions 5 to 7.
            int pos=comments.size();
            comments.addAll(dataList);
            notifyItemRangeInserted(pos,dataList.size());
        }
    }

    @Override
    public void addData(GroupComment comment) {
        if(comment!=null){
            comments.add(comment);
            // A single comment is appended at the end. A null comment is ignored with no
            // notification.
            notifyItemInserted(comments.size()-1);
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder{

        private RoundImageView avatarView;
        private TextView identityView;
        private TextView timeView;
        private TextView masterView;
        private TextView identityTimeView;

        CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView=itemView.findViewById(R.id.iv_group_leader_avatar);
            timeView=itemView.findViewById(R.id.tv_timw);
            identityView=itemView.findViewById(R.id.tv_group_identity);
            masterView=itemView.findViewById(R.id.tv_work_master);
            identityTimeView=itemView.findViewById(R.id.tv_identity_time);

        }
    }

    public interface CommentClickListener{
        void onCommentClick(GroupComment comment);
    }
}
