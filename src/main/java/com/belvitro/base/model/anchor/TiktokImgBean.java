package com.belvitro.base.model.anchor;

/**
 * One TikTok screenshot of a channel-shop application: its slot (type 1, 2 or 3) and address.
 */
public class TiktokImgBean {

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
