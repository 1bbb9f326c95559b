/*
 * Wraps every click listener so that taps closer together than repeatTime milliseconds after the
 * last accepted one are dropped. The timestamp lives on the button, so it is shared by whichever
 * listener is currently set.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's button: a tap within repeatTime ms of the last one is dropped; repeatTime <= 0 lets every tap through. */
public class NormalButton extends AppCompatButton {
    private int repeatTime = 500;
    private long lastClickTime;

    public NormalButton(Context context) {
        super(context);
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener stays null, so clicks can still be cleared.
        super.setOnClickListener(l == null ? null : v -> {
            long now = SystemClock.elapsedRealtime();
            // With repeatTime 500 and the last accepted tap at 1000, a tap at 1300 is dropped and
            // lastClickTime stays at 1000.
            if (repeatTime > 0 && now - lastClickTime < repeatTime) return;
            lastClickTime = now;
            l.onClick(v);
        });
    }
}
