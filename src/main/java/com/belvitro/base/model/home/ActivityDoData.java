package com.belvitro.base.model.home;

import com.belvitro.base.model.goods.GoodsDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity (banner, category, group-buy or flash sale) of a home page section, with its picture
 * and, once loaded, its goods. jumpType: 1 opens the activity's goods search, 2 the category page.
 */
public class ActivityDoData {

    private long id;
    private String name;
    private String activityPictures;
    private int jumpType;
    private long startTime;
    private List<GoodsDetails> goodsDetails;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActivityPictures() {
        return activityPictures;
    }

    public int getJumpType() {
        return jumpType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Never returns null: empty until the goods are loaded.
     */
    public List<GoodsDetails> getGoodsDetails() {
        if (goodsDetails == null) {
            goodsDetails = new ArrayList<>();
        }
        return goodsDetails;
    }

    public void setGoodsDetails(List<GoodsDetails> goodsDetails) {
        this.goodsDetails = goodsDetails;
    }
}
