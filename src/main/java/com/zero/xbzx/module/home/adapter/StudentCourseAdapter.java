/*
 * Adapts a list of Course items to RecyclerView cards, picking the card layout and how the bottom
 * line reads from a mode fixed at construction. Each bind fills the label, the title, the teacher
 * line and the thumbnail. Play and like counts are shortened into 万 or 亿 units with one rounded
 * decimal. A click on either the inner container or the whole item reaches the one listener with
 * the course and its current adapter position.
 */
package com.zero.xbzx.module.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.format.MoneyFormat;

public class StudentCourseAdapter extends BaseAdapter<Course, StudentCourseAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * viewType is the adapter-wide mode from the constructor, not RecyclerView's per-item view
     * type; both paddings are stored in pixels.
     */
    private int viewType, shortPadding, longPadding;

    public StudentCourseAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        shortPadding = ScreenUtils.dpToPxAppContext(7);
        longPadding = ScreenUtils.dpToPxAppContext(15);
    }

    /**
     * @param n   数字
     * @param ptv 数字、文本控件
     */
    private void setFavourText(long n, TextView ptv) {
        // Zero and negative counts are shown as 1 rather than 0.
        if (n < 1) {
            ptv.setText("1人喜欢");
            return;
        }
        // Above 10^8 the count is shown in 亿: n1 is the whole part, n2 the first decimal, n3 the
        // next digit used to round half-up. Example: 256,000,000 gives n1=2, n2=5, n3=6, so
        // "2.6亿". With 295,000,000, n2=9 and n3=5 round up to "3". Exactly 100,000,000 is not
        // greater, so it falls to the 万 branch as "10000万".
        if (n > 100000000l) {
            ///亿
            long n1 = n / 10000 / 10000;
            long n2 = (n % 100000000) / 10000000;
            long n3 = (n % 10000000) / 1000000;

            String str = "" + n1;

            if (n3 > 4) {
                if (n2 == 9) {
                    str = "" + (n1 + 1);
                } else {
                    str = str + "." + (n2 + 1);
                }
            } else if (n2 > 0) {
                str = str + "." + n2;
            }

            ptv.setText(str + "亿人喜欢");
            return;
        }

        // Same rounding in 万 units: 12,345 gives n1=1, n2=2, n3=3, so "1.2万"; 19,950 gives n2=9,
        // n3=9, so "2万"; 30,400 has n2=0, so no decimal: "3万". Exactly 10,000 falls through and
        // prints in full.
        if (n > 10000) {
            long n1 = n / 10000;
            long n2 = (n % 10000) / 1000;
            long n3 = (n % 1000) / 100;

            String str = "" + n1;

            if (n3 > 4) {
                if (n2 == 9) {
                    str = "" + (n1 + 1);
                } else {
                    str = str + "." + (n2 + 1);
                }
            } else if (n2 > 0) {
                str = str + "." + n2;
            }

            ptv.setText(str + "万人喜欢");
            return;
        }

        ptv.setText(n + "人喜欢");
    }

    /**
     * Uses the same thresholds and rounding as setFavourText, with play-count suffixes.
     */
    private void setPlayCountText(long n, TextView ptv) {
        if (n < 1) {
            ptv.setText("1次播放");
            return;
        }
        if (n > 100000000l) {
            ///亿
            long n1 = n / 10000 / 10000;
            long n2 = (n % 100000000) / 10000000;
            long n3 = (n % 10000000) / 1000000;

            String str = "" + n1;

            if (n3 > 4) {
                if (n2 == 9) {
                    str = "" + (n1 + 1);
                } else {
                    str = str + "." + (n2 + 1);
                }
            } else if (n2 > 0) {
                str = str + "." + n2;
            }

            ptv.setText(str + "亿次播放");
            return;
        }

        if (n > 10000) {
            long n1 = n / 10000;
            long n2 = (n % 10000) / 1000;
            long n3 = (n % 1000) / 100;

            String str = "" + n1;

            if (n3 > 4) {
                if (n2 == 9) {
                    str = "" + (n1 + 1);
                } else {
                    str = str + "." + (n2 + 1);
                }
            } else if (n2 > 0) {
                str = str + "." + n2;
            }

            ptv.setText(str + "万次播放");
            return;
        }

        ptv.setText(n + "次播放");
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getData(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The layout follows the field this.viewType; the parameter of the same name is ignored,
        // so every row in one adapter uses the same layout.
        if (this.viewType == 2) {
            view = getLayoutInflater().inflate(R.layout.item_student_course_2, parent, false);
        } else {
            view = getLayoutInflater().inflate(R.layout.item_student_course, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * The listener may stay null; both click handlers check for null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup container;
        private ImageView thumb;
        private TextView playCountView;
        private TextView favourView;
        private TextView titleView;
        private TextView nicknameView;
        private TextView tryTag;
        private TextView labelView;
        private TextView priceView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both layouts must contain these ids; container in particular gets a click listener
            // right away, so a missing one would throw here.
            container = itemView.findViewById(R.id.container);
            thumb = itemView.findViewById(R.id.iv_thumb);
            playCountView = itemView.findViewById(R.id.tv_play_count);
            favourView = itemView.findViewById(R.id.tv_favour);
            titleView = itemView.findViewById(R.id.course_title);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            tryTag = itemView.findViewById(R.id.tv_trial);
            labelView = itemView.findViewById(R.id.tv_label);
            priceView = itemView.findViewById(R.id.tv_price);

            // Container and root report the same event, so a tap is handled the same wherever it
            // lands.
            container.setOnClickListener(v -> onContainerClick(v));
            itemView.setOnClickListener(v -> onRootClick(v));
        }

        private void onContainerClick(View v) {
            if (itemClickListener != null) {
                // The position is read at click time, not captured in bind, so it reflects moves
                // since the row was bound.
                itemClickListener.onItemClick(getData(getAdapterPosition()), getAdapterPosition());
            }
        }

        private void onRootClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getData(getAdapterPosition()), getAdapterPosition());
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(Course data, int position) {
            labelView.setText(data.getLabel());
            titleView.setText(data.getTitle());
            nicknameView.setText("主讲老师：" + data.getNickname());
            setPlayCountText(data.getPlayCount(), playCountView);
            setFavourText(data.getFavour(), favourView);
            GlideLoader.loadUrlIntoView(data.getThumb(), thumb);

            // Holders are recycled, so the left padding is set on every bind: 7dp for titles that
            // open with 【, 15dp for all others. Top, right and bottom keep their current values.
            if (data.getTitle().startsWith("【")) {
                titleView.setPadding(shortPadding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
            } else {
                titleView.setPadding(longPadding, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
            }

            // Mode 1 shows validity, mode 2 always shows a price, and any other mode shows either
            // a package label or a price.
            switch (viewType) {
                case 1:
                    tryTag.setVisibility(View.GONE);
                    // Text size and color are set on every bind because a recycled view keeps
                    // whatever the last row gave it, and sizes differ between branches.
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxAppContext(12));
                    // An expired course shows a red notice. Otherwise an expire time above 0 is
                    // shown as a date, and 0 or less counts as permanent.
                    if (data.isExpire()) {
                        priceView.setText("已过有效期");
                        priceView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.red));
                    } else {
                        priceView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.text_black_1));
                        if (data.getExpireTime() > 0) {
                            priceView.setText("有效期至：" + DateUtils.formatDate(data.getExpireTime()));
                        } else {
                            priceView.setText("有效期至：永久");
                        }
                    }
                    break;
                case 2:
                    priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxAppContext(18));
                    // The trial tag is set both ways each time so a recycled row never keeps a
                    // stale tag.
                    if (data.isTryAndSee()) {
                        tryTag.setVisibility(View.VISIBLE);
                    } else {
                        tryTag.setVisibility(View.GONE);
                    }
                    priceView.setTextColor(Color.parseColor("#FE6630"));
                    // In mode 2 a zero price still prints as a price, unlike the default branch.
                    priceView.setText("￥" + MoneyFormat.formatCentGrouped(data.getPrice()));
                    break;
                default:
                    // Any positive expire time replaces the price with the 套餐特权 label and hides
                    // the trial tag, at 16dp.
                    if (data.getExpireTime() > 0) {
                        tryTag.setVisibility(View.GONE);
                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxAppContext(16));
                        priceView.setTextColor(Color.parseColor("#FE6630"));
                        priceView.setText("套餐特权");
                    } else {
                        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPxAppContext(18));
                        if (data.isTryAndSee()) {
                            tryTag.setVisibility(View.VISIBLE);
                        } else {
                            tryTag.setVisibility(View.GONE);
                        }
                        priceView.setTextColor(Color.parseColor("#FE6630"));
                        // Only a price above 0 is printed; 0 or less shows the limited-time-free
                        // text.
                        if (data.getPrice() > 0) {
                            priceView.setText("￥" + MoneyFormat.formatCentGrouped(data.getPrice()));
                        } else {
                            priceView.setText("限时免费");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Called from either click handler with the course at the holder's current adapter position
     * and that position.
     */
    public interface OnItemClickListener {
        void onItemClick(Course data, int position);
    }
}
