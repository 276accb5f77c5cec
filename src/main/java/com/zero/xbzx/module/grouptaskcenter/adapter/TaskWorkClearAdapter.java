/*
 * Binds each uploaded group job to a feed row showing the poster's avatar, nickname, time, favour
 * count, description, images and comment preview. Row clicks go to a TaskActionListener set
 * through setClickListener. Favour taps flip the bound job's state and repaint the row in place.
 * Comment-icon taps and reply taps open a KeyMapDailog, and the submitted text reaches
 * onCommentSent. mKeyMapDialog is state shared between showCommentDialog, which opens the dialog,
 * and onCommentSubmitted, which closes it.
 */
package com.zero.xbzx.module.grouptaskcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.GroupComment;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog;
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.view.CommentsView;
import com.zero.xbzx.ui.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TaskWorkClearAdapter extends BaseAdapter
    <UploadGroupJob,TaskWorkClearAdapter.WorkViewHolder> {

    private AppCompatActivity activity;
    /**
     * Starts as true but the constructor always overwrites it. It decides whether tapping a
     * commenter opens WorkDetailActivity.
     */
    private boolean jumpToDetail=true;
    private TaskActionListener clickListener;

    /**
     * Holds the most recently shown comment dialog. onCommentSubmitted closes whatever this field
     * holds when the text is submitted.
     */
    private KeyMapDailog mKeyMapDialog;

    public TaskWorkClearAdapter(AppCompatActivity context,boolean jumpToDetail) {
        super(context);
        this.activity=context;
        this.jumpToDetail=jumpToDetail;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WorkViewHolder holder, int position) {
        UploadGroupJob task=getData(position);

        // The subject label is hidden on every bind, so this row layout never shows a subject.
        holder.subjectView.setVisibility(View.GONE);

        // A null job leaves the recycled row's views and click listeners as the previous bind left
        // them.
        if(task!=null){
            GlideRequest<Drawable> avatarRequest=GlideHelper.withContext(AppContext.getInstance().getContext())
                .load(task.getAvatar());
            avatarRequest.error(R.mipmap.icon_image_error);
            avatarRequest.into(holder.avatarView);

            holder.giftView.setVisibility(View.GONE);
            holder.timeView.setText(DateUtils.formatMonthDayMinute(task.getCreateTime()));
            holder.groupNameView.setText(task.getNickname());
            // A count of zero shows the word "赞" instead of "0". For example, a count of 3 shows
            // "3".
            if(task.getFavour()==0){
                holder.favourView.setText("赞");

            }else{
                holder.favourView.setText(task.getFavour()+"");
            }

            if(!TextUtils.isEmpty(task.getDescription())){
                holder.contentView.setText(task.getDescription());
                holder.contentView.setVisibility(View.VISIBLE);
            }else{
                holder.contentView.setVisibility(View.GONE);
            }

            // The icon's selected state and the count colour are both set from isFavour, so the
            // pair always matches.
            if(task.isFavour()){
                holder.favourIcon.setSelected(true);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.praise_color));
            }else{
                holder.favourIcon.setSelected(false);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.md_black_de));
            }

            // With two or more URLs the three-column grid is used. With one usable first URL the
            // single image view is used. A null list, an empty list or a null first URL hides
            // every image view.
            if(task.getImageUrls() != null&& task.getImageUrls().size() >= 2){

                holder.imageList.setVisibility(View.VISIBLE);
                holder.workImageView.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                // A new grid adapter is built on each bind. viewType 1 selects the grid cell
                // layout, and reviewStatus -2 makes WorkImageAdapter hide its review label.
                WorkImageAdapter imageAdapter=new WorkImageAdapter(activity,1,-2);
                holder.imageList.setAdapter(imageAdapter);
                imageAdapter.setDataList(task.getImageUrls());

                // Tapping a grid cell opens the preview at the tapped URL's position in the list.
                imageAdapter.setListener(view -> openImagePreview(imageAdapter, view));
            }else{

                if(task.getImageUrls()==null||task.getImageUrls().isEmpty()||task.getImageUrls().get(0)==null){
                    holder.workImageView.setVisibility(View.GONE);
                    holder.imageList.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.imageContainer.setVisibility(View.GONE);
                }else{
                    holder.workImageView.setVisibility(View.VISIBLE);
                    holder.imageList.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    GlideRequest<Drawable> imageRequest=GlideHelper.withContext(AppContext.getInstance().getContext())
                        .load(task.getImageUrls().get(0));
                    imageRequest.error(R.mipmap.icon_image_error);
                    imageRequest.into(holder.workImageView);
                }

                // The listener is attached even when the container is hidden. The preview it opens
                // receives every URL of the job, with no starting index.
                holder.imageContainer.setOnClickListener(v -> previewJobImages(task, v));
            }


            if(task.getComments()==null||task.getComments().size()<=0){
                holder.commentsView.setVisibility(View.GONE);
            }else{
                holder.commentsView.setVisibility(View.VISIBLE);
                List<GroupComment> commentList=task.getComments();
                // With more than four comments, a "查看全部评论" entry (id "-1", commentMore true) is
                // appended to the job's own list, so it stays in the data across binds. It is only
                // added when contains finds no equal entry already there.
                if(commentList.size()>4){
                    GroupComment comment=new GroupComment();
                    comment.setId("-1");
                    comment.setNickname("查看全部评论>");
                    comment.setCommentMore(true);
                    comment.setContent("查看全部评论");
                    if(!commentList.contains(comment)){
                        commentList.add(comment);
                    }
                    holder.commentsView.setList(task.getComments());
                }else{
                    holder.commentsView.setList(task.getComments());
                }


                holder.commentsView.setOnCommentListener(new CommentsView.OnCommentClickListener() {
                    @Override
                    public void onUserClick(boolean more, String name) {

                        // When jumpToDetail is true, tapping a commenter opens the detail screen
                        // with the job id and nickname as extras. Separately, a tap on the "more"
                        // entry also calls onCommentRequested, so one tap can do both.
                        if(jumpToDetail){
                            Intent intent=new Intent(activity, WorkDetailActivity.class);
                            intent.putExtra("id",task.getId());
                            intent.putExtra("userName",task.getNickname());
                            activity.startActivity(intent);
                        }

                        if(more){
                            clickListener.onCommentRequested(task,position);
                        }
                    }

                    @Override
                    public void onContentClick(int index, GroupComment comment) {

                        //如果不是自己不能回复
                        if(!TextUtils.equals(task.getNickname(), UserPrefs.getNickname())){
                           return;
                        }

                        // Opens the dialog in reply mode, passing the tapped comment so the
                        // listener knows which comment is being answered.
                        showCommentDialog(task,position,activity.getResources().getString(R.string.edit_comment_reply),true,comment);
                    }
                });
                // Called after setList and the listener, so the comments are drawn from the list
                // that was just set.
                holder.commentsView.showComments();
            }

            // Opens the dialog in send mode, for a new comment rather than a reply.
            holder.commentIcon.setOnClickListener(v -> sendComment(task, position, v));

            // The favour area receives the holder so toggleFavour can repaint this row without a
            // rebind.
            holder.groupNumberLayout.setOnClickListener(v -> toggleFavour(task, holder, v));

            // Tapping the row outside the inner controls reports the job and its adapter position.
            holder.itemView.setOnClickListener(v -> notifyItemClick(task, position, v));
        }

    }

    @NonNull
    @Override
    public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, as RecyclerView requires, because the RecyclerView attaches the
        // row itself.
        return new WorkViewHolder(getLayoutInflater()
            .inflate(R.layout.item_task_work_clear_layout,parent,false));
    }


    public void setClickListener(TaskActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An inner, non-static class, because the constructor reads the outer adapter's activity to
     * build the grid layout manager.
     */
    class WorkViewHolder extends RecyclerView.ViewHolder{

        private RoundImageView avatarView;
        private TextView groupNameView;
        private TextView timeView;
        private TextView contentView;
        private TextView subjectView;
        private TextView favourView;

        private ImageView favourIcon;
        private ImageView commentIcon;
        private LinearLayout groupNumberLayout;
        private RecyclerView imageList;
        private CommentsView commentsView;

        private TextView giftView;


        private RoundImageView workImageView;
        private RelativeLayout imageContainer;
        private TextView statusView;


        WorkViewHolder(@NonNull View itemView) {
            super(itemView);

            avatarView=itemView.findViewById(R.id.iv_group_leader_avatar);
            groupNameView=itemView.findViewById(R.id.tv_group_name);
            contentView=itemView.findViewById(R.id.tv_work_content);
            timeView=itemView.findViewById(R.id.tv_creat_time);
            favourView=itemView.findViewById(R.id.tv_favour);
            groupNumberLayout=itemView.findViewById(R.id.ly_group_number);
            commentIcon=itemView.findViewById(R.id.iv_comment_show);
            imageList=itemView.findViewById(R.id.rl_work_imamge);

            giftView=itemView.findViewById(R.id.iv_activity_gift);

            favourIcon=itemView.findViewById(R.id.group_work_total);
            commentsView=itemView.findViewById(R.id.view_comment);
            subjectView=itemView.findViewById(R.id.tv_subject);
            workImageView=itemView.findViewById(R.id.work_iv);
            imageContainer=itemView.findViewById(R.id.rl_image);
            statusView=itemView.findViewById(R.id.tv_work_status);

            // The three-column grid manager is set once per holder, so rebinding only swaps the
            // adapter.
            imageList.setLayoutManager(new GridLayoutManager(activity,3));
        }


    }

    /**
     * 在新界面打开一张图预览
     */
    private void openImagePreview(WorkImageAdapter adapter, String current) {
        // indexOf returns the first match, so a duplicated URL always opens at its first position.
        // A URL not in the list gives -1.
        List<String> imageUrls = adapter.getDataList();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        // The list is copied into an ArrayList, which is Serializable, for the Intent extra.
        intent.putExtra("image_urls", new ArrayList<String>(imageUrls));
        intent.putExtra("select_index", imageUrls.indexOf(current));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    /**
     * 预览全部图片
     */
    private void previewJobImages(UploadGroupJob job, View v) {
        List<String> imageUrls = job.getImageUrls();
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("image_urls", new ArrayList<String>(imageUrls));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
    }

    /**
     * 提交评论
     */
    private void sendComment(UploadGroupJob task, int position, View v) {
        // Passes reply false with a null comment, so onCommentSent can tell a new comment from a
        // reply.
        String tips=activity.getResources().getString(R.string.edit_comment_send);
        showCommentDialog(task, position, tips, false,null);

    }
    private void notifyItemClick(UploadGroupJob task, int position, View v) {
        clickListener.onItemSelected(task,position);
    }

    /**
     * 点赞/取消 的处理逻辑
     */
    private void toggleFavour(UploadGroupJob task, WorkViewHolder holder, View v) {
        if(clickListener!=null){
            clickListener.onFavourToggled(task);
            if(task.isFavour()){
                task.setFavour(task.getFavour()-1);
                task.setFavour(false);
                holder.favourIcon.setSelected(false);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.md_black_de));
            }else{
                task.setFavour(task.getFavour()+1);
                task.setFavour(true);
                holder.favourIcon.setSelected(true);
                holder.favourView.setTextColor(activity.getResources().getColor(R.color.praise_color));
            }
            // Using <= rather than == also shows "赞" if the count has gone negative.
            if(task.getFavour()<=0){
                holder.favourView.setText("赞");
            }else{
                holder.favourView.setText(task.getFavour()+"");
            }
        }
    }

    /**
     * Each call builds a fresh dialog and replaces mKeyMapDialog. The callback passes along the
     * task, position, mode and comment captured here.
     */
    private void showCommentDialog(UploadGroupJob task, int position, String tips, boolean reply, GroupComment comment) {
        mKeyMapDialog=new KeyMapDailog(tips, s -> {
            onCommentSubmitted(task, position, reply, comment, s);
        });
        mKeyMapDialog.show(activity.getSupportFragmentManager(),"dialog");
    }

    /**
     * The listener is optional here, but the dialog's progress indicator is cleared and the dialog
     * dismissed either way.
     */
    private void onCommentSubmitted(UploadGroupJob task, int position, boolean reply, GroupComment comment, String s) {
        if(clickListener!=null){
            clickListener.onCommentSent(s,task,position,reply,comment);
        }
        mKeyMapDialog.dismissProgress();
        mKeyMapDialog.dismiss();
    }

    /**
     * Callbacks through which the host screen performs the network or navigation work for each row
     * action.
     */
    public interface TaskActionListener{
        void onFavourToggled(UploadGroupJob task);
        void onCommentRequested(UploadGroupJob task, int pos);
        void onCommentSent(String content,UploadGroupJob task, int pos,boolean reply,GroupComment mComment);
        void onItemSelected(UploadGroupJob task,int pos);
    }

    /**
     * Changes only rows bound afterwards, because each comment listener reads the field when it is
     * tapped.
     */
    public void setJumpToDetail(boolean jumpToDetail) {
        this.jumpToDetail = jumpToDetail;
    }
}
