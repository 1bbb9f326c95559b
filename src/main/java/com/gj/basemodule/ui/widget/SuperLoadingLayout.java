/*
 * Puts a centred text over its area that reports loading, empty or error. The CONTENT state hides
 * the whole layout instead. setStatus is the only place state changes, and the constructor calls
 * it so the loading text is shown from the start.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/** A page state over a list: loading, empty (with its text) or content (the layout steps aside). */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_CONTENT = 3;

    private final TextView tvState;
    private int status = STATUS_LOADING;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvState = new TextView(context);
        tvState.setGravity(Gravity.CENTER);
        addView(tvState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without this call the TextView would start blank until the first setStatus.
        setStatus(STATUS_LOADING);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // GONE rather than INVISIBLE, so in the content state the layout takes no space at all.
        setVisibility(status == STATUS_CONTENT ? View.GONE : View.VISIBLE);
        // Any value other than EMPTY or ERROR, including CONTENT and unknown numbers, falls
        // through to the progress text.
        tvState.setText(status == STATUS_EMPTY ? R.string.loading_empty
                : status == STATUS_ERROR ? R.string.loading_error : R.string.loading_progress);
    }
}
