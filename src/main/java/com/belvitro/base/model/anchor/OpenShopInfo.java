/*
 * Carries one saved channel-shop application as read-only data. Every field has only a getter, so
 * nothing here changes an instance once it is filled. Which TikTok fields matter depends on
 * rtoChannelId, as the class comment sets out.
 */
package com.belvitro.base.model.anchor;

import java.util.List;

/**
 * A channel-shop application as saved. status: 1 under review, 2 approved, 9 rejected.
 * rtoChannelId 1 is TikTok (then the tiktok* fields and screenshots apply), 9 another platform
 * named in rtoChannelName.
 */
public class OpenShopInfo {

    /**
     * This id is a String, unlike the numeric ids used in the rest of this model.
     */
    private String id;
    /**
     * Nothing here limits it to the listed codes; any int is returned as stored.
     */
    private int status;
    private long addTime;
    private String contactUserName;
    private String contactTel;
    private String applyResone;
    /**
     * applyPicList holds bare picture strings, while tiktokScreenshotList pairs each screenshot
     * with its slot type.
     */
    private List<String> applyPicList;
    private long rtoChannelId;
    private String rtoChannelName;
    private boolean hasTiktokLiveExp;
    private String tiktokUserName;
    /**
     * The TikTok counts are Strings, so they are shown as given and must be parsed before any
     * arithmetic.
     */
    private String tiktokNum;
    private String tiktokUid;
    private String tiktokLikeNum;
    private String tiktokFansNum;
    private List<TiktokImgBean> tiktokScreenshotList;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getContactUserName() {
        return contactUserName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getApplyResone() {
        return applyResone;
    }

    public List<String> getApplyPicList() {
        return applyPicList;
    }

    public long getRtoChannelId() {
        return rtoChannelId;
    }

    public String getRtoChannelName() {
        return rtoChannelName;
    }

    public boolean getHasTiktokLiveExp() {
        return hasTiktokLiveExp;
    }

    public String getTiktokUserName() {
        return tiktokUserName;
    }

    public String getTiktokNum() {
        return tiktokNum;
    }

    public String getTiktokUid() {
        return tiktokUid;
    }

    public String getTiktokLikeNum() {
        return tiktokLikeNum;
    }

    public String getTiktokFansNum() {
        return tiktokFansNum;
    }

    public List<TiktokImgBean> getTiktokScreenshotList() {
        return tiktokScreenshotList;
    }
}
