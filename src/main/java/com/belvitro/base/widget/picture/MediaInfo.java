package com.belvitro.base.widget.picture;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked file (LocalMedia fields) plus the url it got on the server once uploaded.
 * tiktokType tags which slot of a form the file belongs to; file marks an entry still to upload.
 */
public class MediaInfo extends LocalMedia {

    private String url;
    private int tiktokType;
    private boolean file;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTiktokType() {
        return tiktokType;
    }

    public void setTiktokType(int tiktokType) {
        this.tiktokType = tiktokType;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }
}
