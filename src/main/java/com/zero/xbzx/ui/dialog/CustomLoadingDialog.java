/*
 * Provides a loading dialog built only through its nested Builder, which collects message text and
 * cancel flags and applies them in create(). create() inflates the loading layout, either fills or
 * hides the tip text, and applies the Loading style, both cancel flags and the content view to a
 * new dialog. Each create() call inflates fresh views, so one Builder can produce several
 * independent dialogs that share its settings.
 */
package com.zero.xbzx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;

public class CustomLoadingDialog extends Dialog {

    public CustomLoadingDialog(Context context) {
        super(context);
    }

    public CustomLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Defaults: tip text shown, back-key cancel off, outside-touch cancel on.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable = false;
        private boolean isCancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * Only builds and configures the dialog; the caller must call show on the returned
         * instance. Settings changed on the Builder afterwards do not affect dialogs already
         * created.
         */
        public CustomLoadingDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.app_dialog_loading, null);
            CustomLoadingDialog loadingDialog = new CustomLoadingDialog(context, R.style.Loading);
            TextView mTipTextView = (TextView) view.findViewById(R.id.tipTextView);
            // When shown, the tip gets whatever message holds, including null if setMessage was
            // never called; when hidden, the tip view is removed from layout with GONE.
            if (isShowMessage) {
                mTipTextView.setText(message);
            } else {
                mTipTextView.setVisibility(View.GONE);
            }
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
