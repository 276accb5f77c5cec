/*
 * Shows a list of short chat tip labels, each a plain string held by BaseAdapter, and turns a tap
 * on a label into a callback carrying its text. onCreateViewHolder inflates one row layout, and
 * MyHolder caches the row's label and side image. onBindViewHolder then styles the row by matching
 * the exact string twice: first to choose a left icon, then to choose text color, background,
 * padding and the side image. Because rows are recycled, for a non-null item each branch of both
 * matches sets its attributes again rather than relying on what an earlier item left behind.
 */
package com.zero.xbzx.ui.chatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.adapter.BaseAdapter;

/**
 * The item type is String, so the label text is at once what is shown, the key that decides the
 * row's look, and the value handed to the click listener.
 */
public class TipsListAdapter extends BaseAdapter<String, TipsListAdapter.MyHolder> {

    /**
     * Used for resource lookups during binding and for the screen density in dip2px.
     */
    private Context mContext;
    private TextView textView;
    private OnFunctionItemClickListener onFunctionItemClickListener;

    /**
     * Receives the exact string of the tapped row, as held in the adapter's data.
     */
    public interface OnFunctionItemClickListener {
        void onFunctionItemClick(String text);
    }

    /**
     * The listener may be null; taps then reach onItemClick and stop there.
     */
    public TipsListAdapter(Context context, OnFunctionItemClickListener onFunctionItemClickListener) {
        super(context);
        this.mContext = context;
        this.onFunctionItemClickListener = onFunctionItemClickListener;
    }


    private void onItemClick(String content, View view) {
        System.currentTimeMillis();
        // With no listener set the tap is dropped; when one is set, only the text is forwarded and
        // the clicked view is not passed on.
        if (onFunctionItemClickListener == null) {
            return;
        }
        onFunctionItemClickListener.onFunctionItemClick(content);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(float dpValue) {
        // Density is the number of pixels per dp on this screen, for example 2.0 or 3.0.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.0,
        // 25dp gives 50.0 + 0.5 = 50.5 and becomes 50; at density 1.5, 3dp gives 4.5 + 0.5 = 5.0,
        // so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Holds the two child views of one inflated row so binding can restyle them without searching
     * the layout again.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_robot;
        private TextView tv_content;


        /**
         * Looks up both children once per inflated row; later binds reuse these references.
         */
        MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_robot = itemView.findViewById(R.id.iv_robot);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }


    /**
     * Binds the item at position in two passes, an icon pass and a style pass, then centers the
     * text and installs the click handler.
     */
    @SuppressLint({"SimpleDateFormat", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Drawable drawable;
        final String item = getData(position);
        // A null item leaves the row untouched, so a recycled row keeps its previous text, style
        // and click listener.
        if (item != null) {

            holder.tv_content.setText(item);

            /**
             * 给每个item 绑定 不同的 drawable left
             */
            switch (item) {
                // A switch on a String compares with equals, so only the exact text, including
                // punctuation and spacing, picks an icon.
                case "提交批改":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_sumbit_correct);
                    // setCompoundDrawables draws each drawable within its own bounds, so the
                    // bounds are set to the drawable's natural size first; without them the icon
                    // would have empty bounds and not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "拍张解题过程图":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_teacher_camera);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                // Both greeting texts fall through to the same icon.
                case "向学生打个招呼吧！":
                case "向老师打个招呼吧！":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_student_hi);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "问学生懂不懂":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_ask_student);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "作业点评":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_work_comment);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "圈划批改":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_tip_edit);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "提交答案":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_teacher_answer);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "询问学生是否学会了":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_teacher_question_remind);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "图片不清晰":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_chat_lable_blurring);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "知识点讲解":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_chat_lable_knowledge_point);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "解题思路讲解":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_chat_lable_thinking);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "录制讲解视频":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_teacher_video);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "录制规则":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_teacher_video_rule);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "答案看不懂":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_chat_lable_answer_no_get);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "批改看不懂":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_chat_lable_correct_no_get);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "首问礼包":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_first_gift);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                case "快捷回复":
                    drawable = mContext.getResources().getDrawable(R.mipmap.icon_student_reply);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    break;
                // Any other text clears the left icon, so a recycled row does not keep the icon of
                // an earlier item.
                default:
                    holder.tv_content.setCompoundDrawables(null, null, null, null);
                    break;
            }


            /**
             * holder.tv_content  的背景色  和 图标显示
             */
            switch (item) {
                // This second match runs after the icon match and can overwrite its result.
                // Highlighted rows get white text on the yellow background, a 25dp left padding
                // instead of 10dp, and a visible side image chosen per text.
                case "学会了!":
                    holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tv_content.setBackgroundResource(R.drawable.shape_yellow_solid20_bg);
                    holder.tv_content.setPadding(dip2px(25), dip2px(3), dip2px(10), dip2px(3));
                    holder.iv_robot.setVisibility(View.VISIBLE);
                    holder.iv_robot.setImageResource(R.mipmap.icon_student_question_over);
                    break;
                case "采纳批改":
                    holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.tv_content.setBackgroundResource(R.drawable.shape_yellow_solid20_bg);
                    holder.tv_content.setPadding(dip2px(25), dip2px(3), dip2px(10), dip2px(3));
                    holder.iv_robot.setVisibility(View.VISIBLE);
                    holder.iv_robot.setImageResource(R.mipmap.icon_chat_lable_adopt_correct);
                    break;
                // This label's style depends on position: only at index 0 is it highlighted with
                // the side image. At any other index it is styled like the default and gets a
                // small left icon, which replaces the one cleared by the first match's default
                // branch.
                case "视频通话":
                    if (position == 0) {
                        holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.tv_content.setBackgroundResource(R.drawable.shape_yellow_solid20_bg);
                        holder.tv_content.setPadding(dip2px(25), dip2px(3), dip2px(10), dip2px(3));
                        holder.iv_robot.setVisibility(View.VISIBLE);
                        holder.iv_robot.setImageResource(R.mipmap.icon_chat_lable_video);
                    } else {
                        holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.tv_content.setBackgroundResource(R.drawable.shape_gray_solid20_bg);
                        holder.tv_content.setPadding(dip2px(10), dip2px(3), dip2px(10), dip2px(3));
                        // INVISIBLE, unlike GONE, keeps the side image's space in the layout.
                        holder.iv_robot.setVisibility(View.INVISIBLE);
                        drawable = mContext.getResources().getDrawable(R.mipmap.icon_chat_lable_video_samll);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.tv_content.setCompoundDrawables(drawable, null, null, null);
                    }
                    break;
                // Every other text gets black text, the gray background, 10dp padding on both
                // sides and a hidden side image, which undoes any highlight left from a recycled
                // row.
                default:
                    holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.tv_content.setBackgroundResource(R.drawable.shape_gray_solid20_bg);
                    holder.tv_content.setPadding(dip2px(10), dip2px(3), dip2px(10), dip2px(3));
                    holder.iv_robot.setVisibility(View.INVISIBLE);
                    break;
            }

            // 将gravity设置为居中
            holder.tv_content.setGravity(Gravity.CENTER);

            // The listener is replaced on each bind and captures this row's final item, so a
            // recycled row reports its current text rather than an earlier one.
            holder.itemView.setOnClickListener(v ->
                    onItemClick(item, v)
            );
        }

    }


    /**
     * Inflates with attachToRoot false: the parent supplies layout parameters, while RecyclerView
     * attaches the view itself when the holder is shown.
     */
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = getLayoutInflater().inflate(R.layout.flow_layout_item_tips, parent, false);
        // 实例化viewHolder
        MyHolder holder = new MyHolder(v);
        // 返回ViewHolder
        return holder;
    }

}
