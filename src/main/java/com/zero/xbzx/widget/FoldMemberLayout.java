/*
 * Lays out member avatars in a row from right to left, each overlapping its right neighbour by
 * margin pixels, and resizes this view's own width to fit. With more URLs than showCount, it shows
 * the first showCount avatars plus a trailing more icon; otherwise it shows all of them. Sizes
 * come from the fold_ attributes read once at construction. setMemberUrls rebuilds the children
 * each time it gets a non-null list.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zero.xbzx.R;
import com.zero.xbzx.common.GlideLoader;

import java.util.List;

public class FoldMemberLayout extends RelativeLayout {

    // 显示的图片数量
    private int showCount;

    private int memberWidth;
    private int memberHeight;

    private int margin;
    private List<String> memberUrls;

    public FoldMemberLayout(Context context) {
        this(context, null);
    }

    public FoldMemberLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldMemberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FoldMemberLayout,
                0, 0);
        showCount = array.getInt(R.styleable.FoldMemberLayout_fold_show_count, 0);
        memberWidth = array.getDimensionPixelSize(R.styleable.FoldMemberLayout_fold_member_width, 0);
        // Height defaults to the width read just above, giving square avatars unless a height is
        // set.
        memberHeight = array.getDimensionPixelOffset(R.styleable.FoldMemberLayout_fold_member_height, memberWidth);
        margin = array.getDimensionPixelOffset(R.styleable.FoldMemberLayout_fold_margin, 0);
        array.recycle();
    }

    public void setMemberUrls(List<String> memberUrls) {
        // A null list leaves the current children and width unchanged.
        if (memberUrls != null) {
            this.memberUrls = memberUrls;
            removeAllViews();

            // Requires existing layout params, so call this only after the view has been added to
            // a parent or given params; the width is edited here and set back at the end.
            ViewGroup.LayoutParams lp = getLayoutParams();
            int width = memberWidth;
            if (memberUrls.size() > showCount) {
                // E.g. width 40, margin 10, showCount 3: three avatars plus the more icon need 4 ×
                // 40 minus three overlaps of 10, so lp.width = 130.
                lp.width = width * (showCount + 1) - margin * showCount;

                RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, memberHeight);
                ImageView imgView = new ImageView(getContext());
                imgView.setLayoutParams(imgParams);
                imgView.setId(R.id.member_more);
                GlideLoader.loadUrlWithPlaceholder("", imgView, R.mipmap.ic_see_more);
                // The more icon sits at the right edge and anchors the chain of avatars to its
                // left.
                imgParams.addRule(ALIGN_PARENT_RIGHT);
                addView(imgView);

                // Built right to left so each LEFT_OF target already exists. Views added later
                // draw on top, so each avatar covers a strip of its right neighbour. Ids are the
                // list indexes, and avatar i is placed left of id i + 1.
                for (int i = showCount - 1; i >= 0; i--) {
                    LayoutParams params = new LayoutParams(width, memberHeight);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setId(i);
                    imageView.setLayoutParams(params);

                    // The negative right margin pulls the avatar margin pixels over the view on
                    // its right.
                    params.setMargins(0, 0, -margin, 0);
                    if (i == showCount - 1) {
                        params.addRule(LEFT_OF, R.id.member_more);
                    } else {
                        params.addRule(LEFT_OF, i + 1);
                    }
                    String memberUrl = memberUrls.get(i);
                    GlideLoader.loadCroppedUrlWithPlaceholder(memberUrl, imageView, R.mipmap.user_main_top_logo);
                    addView(imageView);
                }
            } else {
                // 图片数量全部显示
                lp.width = memberUrls.isEmpty() ? 0 : memberUrls.size() * width - margin * (memberUrls.size() - 1);
                // The width just set is n × width minus n - 1 overlaps; e.g. 3 avatars of 40 with
                // margin 10 give 100. An empty list gives 0 and adds no views.
                for (int i = memberUrls.size() - 1; i >= 0; i--) {
                    LayoutParams params = new LayoutParams(width, memberHeight);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setId(i);
                    imageView.setLayoutParams(params);

                    // The rightmost avatar has no overlap margin and aligns to the parent's right
                    // edge.
                    if (i == memberUrls.size() - 1) {
                        params.addRule(ALIGN_PARENT_RIGHT);
                    } else {
                        params.setMargins(0, 0, -margin, 0);
                        params.addRule(LEFT_OF, i + 1);
                    }
                    String memberUrl = memberUrls.get(i);
                    GlideLoader.loadCroppedUrlWithPlaceholder(memberUrl, imageView, R.mipmap.user_main_top_logo);
                    addView(imageView);
                }
            }

            // Setting the params back makes the parent lay this view out again with the computed
            // width.
            setLayoutParams(lp);
        }
    }
}
