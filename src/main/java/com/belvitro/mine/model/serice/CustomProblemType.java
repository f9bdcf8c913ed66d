/*
 * Holds a category's name, icon and question list, which are read-only here, plus expan, the only
 * field with a setter.
 */
package com.belvitro.mine.model.serice;

import java.util.List;

/**
 * A help-center category with its questions. expan is the on-screen expanded state.
 */
public class CustomProblemType {

    private String name;
    private String icon;
    private List<CustomProblem> resCustomerProblemCfgList;
    /**
     * Starts false and changes only through setExpan.
     */
    private boolean expan;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<CustomProblem> getResCustomerProblemCfgList() {
        return resCustomerProblemCfgList;
    }

    public boolean isExpan() {
        return expan;
    }

    public void setExpan(boolean expan) {
        this.expan = expan;
    }
}
