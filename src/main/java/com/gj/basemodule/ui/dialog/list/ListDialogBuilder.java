/*
 * Builds a plain Dialog in code: a centered title above one CheckedTextView row per
 * DialogMenuItem, each padded 16 dp. A tap on a row reports its index in the items list to the
 * listener. Closing the dialog is left to the listener, which receives the dialog for that.
 */
package com.gj.basemodule.ui.dialog.list;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.ui.dialog.DialogMenuItem;

import java.util.ArrayList;
import java.util.List;

/** A dialog with a title and a list of menu entries; a tap on an enabled entry goes to the listener. */
public class ListDialogBuilder {
    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, int position);
    }

    private final Context context;
    private String title;
    private List<DialogMenuItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public ListDialogBuilder(Context context) {
        this.context = context;
    }

    public ListDialogBuilder setTitle(String title) { this.title = title; return this; }

    /**
     * The list is kept as given, so changes made to it before build() show up in the rows.
     */
    public ListDialogBuilder setItems(List<DialogMenuItem> items) { this.items = items; return this; }

    public ListDialogBuilder setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; return this; }

    public Dialog build() {
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(pad, pad, pad, pad);
        root.addView(tvTitle);
        for (int i = 0; i < items.size(); i++) {
            DialogMenuItem item = items.get(i);
            CheckedTextView row = new CheckedTextView(context);
            row.setText(item.text);
            row.setChecked(item.checked);
            // A disabled row does not fire its click listener, so only enabled entries reach
            // onItemClick.
            row.setEnabled(item.enabled);
            row.setPadding(pad, pad, pad, pad);
            final int position = i;
            row.setOnClickListener(v -> {
                // listener is read when the tap happens, so setting it after build() still takes
                // effect for that dialog.
                if (listener != null) listener.onItemClick(dialog, position);
            });
            root.addView(row);
        }
        dialog.setContentView(root);
        return dialog;
    }
}
