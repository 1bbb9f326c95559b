/*
 * Binds BaseInfoModel items in a MultiType list. Each item becomes an item_other_base_info row,
 * and its title and content texts are set straight from the model's two fields. The ViewHolder
 * looks up both text views once, when the row is made, so binding a reused row only sets text.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.liaotian.jiaoyou.R;
import com.zenlemex.chatapp.friends.model.BaseInfoModel;

import me.drakeet.multitype.ItemViewBinder;

/** A basic-info row: the item's name and its value. */
public class OtherBaseInfoItemViewBinder extends ItemViewBinder<BaseInfoModel, OtherBaseInfoItemViewBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_other_base_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BaseInfoModel item) {
        holder.tvTitle.setText(item.title);
        holder.tvContent.setText(item.content);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
