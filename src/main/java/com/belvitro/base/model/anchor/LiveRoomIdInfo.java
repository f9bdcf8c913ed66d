package com.belvitro.base.model.anchor;

import java.util.List;

/**
 * Ids of the anchor's live room bookings.
 */
public class LiveRoomIdInfo {

    private List<Long> idList;

    public List<Long> getIdList() {
        return idList;
    }
}
