/*
 * Carries one specification entry: its name and numeric id, a sort order value and a position
 * index. Each is read and written only through its getter and setter, with no checks.
 */
package com.belvitro.base.model.goods.specification;

public class GoodsSpecificationConfig {

    private String specificationName;

    private int specificationId;

    /**
     * Stored as given; this class neither sorts by it nor checks its range, so any ordering is up
     * to callers.
     */
    private int sortOrder;

    /**
     * 标签位置
     */
    private int tempPosition;

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    public int getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(int specificationId) {
        this.specificationId = specificationId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getTempPosition() {
        return tempPosition;
    }

    public void setTempPosition(int tempPosition) {
        this.tempPosition = tempPosition;
    }
}
