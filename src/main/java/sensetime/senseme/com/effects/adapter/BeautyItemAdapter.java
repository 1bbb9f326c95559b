/*
 * Shows beauty items as icons in a RecyclerView with one selected position, which chooses the
 * selected icon and the view's selected state. All rows share a single click listener, and it
 * learns which row was tapped from the view tag. setSelectedPosition only stores the index and
 * redraws nothing, so the caller must notify the adapter before the change appears.
 */
package sensetime.senseme.com.effects.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sensetime.senseme.com.effects.R;
import sensetime.senseme.com.effects.view.BeautyItem;

/** Icon grid; the clicked view carries its position as tag. */
public class BeautyItemAdapter extends RecyclerView.Adapter<BeautyItemAdapter.Holder> {

    private final Context context;
    private final List<BeautyItem> items;
    private View.OnClickListener clickListener;
    /**
     * Starts at 0, so the first item shows as selected until told otherwise.
     */
    private int selectedPosition = 0;

    public BeautyItemAdapter(Context context, List<BeautyItem> items) {
        this.context = context;
        this.items = items;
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sense_beauty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The selected flag drives both the bitmap, through getIcon, and the view state, so a
        // selector drawable and the icon always agree.
        boolean selected = position == selectedPosition;
        holder.icon.setImageBitmap(items.get(position).getIcon(selected));
        holder.itemView.setSelected(selected);
        // The tag is the position at bind time, stored as an Integer. After an insert or move
        // without a rebind it can go stale.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_beauty_icon);
        }
    }
}
