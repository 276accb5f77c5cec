package com.zero.xbzx.ui.chatview.keyboard.data;

/**
 * One entry of the function panel under the chat input (photo, camera, video call...). id is
 * what the click listener receives; a disabled entry shows its icon but ignores taps.
 */
public class AppBean {

    private final int id;
    private int icon;
    private final String name;
    private boolean enable;

    public AppBean(int id, int icon, String name, boolean enable) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
