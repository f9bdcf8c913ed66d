/*
 * Wraps the article ids found by a search. getKolIds stores an empty ArrayList in place of null
 * and returns that, so its result is never null.
 */
package com.belvitro.base.model.kol;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索推荐和非搜索推荐时，根据条件搜索出来的的种草编号列表
 *
 */
public class GrassIndexs {

    /**
     * 搜索到的种草ID列表
     */
    private List<Long> kolIds;

    public List<Long> getKolIds() {
        if (kolIds == null) {
            kolIds = new ArrayList<>();
        }
        return kolIds;
    }

    public void setKolIds(List<Long> kolIds) {
        this.kolIds = kolIds;
    }
}
