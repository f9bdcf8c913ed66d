/*
 * Groups after-sale reasons into three AfterSaleReasonInfo lists: shipBefore, shipIng and shipEnd.
 * Each list is stored as given and stays null until set, and nothing here stops one reason from
 * appearing in several lists.
 */
package com.belvitro.base.model.order;

import java.util.List;

public class AfterSaleReasonResp {
    private List<AfterSaleReasonInfo> shipBefore;
    private List<AfterSaleReasonInfo> shipIng;
    private List<AfterSaleReasonInfo> shipEnd;

    public List<AfterSaleReasonInfo> getShipBefore() {
        return shipBefore;
    }

    public void setShipBefore(List<AfterSaleReasonInfo> shipBefore) {
        this.shipBefore = shipBefore;
    }

    public List<AfterSaleReasonInfo> getShipIng() {
        return shipIng;
    }

    public void setShipIng(List<AfterSaleReasonInfo> shipIng) {
        this.shipIng = shipIng;
    }

    public List<AfterSaleReasonInfo> getShipEnd() {
        return shipEnd;
    }

    public void setShipEnd(List<AfterSaleReasonInfo> shipEnd) {
        this.shipEnd = shipEnd;
    }
}
