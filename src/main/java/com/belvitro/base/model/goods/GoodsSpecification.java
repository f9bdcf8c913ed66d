package com.belvitro.base.model.goods;

import java.io.Serializable;
import java.util.List;

/**
 * One specification of a goods (e.g. colour) with its values.
 */
public class GoodsSpecification implements Serializable {

    private int specificationId;
    private String name;
    private List<SpecificationValueInfo> specificationValueInfoList;

    public int getSpecificationId() {
        return specificationId;
    }

    public String getName() {
        return name;
    }

    public List<SpecificationValueInfo> getSpecificationValueInfoList() {
        return specificationValueInfoList;
    }

    /**
     * One value of a specification (e.g. "red"), with an optional picture. click is set on screen
     * when the value can be picked together with the values already chosen.
     */
    public static class SpecificationValueInfo implements Serializable {

        private long id;
        private String value;
        private String picUrl;
        private boolean click;

        public long getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
