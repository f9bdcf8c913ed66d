/*
 * Holds one page of goods comments for a response: the list of comment entries, a flag for whether
 * another page follows, and a total count that is kept apart from the list's size.
 */
package com.belvitro.base.model.goods.comment;

import java.util.List;

public class GoodsCommentListResp {

    private List<GoodsCommentInfo> list;

    private boolean hasnextpage;

    private long total;

    public List<GoodsCommentInfo> getList() {
        return list;
    }

    public void setList(List<GoodsCommentInfo> list) {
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
