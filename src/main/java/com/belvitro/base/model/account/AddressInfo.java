/*
 * Address model with accessors for the name, contact details, postcode and the three area levels.
 * It adds three derived views: getAddress joins the area names and detail for display, getTempId
 * picks the most specific area id, and isDefault/setAsDefault read and write the purpose code. The
 * billing default is kept separately in hasDefault, so the two flags are set and cleared
 * independently.
 */
package com.belvitro.base.model.account;

/**
 * A delivery or billing address. province/city/area are the names of the chosen areas and
 * provinceid/cityid/areaid their ids. purpose 1 marks the default delivery address; hasDefault is
 * the default flag of a billing address.
 */
public class AddressInfo {

    /**
     * The only purpose value with a meaning here; any other value reads as not default.
     */
    private static final int PURPOSE_DEFAULT = 1;

    /**
     * The id has no setter, so an address built in code keeps 0.
     */
    private long id;
    private String firstName;
    private String lastName;
    private String phone;
    private String email;
    private String zip;
    private String province;
    private long provinceid;
    private String city;
    private long cityid;
    private String area;
    private long areaid;
    private String detail;
    private int purpose;
    private boolean hasDefault;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(long provinceid) {
        this.provinceid = provinceid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCityid() {
        return cityid;
    }

    public void setCityid(long cityid) {
        this.cityid = cityid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getAreaid() {
        return areaid;
    }

    public void setAreaid(long areaid) {
        this.areaid = areaid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The full address: province, city, area and detail joined by spaces, skipping empty parts.
     */
    public String getAddress() {
        StringBuilder sb = new StringBuilder();
        // Example: province "A", city null, area "" and detail "12 Road" give "A 12 Road".
        for (String part : new String[]{province, city, area, detail}) {
            if (part != null && !part.isEmpty()) {
                // A space goes only between parts, never at the start or end; if every part is
                // empty the result is "".
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * The most specific area chosen (area, else city, else province id), the one delivery is
     * checked against.
     */
    public long getTempId() {
        // 0 means not chosen. Example: areaid 0, cityid 7, provinceid 3 returns 7; all three 0
        // returns 0.
        if (areaid != 0) {
            return areaid;
        }
        return cityid != 0 ? cityid : provinceid;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public boolean isDefault() {
        return purpose == PURPOSE_DEFAULT;
    }

    public void setAsDefault() {
        // Sets only the delivery default; hasDefault is left unchanged.
        this.purpose = PURPOSE_DEFAULT;
    }

    public boolean isHasDefault() {
        return hasDefault;
    }

    public void setHasDefault(boolean hasDefault) {
        this.hasDefault = hasDefault;
    }
}
