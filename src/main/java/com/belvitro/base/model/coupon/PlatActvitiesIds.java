/*
 * Holds a list of Integer activity ids. The getter creates and stores an empty list when none is
 * set, so it never returns null.
 */
package com.belvitro.base.model.coupon;

import java.util.ArrayList;
import java.util.List;

public class PlatActvitiesIds {
    private List<Integer> activityIds;

    public List<Integer> getActivityIds() {
        if(activityIds == null){
            activityIds = new ArrayList<>();
        }
        return activityIds;
    }

    public void setActivityIds(List<Integer> activityIds) {
        this.activityIds = activityIds;
    }
}
