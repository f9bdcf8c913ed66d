package com.belvitro.base.model.goods.specification;

import java.util.List;

/**
 * A specification being edited for a goods (and sent when publishing it). tempId is an on-screen
 * id (specificationId * 10000) from which ids of newly added values are derived.
 */
public class NewGoodsSpecification {

    private int specificationId;
    private String name;
    private int tempId;
    private List<NewSpecificationValueInfo> specificationValueInfoList;

    public int getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(int specificationId) {
        this.specificationId = specificationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTempId() {
        return tempId;
    }

    public void setTempId(int tempId) {
        this.tempId = tempId;
    }

    public List<NewSpecificationValueInfo> getSpecificationValueInfoList() {
        return specificationValueInfoList;
    }

    public void setSpecificationValueInfoList(List<NewSpecificationValueInfo> specificationValueInfoList) {
        this.specificationValueInfoList = specificationValueInfoList;
    }
}
