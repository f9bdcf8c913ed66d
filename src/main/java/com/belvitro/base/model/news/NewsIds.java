/*
 * Wraps the list of user post IDs.
 */
package com.belvitro.base.model.news;

import java.util.ArrayList;
import java.util.List;

public class NewsIds{
    private List<Long> userPostIds;//动态消息id

    public List<Long> getUserPostIds() {
        // The getter creates and stores an empty ArrayList on first read, so callers never get
        // null back, even after setUserPostIds(null).
        if (userPostIds==null){
            userPostIds = new ArrayList<>();
        }
        return userPostIds;
    }

    public void setUserPostIds(List<Long> userPostIds) {
        this.userPostIds = userPostIds;
    }
}
