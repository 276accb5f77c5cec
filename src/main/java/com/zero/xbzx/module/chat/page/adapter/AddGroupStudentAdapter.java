/*
 * Lists students who can be invited to a group and sends an invite when a row's button is pressed.
 * Each bind fills in the name, a description chosen by isNewUser, the avatar through Glide, and an
 * invite button styled by isInvited. inviteStudent starts a Retrofit request through RxJava and
 * keeps its Disposable in one field, so only the latest request stays subscribed. A true result
 * marks that user as invited and redraws the list, while an error only clears the field.
 */
package com.zero.xbzx.module.chat.page.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.InviteUser;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.config.ConfigFacade;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AddGroupStudentAdapter extends BaseAdapter<InviteUser, AddGroupStudentAdapter.InviteViewHolder> {

    /**
     * Sent with every invite this adapter makes.
     */
    private String groupId;
    private Context context;
    /**
     * Overwritten on each bind and read only within that bind; the click handler looks the user up
     * again from the list.
     */
    private InviteUser currentUser;
    private Disposable disposable;

    AddGroupStudentAdapter(Context context, String groupId) {
        super(context);
        this.context = context;
        this.groupId = groupId;
    }

    private void inviteStudent(String groupId, String username, int position, TextView view) {
        // A second press, even on another row, cancels the pending request before starting the new
        // one, so the earlier result is never applied.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // The request runs on the io scheduler, and its result is delivered on the main thread,
        // where the adapter and its views may be changed.
        disposable = RetrofitHelper.create(UserChatApi.class)
                .inviteStudent(groupId, username)
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultResponse -> onInviteResult(position, resultResponse),
                        throwable -> onInviteError(throwable));
    }

    private void onInviteResult(int position, ResultResponse<Boolean> resultResponse) throws Exception {
        if (resultResponse.getResult()) {
            // The position was captured at bind time, so the list must not have shifted since
            // then.
            InviteUser data = getData(position);
            data.setInvited(true);
            // Rebinding every row repaints the pressed button in its invited style.
            notifyDataSetChanged();
        }
        // Cleared so that the next press has nothing to dispose.
        disposable = null;
    }

    private void onInviteError(Throwable throwable) throws Exception {
        // The error is dropped, and the button keeps its not-invited look.
        disposable = null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InviteViewHolder holder, int position) {
        currentUser = getDataList().get(position);
        holder.nameView.setText(currentUser.getNickname());

        if (currentUser.isNewUser()) {
            holder.descView.setText("萌新报道，需要你来指导");
        } else {
            holder.descView.setText("曾给他解答过问题");
        }
        GlideRequest<Drawable> request = GlideHelper.withContext(context)
                .load(currentUser.getAvatar());
        request.placeholder(ConfigFacade.getLaunchIconRes());
        request.into(holder.avatarView);
        // Both branches set the background, text and colour, so a recycled row never keeps the
        // previous user's button style.
        if (currentUser.isInvited()) {
            holder.inviteButton.setBackgroundResource(R.drawable.shape_blue_radius180_bg);
            holder.inviteButton.setText("已邀请");
            holder.inviteButton.setTextColor(Color.parseColor("#2382FF"));
        } else {
            holder.inviteButton.setBackgroundResource(R.drawable.share_blue_shallow);
            holder.inviteButton.setText("+ 邀请");
            holder.inviteButton.setTextColor(Color.parseColor("#ffffff"));
        }

        holder.inviteButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position from this bind, but reads the username from the list at
                    // the moment of the click.
                    inviteStudent(groupId, getDataList().get(position).getUsername(), position, holder.inviteButton);
                }
            });
    }

    @NonNull
    @Override
    public InviteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InviteViewHolder(getLayoutInflater().inflate(R.layout.add_group_people_item, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list order does not change.
        return position;
    }

    class InviteViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, descView;
        private TextView inviteButton;
        private ImageView avatarView;

        InviteViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_user_name);
            inviteButton = itemView.findViewById(R.id.tv_go_share);
            descView = itemView.findViewById(R.id.tv_des_message);
            avatarView = itemView.findViewById(R.id.iv_student_avatar);
        }
    }
}
