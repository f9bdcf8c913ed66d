package com.belvitro.base.model.anchor;

import java.io.Serializable;
import java.util.List;

/**
 * A live venue (base) an anchor can book: name, full address, description and pictures. Passed
 * between screens as a Serializable extra.
 */
public class LiveLocListInfo implements Serializable {

    private long id;
    private String name;
    private String fullAddressInfo;
    private String des;
    private List<String> locPicList;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullAddressInfo() {
        return fullAddressInfo;
    }

    public String getDes() {
        return des;
    }

    public List<String> getLocPicList() {
        return locPicList;
    }
}
