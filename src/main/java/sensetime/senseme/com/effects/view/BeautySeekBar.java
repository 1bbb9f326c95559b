/*
 * Offsets the raw position 0..200 by min both when reporting and when setting, and scales it
 * between min and max for the number drawn above the thumb.
 */
package sensetime.senseme.com.effects.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A bar of 200 steps. With the limit (0, 100) it reports 0..200 and shows half of it; with
 * (-100, 100) it reports and shows -100..100. Only the user's moves are reported. Its owner sets
 * the position each time the panel opens, so the view keeps no saved state of its own.
 */
public class BeautySeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }

    private static final int STEPS = 200;
    private int min = 0;
    private int max = 100;
    private OnProgressChangeListener listener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setSaveEnabled(false);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Reporting depends on this internal listener. A later call to setOnSeekBarChangeListener
        // would replace it and stop onProgressChange.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onProgressChange(position + min);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The raw position stays where it is, so the reported value shifts: position 100 reports 100
     * under (0, 100) but 0 under (-100, 100).
     */
    public void setLimit(int min, int max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Takes a value in reported units, so setProgress(-20) under (-100, 100) puts the thumb at
        // raw position 80.
        super.setProgress(progress - min);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates, so raw position 101 under (0, 100) shows 50.
        int shown = min + super.getProgress() * (max - min) / STEPS;
        // The raw position is mapped linearly across the padded track width, so the label follows
        // the thumb.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * super.getProgress() / (float) STEPS;
        canvas.drawText(String.valueOf(shown), x, getPaddingTop() / 2f + textPaint.getTextSize() / 2, textPaint);
    }
}
