/*
 * Customizes the shared question card for a solved question. onShareStart moves the time text down
 * and resizes the bottom image. onInitExtra fills in the QR code, the solve duration and the
 * question count from the group.
 */
package com.zero.xbzx.module.evaluation2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.dialog.ShareQuestionDialog;
import com.zero.xbzx.ui.chatview.IdHelper;

public class SolveResultDialog extends ShareQuestionDialog {
    public SolveResultDialog(@NonNull Context context, AoGroup group) {
        super(context, group);
    }

    @Override
    protected void onShareStart() {
        // The margin and height changes apply only when the views sit in a ConstraintLayout;
        // otherwise the views keep their layout.
        ViewGroup.LayoutParams layoutParams = questionTimeText.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).topMargin = ScreenUtils.dpToPxAppContext(40.0F);
            questionTimeText.setLayoutParams(layoutParams);
        }
        layoutParams = bottomImage.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = ScreenUtils.dpToPxAppContext(19.0F);
            layoutParams.height = ScreenUtils.dpToPxAppContext(288.0F);
            bottomImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onInitExtra() {
        qrCodeView.setImageResource(IdHelper.getDrawable(AppContext.getInstance().getContext(),
                ConfigStore.getConfig().sundry.shareSucQrcode));
        // A solve time of zero or less hides the count line and leaves the duration text
        // untouched.
        if (group.getSolveTime() <= 0L) {
            questionCountText.setVisibility(View.GONE);
        } else {
            questionCountText.setVisibility(View.VISIBLE);
            // Groups with the 超时解决 status show the fixed value 1200 instead of their own solve
            // time.
            if (group.getStatus() == StudentStatus.超时解决.getStatus()) {
                questionTimeHmText.setText(DateUtils.formatDuration(1200L));
            } else {
                // Solve time is divided by 1000 before formatting, so 95000 becomes 95.
                questionTimeHmText.setText(DateUtils.formatDuration(group.getSolveTime() / 1000L));
            }
        }
        // The count text is set even when its line is hidden.
        questionCountText.setText("第" + group.getIssues() + "道难题");
    }
}
