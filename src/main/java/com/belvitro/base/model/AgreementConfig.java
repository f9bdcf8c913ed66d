package com.belvitro.base.model;

/**
 * One agreement/about entry: key names it, value is the page address, remark its title.
 */
public class AgreementConfig {

    private String key;
    private String value;
    private String remark;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
