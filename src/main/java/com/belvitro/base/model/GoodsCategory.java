package com.belvitro.base.model;

import java.util.List;

/**
 * A goods category with its child categories (null or empty for a leaf).
 */
public class GoodsCategory {

    private long id;
    private String name;
    private List<GoodsCategory> subCategory;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsCategory> getSubCategory() {
        return subCategory;
    }
}
