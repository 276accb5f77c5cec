/*
 * Shows a list of strings in a RecyclerView, one inflated row per string, and reports the tapped
 * string to an optional listener. The caller builds it with the hosting Activity and the list,
 * then registers the listener with setOnItemClickListener. The list is held by reference, so its
 * current size gives getItemCount.
 */
package com.zero.xbzx.module.answer.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;

import java.util.ArrayList;

public class DialogRapidAdapter extends RecyclerView.Adapter<DialogRapidAdapter.ViewHolder> {

    private ArrayList<String> items;
    private Activity activity;

    public DialogRapidAdapter(Activity activity, ArrayList<String> items) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Package-private and may stay null, in which case taps are ignored.
     */
    DialogRapidAdapter.OnItemSelectedListener listener;

    private void onItemClicked(int index, View view){
        if (listener != null) {
            listener.onItemSelected(items.get(index));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DialogRapidAdapter.ViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        // The lambda keeps the position from this bind and looks the string up in items only when
        // the row is tapped.
        holder.itemView.setOnClickListener(view -> {
            onItemClicked(position, view);
        });
    }

    @Override
    @NonNull
    public DialogRapidAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_stock_revert_item, parent, false);
        return new DialogRapidAdapter.ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
