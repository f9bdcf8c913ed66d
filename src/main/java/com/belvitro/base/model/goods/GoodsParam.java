package com.belvitro.base.model.goods;

import java.io.Serializable;

/**
 * One parameter line of a goods (name and value, e.g. "Material" / "Cotton").
 */
public class GoodsParam implements Serializable {

    private String paramName;
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
