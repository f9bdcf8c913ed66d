package com.belvitro.im.widget.chatinput.model;

/**
 * One entry of the emoji panel. emojiText is the code that goes into the message text; name is
 * what the panel shows for an entry without an icon.
 */
public class EaseEmojicon {

    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    private int icon;
    private String iconPath;
    private String emojiText;
    private String name;

    public EaseEmojicon(int icon, String iconPath, String emojiText, String name) {
        this.icon = icon;
        this.iconPath = iconPath;
        this.emojiText = emojiText;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }
}
