package com.zero.xbzx.module.vip.model;

/**
 * One row of the Super VIP privilege list: a title with a highlighted part, a content line, a tag
 * and an optional note (an empty note hides the note and its arrow).
 */
public class PrivilegeItem {
    private final String text;
    private final String highlight;
    private final String content;
    private final String tag;
    private final String extra;
    /** Part of the note to highlight. */
    private final String extraHighlight;
    /** Where the note's arrow leads (a page link), empty when the row has none. */
    private final String link;

    public PrivilegeItem(String text, String highlight, String content, String tag, String extra,
                         String extraHighlight) {
        this(text, highlight, content, tag, extra, extraHighlight, "");
    }

    public PrivilegeItem(String text, String highlight, String content, String tag, String extra,
                         String extraHighlight, String link) {
        this.text = text;
        this.highlight = highlight;
        this.content = content;
        this.tag = tag;
        this.extra = extra;
        this.extraHighlight = extraHighlight;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getContent() {
        return content;
    }

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtraHighlight() {
        return extraHighlight;
    }

    public String getLink() {
        return link;
    }
}
