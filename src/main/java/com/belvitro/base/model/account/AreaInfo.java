package com.belvitro.base.model.account;

import java.util.List;

/**
 * A node of the area tree (province, city, area) with its children in subSysChinaList.
 * hasDelivery tells whether goods can be delivered there. parentList is set on screen only: the
 * list this node was picked from. Also used as a plain id/name pair in picker dialogs.
 */
public class AreaInfo {

    private long id;
    private String name;
    private boolean hasDelivery;
    private List<AreaInfo> subSysChinaList;
    private List<AreaInfo> parentList;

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

    public boolean isHasDelivery() {
        return hasDelivery;
    }

    public List<AreaInfo> getSubSysChinaList() {
        return subSysChinaList;
    }

    public void setSubSysChinaList(List<AreaInfo> subSysChinaList) {
        this.subSysChinaList = subSysChinaList;
    }

    public List<AreaInfo> getParentList() {
        return parentList;
    }

    public void setParentList(List<AreaInfo> parentList) {
        this.parentList = parentList;
    }
}
