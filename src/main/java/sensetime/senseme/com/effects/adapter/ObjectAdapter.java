/*
 * Lists object items by name in a RecyclerView and reuses the filter cell layout, with one
 * selected position. All rows share one click listener, and it finds the tapped row through the
 * view tag. setSelectedPosition only stores the index, so the caller must notify the adapter
 * before the change appears.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sensetime.senseme.com.effects.R;
import sensetime.senseme.com.effects.view.ObjectItem;

/** Object-tracking menu; the clicked view carries its position as tag. */
public class ObjectAdapter extends RecyclerView.Adapter<ObjectAdapter.Holder> {

    private final List<ObjectItem> items;
    private final Context context;
    private View.OnClickListener clickListener;
    /**
     * -1 matches no row, so nothing shows as selected until a position is set.
     */
    private int selectedPosition = -1;

    public ObjectAdapter(List<ObjectItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sense_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(items.get(position).name);
        holder.itemView.setSelected(position == selectedPosition);
        // The tag is the position at bind time, boxed as an Integer, and the shared listener reads
        // it to learn which row was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
