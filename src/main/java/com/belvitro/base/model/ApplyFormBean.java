/*
 * Read-only holder of a shop application as the server returns it: contact and legal-person
 * details, business-licence data, three picture fields, the review status and the reviewer's
 * remark. It has getters only, so nothing in this class sets its fields.
 */
package com.belvitro.base.model;

/**
 * A saved enterprise (shop) application form. status: 1 under review, 2 approved, 9 rejected
 * (reviewRemark then says why).
 */
public class ApplyFormBean {

    private String contactTel;
    private String legalPersonName;
    private String legalPersonTel;
    private String legalPersonIdNo;
    private String businessLicenseCompanyName;
    private String businessLicenseSocialCreditCode;
    private String companyBusinessAddress;
    private String userCardFrontSidePic;
    private String userCardOtherSidePic;
    private String businessLicensePic;
    /**
     * An unset status stays at the int default 0, which is not one of the listed codes.
     */
    private int status;
    private String reviewRemark;

    public String getContactTel() {
        return contactTel;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getLegalPersonTel() {
        return legalPersonTel;
    }

    public String getLegalPersonIdNo() {
        return legalPersonIdNo;
    }

    public String getBusinessLicenseCompanyName() {
        return businessLicenseCompanyName;
    }

    public String getBusinessLicenseSocialCreditCode() {
        return businessLicenseSocialCreditCode;
    }

    public String getCompanyBusinessAddress() {
        return companyBusinessAddress;
    }

    public String getUserCardFrontSidePic() {
        return userCardFrontSidePic;
    }

    public String getUserCardOtherSidePic() {
        return userCardOtherSidePic;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public int getStatus() {
        return status;
    }

    public String getReviewRemark() {
        return reviewRemark;
    }
}
