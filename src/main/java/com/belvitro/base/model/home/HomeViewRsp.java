/*
 * Top-level home view response that wraps a list of sections. getHomeDataList stores an empty
 * ArrayList when the field is null and returns that, so the getter never returns null.
 */
package com.belvitro.base.model.home;

import java.util.ArrayList;
import java.util.List;

public class HomeViewRsp {

    private List<HomeViewData> homeDataList;

    public List<HomeViewData> getHomeDataList() {
        if (homeDataList == null) {
            homeDataList = new ArrayList<>();
        }
        return homeDataList;
    }

    public void setHomeDataList(List<HomeViewData> homeDataList) {
        this.homeDataList = homeDataList;
    }
}
