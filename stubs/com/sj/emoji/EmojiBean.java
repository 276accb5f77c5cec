// Stand-in for com.sj.emoji.EmojiBean of the XhsEmoticonsKeyboard emoji library (not served by the
// registry): one emoji of the keyboard, as its icon and the emoji text it inserts.
package com.sj.emoji;

import java.io.Serializable;

public class EmojiBean implements Serializable {

    /** Drawable resource of the emoji's icon. */
    public int icon;

    /** The emoji text (its Unicode characters). */
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
