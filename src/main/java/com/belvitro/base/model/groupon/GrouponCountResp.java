package com.belvitro.base.model.groupon;

/**
 * How many group-buys the shop has.
 */
public class GrouponCountResp {

    private int count;

    public int getCount() {
        return count;
    }
}
