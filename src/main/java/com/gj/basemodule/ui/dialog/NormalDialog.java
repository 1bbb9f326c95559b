package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gj.basemodule.R;

/** The app's plain message dialog: title, message, a confirm and a cancel button. */
public class NormalDialog extends BaseDialog {

    private NormalDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_normal);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, confirmText, cancelText;
        private View.OnClickListener confirmListener, cancelListener;
        private boolean cancelable = true, canceledOnTouchOutside = true;
        private float horizontalMargin = -1;
        private int width;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setTitle(int resId) { return setTitle(context.getString(resId)); }
        public Builder setMessage(CharSequence message) { this.message = message; return this; }
        public Builder setMessage(int resId) { return setMessage(context.getString(resId)); }
        public Builder setConfirmText(CharSequence text) { confirmText = text; return this; }
        public Builder setConfirmText(int resId) { return setConfirmText(context.getString(resId)); }
        public Builder setCancelText(CharSequence text) { cancelText = text; return this; }
        public Builder setConfirmClickListener(View.OnClickListener l) { confirmListener = l; return this; }
        public Builder setCancelClickListener(View.OnClickListener l) { cancelListener = l; return this; }
        public Builder setPositiveText(int resId) { return setConfirmText(resId); }
        public Builder setNegativeText(int resId) { cancelText = context.getString(resId); return this; }
        public Builder setPositiveListener(View.OnClickListener l) { return setConfirmClickListener(l); }
        public Builder setNegativeListener(View.OnClickListener l) { return setCancelClickListener(l); }
        /** The dialog's width in px. */
        public Builder setWidth(int px) { width = px; return this; }
        public Builder setCancelable(boolean b) { cancelable = b; return this; }
        public Builder setCanceledOnTouchOutside(boolean b) { canceledOnTouchOutside = b; return this; }
        /** Space left of and right of the dialog, in dp. */
        public Builder setHorizontalMargin(float dp) { horizontalMargin = dp; return this; }

        public NormalDialog build() {
            final NormalDialog dialog = new NormalDialog(context);
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);
            tvMessage.setText(message);
            if (message instanceof Spanned) tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            TextView confirm = dialog.findViewById(R.id.tvConfirm);
            if (confirmText != null) confirm.setText(confirmText);
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (confirmListener != null) confirmListener.onClick(v);
            });
            TextView cancel = dialog.findViewById(R.id.tvCancel);
            if (cancelText != null) cancel.setText(cancelText);
            cancel.setVisibility(cancelListener != null || cancelText != null ? View.VISIBLE : View.GONE);
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (cancelListener != null) cancelListener.onClick(v);
            });
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (horizontalMargin >= 0 && dialog.getWindow() != null) {
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalMargin,
                        context.getResources().getDisplayMetrics());
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = context.getResources().getDisplayMetrics().widthPixels - 2 * margin;
                dialog.getWindow().setAttributes(lp);
            }
            if (width > 0 && dialog.getWindow() != null) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = width;
                dialog.getWindow().setAttributes(lp);
            }
            return dialog;
        }
    }
}
