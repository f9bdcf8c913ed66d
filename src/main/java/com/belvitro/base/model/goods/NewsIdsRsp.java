/*
 * Wraps the list of user post ids returned by an update query. Its getter never returns null.
 */
package com.belvitro.base.model.goods;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：查询更新的信息
 */

public class NewsIdsRsp {

    /**
     * 用户动态 Ids
     */
    private List<Long> userPostIds;

    /**
     * Creates and stores an empty list on first access when none was set, so later adds persist.
     */
    public List<Long> getUserPostIds() {
        if (userPostIds == null) {
            userPostIds = new ArrayList<>();
        }
        return userPostIds;
    }

    public void setUserPostIds(List<Long> userPostIds) {
        this.userPostIds = userPostIds;
    }
}
