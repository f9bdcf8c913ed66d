/*
 * Holds one page of post comments: the PostInfo list, whether another page follows, and a total
 * count.
 */
package com.belvitro.base.model.news;

import java.util.List;

public class PostCommentListResp {
    private List<PostInfo> list;

    private boolean hasnextpage;
    /**
     * total is a long kept apart from list.size(), and nothing here checks that the two agree;
     * list stays null until set.
     */
    private long total;

    public List<PostInfo> getList() {
        return list;
    }

    public void setList(List<PostInfo> list) {
        this.list = list;
    }

    public boolean isHasnextpage() {
        return hasnextpage;
    }

    public void setHasnextpage(boolean hasnextpage) {
        this.hasnextpage = hasnextpage;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
