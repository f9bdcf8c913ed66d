package com.belvitro.base.model.goods.specification;

import com.belvitro.base.widget.picture.MediaInfo;

/**
 * A specification value being edited: its text, its picture address, and the picture picked on
 * screen that still has to be uploaded (mediaInfo).
 */
public class NewSpecificationValueInfo {

    private long id;
    private String value;
    private String picUrl;
    private MediaInfo mediaInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
