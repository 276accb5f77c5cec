package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sj.emoji.EmojiBean;
import com.zero.xbzx.ui.chatview.keyboard.adapter.EmoticonsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.interfaces.EmoticonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the chat inputs: the emoticon panel's adapter, inserting and deleting
 * emoticons in the input field, and showing message text. Emoticons are Unicode emoji, so they
 * are stored and shown as plain text.
 */
public class SimpleCommonUtils {

    /** The emoji of the panel: the Unicode "emoticons" block, U+1F600 to U+1F64F. */
    private static final int EMOJI_FIRST = 0x1F600;
    private static final int EMOJI_LAST = 0x1F64F;

    private SimpleCommonUtils() {
    }

    /**
     * Makes the field a multi-line chat input that grows up to four lines.
     */
    public static void initEmoticonsEditText(EditText et) {
        if (et == null) {
            return;
        }
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        et.setMaxLines(4);
        et.setHorizontallyScrolling(false);
    }

    public static List<EmojiBean> getDefaultEmojis() {
        List<EmojiBean> list = new ArrayList<>();
        for (int cp = EMOJI_FIRST; cp <= EMOJI_LAST; cp++) {
            list.add(new EmojiBean(0, new String(Character.toChars(cp))));
        }
        return list;
    }

    public static EmoticonsAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        return new EmoticonsAdapter(context, getDefaultEmojis(), listener);
    }

    /**
     * A listener that types the tapped emoji at the cursor of et, and deletes before the cursor
     * for the delete key.
     */
    public static EmoticonClickListener getCommonEmoticonClickListener(final EditText et) {
        return (EmoticonClickListener<Object>) (o, actionType, isDelBtn) -> {
            if (isDelBtn) {
                delClick(et);
                return;
            }
            if (o instanceof EmojiBean) {
                String content = ((EmojiBean) o).emoji;
                if (content == null || et.getText() == null) {
                    return;
                }
                int index = Math.max(0, et.getSelectionStart());
                et.getText().insert(index, content);
            }
        };
    }

    /**
     * Deletes the character (a whole emoji) before the cursor, as the backspace key does.
     */
    public static void delClick(EditText et) {
        if (et == null) {
            return;
        }
        et.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        et.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Shows message text that may contain emoticons.
     */
    public static void spannableEmoticonFilter(TextView tv, String content) {
        if (tv == null) {
            return;
        }
        tv.setText(content == null ? "" : content);
    }
}
