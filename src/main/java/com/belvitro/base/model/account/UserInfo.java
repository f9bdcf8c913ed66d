/*
 * Holds a user profile as an ObjectBox entity keyed by the server's user id, so storing a fetched
 * profile again under the same id replaces the earlier row. The editable profile fields have
 * setters: nickname, account, avatar, sign, gender, region and birthday. Counts, auth record ids,
 * the IM password, the registration flag and the rate stars have only getters here. Nothing is
 * validated or derived: every accessor returns the field as stored, and unset numbers and flags
 * read as 0 or false.
 */
package com.belvitro.base.model.account;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The signed-in user's profile (also other users' public profiles from the server), kept in
 * ObjectBox under the server's user id. Rate stars are the shop's average scores.
 */
@Entity
public class UserInfo {

    /**
     * Public and assignable, so the caller can write the server's user id here directly before a
     * put.
     */
    @Id(assignable = true)
    public long id;
    /**
     * Unlike the other fields this one is package-private, not private; code outside the package
     * reaches it only through getNickname and setNickname.
     */
    String nickname;
    private String account;
    private String avatar;
    private String personalsign;
    private int gender;
    private String gendername;
    private String thirdImPassword;
    /**
     * fansNum is an int but followerNum is a String, so callers must format or parse the two
     * counts differently.
     */
    private int fansNum;
    private String followerNum;
    private boolean nicknameisupdate;
    /**
     * These ids are primitive longs, so a record the server did not send reads as 0 and cannot be
     * told apart from an id of 0.
     */
    private long userRealAuthInfoId;
    private long userChannelShopAuthInfoId;
    private long userShopRealAuthInfoId;
    /**
     * Of the long fields, only this one has a setter; an unset value reads as 0.
     */
    private long aggreeOpenShopTime;
    private boolean newRegUser;
    private String provincename;
    private String cityname;
    private String areaname;
    private String birthday;
    /**
     * All four values are kept as received. avgRateStar is stored, not computed from the other
     * three, so it may differ from their mean.
     */
    private float goodsRateStar;
    private float logisticsRateStar;
    private float customerRateStar;
    private float avgRateStar;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPersonalsign() {
        return personalsign;
    }

    public void setPersonalsign(String personalsign) {
        this.personalsign = personalsign;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGendername() {
        return gendername;
    }

    public void setGendername(String gendername) {
        this.gendername = gendername;
    }

    public String getThirdImPassword() {
        return thirdImPassword;
    }

    public int getFansNum() {
        return fansNum;
    }

    public String getFollowerNum() {
        return followerNum;
    }

    public boolean isNicknameisupdate() {
        return nicknameisupdate;
    }

    public long getUserRealAuthInfoId() {
        return userRealAuthInfoId;
    }

    public long getUserChannelShopAuthInfoId() {
        return userChannelShopAuthInfoId;
    }

    public long getUserShopRealAuthInfoId() {
        return userShopRealAuthInfoId;
    }

    public long getAggreeOpenShopTime() {
        return aggreeOpenShopTime;
    }

    public void setAggreeOpenShopTime(long aggreeOpenShopTime) {
        this.aggreeOpenShopTime = aggreeOpenShopTime;
    }

    public boolean isNewRegUser() {
        return newRegUser;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public float getGoodsRateStar() {
        return goodsRateStar;
    }

    public float getLogisticsRateStar() {
        return logisticsRateStar;
    }

    public float getCustomerRateStar() {
        return customerRateStar;
    }

    public float getAvgRateStar() {
        return avgRateStar;
    }
}
