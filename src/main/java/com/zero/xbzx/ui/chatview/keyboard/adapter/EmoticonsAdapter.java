/*
 * Shows the emoji it was given in a grid and adds one delete key after the last emoji. For 80
 * emoji, positions 0 to 79 are emoji, 80 is the delete key, and getItemCount returns 81. Each cell
 * is a plain TextView holding the emoji text. A tap sends the emoji, or null with isDelBtn true
 * for the delete key, to the listener with ACTION_INSERT.
 */
package com.zero.xbzx.ui.chatview.keyboard.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.emoji.EmojiBean;
import com.zero.xbzx.ui.chatview.keyboard.interfaces.EmoticonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel: a grid of emoji, each drawn from its text, followed by a delete key. Taps
 * go to the EmoticonClickListener (the delete key with a null emoticon and isDelBtn true).
 */
public class EmoticonsAdapter extends RecyclerView.Adapter<EmoticonsAdapter.Holder> {

    /** Text of the delete key. */
    private static final String DELETE_KEY = "\u232B";
    /**
     * Sent as the action type for every tap, including the delete key.
     */
    public static final int ACTION_INSERT = 1;

    private final List<EmojiBean> emojis = new ArrayList<>();
    private final EmoticonClickListener<Object> listener;

    /**
     * The raw listener is stored as EmoticonClickListener<Object> so that an EmojiBean can be
     * passed to it without a cast.
     */
    @SuppressWarnings("unchecked")
    public EmoticonsAdapter(Context context, List<EmojiBean> emojis, EmoticonClickListener listener) {
        if (emojis != null) {
            this.emojis.addAll(emojis);
        }
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 44 dp is converted to pixels for the screen density, so cells keep the same physical
        // height on every device.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                parent.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The position one past the last emoji is the delete key.
        boolean isDelete = position == emojis.size();
        holder.text.setText(isDelete ? DELETE_KEY : emojis.get(position).emoji);
        holder.text.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The position is read again at tap time instead of using the bound one, because a
            // recycled holder can show another item. NO_POSITION, while the holder is being
            // removed or laid out, ignores the tap.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            if (at == emojis.size()) {
                listener.onEmoticonClick(null, ACTION_INSERT, true);
            } else {
                listener.onEmoticonClick(emojis.get(at), ACTION_INSERT, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra item is the delete key, so an empty list still shows it.
        return emojis.size() + 1;
    }
}
