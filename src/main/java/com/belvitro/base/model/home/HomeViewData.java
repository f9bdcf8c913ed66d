/*
 * Describes one section of a home view: numeric type and position codes, a name, an end time, a
 * show flag, and three lists holding liked ids, activities and goods. Each of the three list
 * getters creates and keeps an empty ArrayList when its field is null, so callers can add to the
 * result without a null check. A setter can still store null, and the next get then replaces it
 * with an empty list.
 */
package com.belvitro.base.model.home;

import com.belvitro.base.model.goods.GoodsDetails;

import java.util.ArrayList;
import java.util.List;

public class HomeViewData {

    private int type;

    private int posType;

    private String typeName;

    private List<Long> likeIds;

    private List<ActivityDoData> activityInfoList;

    private long endTime;

    private boolean hasShowGoods;

    private List<GoodsDetails> likeGoods;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getPosType() {
        return posType;
    }

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public boolean isHasShowGoods() {
        return hasShowGoods;
    }

    public void setHasShowGoods(boolean hasShowGoods) {
        this.hasShowGoods = hasShowGoods;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the new list in the field before returning it, so items a caller adds to the returned
     * list stay on this object.
     */
    public List<ActivityDoData> getActivityInfoList() {
        if (activityInfoList == null) {
            activityInfoList = new ArrayList<>();
        }
        return activityInfoList;
    }

    public void setActivityInfoList(List<ActivityDoData> activityInfoList) {
        this.activityInfoList = activityInfoList;
    }

    public List<Long> getLikeIds() {
        if (likeIds == null) {
            likeIds = new ArrayList<>();
        }
        return likeIds;
    }

    public void setLikeIds(List<Long> likeIds) {
        this.likeIds = likeIds;
    }

    /**
     * Uses the same lazy pattern as the other list getters. likeGoods and likeIds are separate
     * lists, and nothing here keeps their contents matched.
     */
    public List<GoodsDetails> getLikeGoods() {
        if (likeGoods == null) {
            likeGoods = new ArrayList<>();
        }
        return likeGoods;
    }

    public void setLikeGoods(List<GoodsDetails> likeGoods) {
        this.likeGoods = likeGoods;
    }
}
