/*
 * Binds FilterItem rows for a MultiType list. The chosen filter index is shared state held in
 * UserInfoConfig.senseFilter, and a row shows as selected when its adapter position equals it. A
 * tap first reads the old index, then stores the new index with that filter's strength and model
 * through updateSenseFilter, and last tells the listener both indexes. The binder never refreshes
 * rows itself, so the listener has to rebind the old and new positions.
 */
package sensetime.senseme.com.effects.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import sensetime.senseme.com.effects.R;
import sensetime.senseme.com.effects.listener.OnFilterSelectedListener;
import sensetime.senseme.com.effects.view.FilterItem;

/**
 * A filter cell. A tap makes it the chosen filter in UserInfoConfig, with its own strength, and
 * then tells the listener the previous and new positions.
 */
public class FilterItemViewBinder extends ItemViewBinder<FilterItem, FilterItemViewBinder.Holder> {

    /**
     * This must be the adapter's own list in the same order, because adapter positions index into
     * it.
     */
    private final List<FilterItem> items;
    private final OnFilterSelectedListener listener;

    public FilterItemViewBinder(List<FilterItem> items, OnFilterSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_sense_filter, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull FilterItem item) {
        holder.name.setText(item.name);
        holder.itemView.setSelected(getPosition(holder) == UserInfoConfig.getInstance().senseFilter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int last = UserInfoConfig.getInstance().senseFilter;
                // The position is read when the tap happens, not captured at bind, so it stays
                // right after rows move.
                int current = getPosition(holder);
                FilterItem picked = items.get(current);
                UserInfoConfig.getInstance().updateSenseFilter(current, picked.strength, picked.model);
                // Called even when last equals current, which is the case when the user taps the
                // filter that is already chosen.
                listener.onFilterSelected(last, current);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
