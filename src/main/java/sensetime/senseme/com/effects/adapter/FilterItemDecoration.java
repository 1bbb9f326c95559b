/*
 * Gives each filter grid cell a gap on its left, right and bottom, and on its top except in the
 * first row.
 */
package sensetime.senseme.com.effects.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between the filter cells of a grid. */
public class FilterItemDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;

    public FilterItemDecoration(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 4dp in pixels, truncated toward zero: at density 2.75 this is 11px.
        int gap = (int) (4 * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        // Positions below the span count make up the first row; with 4 spans, positions 0 to 3 get
        // no top gap. NO_POSITION (-1) also falls below and gets none.
        outRect.set(gap, position < layoutManager.getSpanCount() ? 0 : gap, gap, gap);
    }
}
