/*
 * Builds a title row and a TagFlowLayout for each child of the given root, and keeps the picked
 * leaves in a list that the caller owns and reads. show clears the container, the section list and
 * that selection, then refills the selection from the server flags before any tag is drawn. Each
 * tag's look is worked out from the shared list whenever the adapter redraws, so a tap only edits
 * the list and asks for a redraw. selectedValues and selectedSectionValues later read the same
 * list.
 */
package com.zero.xbzx.module.login.view.delegate;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.ui.flowlayout.FlowLayout;
import com.zero.xbzx.ui.flowlayout.TagAdapter;
import com.zero.xbzx.ui.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a label tree in a container: one titled row of tags per child of the root, each tag a
 * leaf. Tapping a tag toggles it; leaves marked selected by the server start selected. The
 * selection is kept in the list given to the constructor, in tap order.
 */
class LabelTreePicker {

    private final ViewGroup container;
    /**
     * Owned by the caller and changed in place; membership goes through contains and remove, so it
     * depends on the node's equals.
     */
    private final List<UserLabelTreeNode> selected;
    /**
     * Root children from the last show; selectedSectionValues walks these to map leaves back to
     * their section.
     */
    private final List<UserLabelTreeNode> sections = new ArrayList<>();

    LabelTreePicker(ViewGroup container, List<UserLabelTreeNode> selected) {
        this.container = container;
        this.selected = selected;
    }

    void show(UserLabelTreeNode root) {
        container.removeAllViews();
        sections.clear();
        selected.clear();
        // The clears run before this check, so a null root or childless root leaves an empty
        // container and an empty selection.
        if (root == null || root.getChildren() == null) {
            return;
        }
        Context context = container.getContext();
        for (UserLabelTreeNode section : root.getChildren()) {
            // A section without children still gets its title and an empty tag row.
            List<UserLabelTreeNode> leaves = section.getChildren() == null
                    ? new ArrayList<>() : section.getChildren();
            for (UserLabelTreeNode leaf : leaves) {
                // Either flag marks a leaf as preselected, so the initial selection follows tree
                // order.
                if (leaf.getSelected() == 1 || leaf.isSelect()) {
                    selected.add(leaf);
                }
            }
            sections.add(section);
            TextView title = new TextView(context);
            title.setText(section.getLabelName());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 6));
            container.addView(title);

            TagFlowLayout flowLayout = new TagFlowLayout(context);
            flowLayout.setPadding(dp(context, 12), 0, dp(context, 12), 0);
            flowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            flowLayout.setAdapter(new TagAdapter<UserLabelTreeNode>(leaves) {
                @Override
                public View getView(FlowLayout parent, int position, UserLabelTreeNode node) {
                    TextView tag = new TextView(parent.getContext());
                    tag.setText(node.getLabelName());
                    tag.setPadding(dp(context, 14), dp(context, 6), dp(context, 14), dp(context, 6));
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(dp(context, 4), dp(context, 4), dp(context, 4), dp(context, 4));
                    tag.setLayoutParams(params);
                    // Read on every redraw, so a tag's colours always match the shared list.
                    boolean on = selected.contains(node);
                    tag.setBackgroundResource(on ? R.drawable.background_round_blue : R.drawable.background_gray_corner);
                    tag.setTextColor(context.getResources().getColor(on ? R.color.blue_006EFF : R.color.gray_666666));
                    return tag;
                }

                @Override
                public void onSelected(int position, View view) {
                    UserLabelTreeNode node = getItem(position);
                    // Toggle: remove returns false when the node was absent, and the node is then
                    // appended. Example: with [A], tapping B gives [A, B] and tapping A gives [B].
                    if (!selected.remove(node)) {
                        selected.add(node);
                    }
                    // Rebuilds the tag views so the changed node picks up its new colours.
                    notifyDataChanged();
                }
            });
            container.addView(flowLayout);
        }
    }

    /**
     * Values of the selected leaves, in selection order.
     */
    String[] selectedValues() {
        String[] values = new String[selected.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = selected.get(i).getLabelValue();
        }
        return values;
    }

    /**
     * Values of the sections that hold at least one selected leaf, in tree order.
     */
    String[] selectedSectionValues() {
        List<String> values = new ArrayList<>();
        // Example: sections S1 {a, b} and S2 {c} with selection [c, a] give [S1, S2], in tree
        // order and not tap order; the break adds each section at most once.
        for (UserLabelTreeNode section : sections) {
            if (section.getChildren() == null) {
                continue;
            }
            for (UserLabelTreeNode leaf : section.getChildren()) {
                if (selected.contains(leaf)) {
                    values.add(section.getLabelValue());
                    break;
                }
            }
        }
        return values.toArray(new String[0]);
    }

    static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: at density 1.5, 15 dp is 22.5 and becomes 23 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
