package com.belvitro.mine.model;

import java.util.List;

/**
 * Ids of one page of balance log entries.
 */
public class BillRsp {

    private List<Long> idList;

    public List<Long> getIdList() {
        return idList;
    }
}
