/*
 * Holds one account record as plain fields. It has no ObjectBox annotations, so ObjectBox does not
 * store it as an entity. The login account and area code can only be read here. The e-mail and the
 * Facebook and Google ids can be read and replaced. The user id, nickname, birthday and gender can
 * only be written.
 */
package com.belvitro.base.model.account;

/**
 * The account record of the sign-in service: login account (phone) with its country code, e-mail,
 * linked Facebook/Google ids, and the profile fields sent when registering.
 */
public class RegisterUserInfo {

    private long userid;
    private String account;
    private String internationalareacode;
    private String email;
    private String facebookid;
    private String googleid;
    private String nickname;
    private String birthday;
    /**
     * No range is checked; any int is kept as given.
     */
    private int gender;

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getAccount() {
        return account;
    }

    public String getInternationalareacode() {
        return internationalareacode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookid() {
        return facebookid;
    }

    public void setFacebookid(String facebookid) {
        this.facebookid = facebookid;
    }

    public String getGoogleid() {
        return googleid;
    }

    public void setGoogleid(String googleid) {
        this.googleid = googleid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
