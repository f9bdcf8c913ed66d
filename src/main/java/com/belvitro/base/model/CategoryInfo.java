package com.belvitro.base.model;

/**
 * A women's-wear category shown as a picture; its id and name open the category search.
 */
public class CategoryInfo {

    private int id;
    private String name;
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
