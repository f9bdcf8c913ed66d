/*
 * Holds system-wide settings as a flat bean: addresses, rule and help texts, payment type codes,
 * withdrawal fee values, role names keyed by string, and a server end time. Every field stands
 * alone behind a plain getter and setter with no validation, so the ranges given in the field
 * comments are not enforced here and callers must check them. Primitive fields read as 0 when
 * never set, and object fields read as null.
 */
package com.belvitro.base.model;

import java.util.List;
import java.util.Map;

public class SysConfigs {

    /**
     * List form of QR code addresses, kept alongside the single qrcode_url and qrcode_short_url
     * strings; all three are set separately and nothing keeps them consistent.
     */
    private List<String> qrcode_url_list;

    private List<String> applyNoticeInfoList;//快捷回复

    private int coopBoundMoney;//0：不需要 > 0 需，绑定供应链需要的充值金额

    /**
     * Stored as a raw long, with no unit conversion or range check here.
     */
    private long sysEndServerTime;//系统到时间

    private Map<String, String> sysRoleList;//角色名称 多语言名称

    private int signinscope;//签发范围 0=公开,1=私有

    private String qrcode_url;//二维码地址

    private String qrcode_short_url;//二维码短地址

    private String faqurl;//帮助页

    private String platformRules;//平台规则

    /**
     * Integer codes rather than an enum, so an unknown code passes through unchanged and consumers
     * must handle it.
     */
    private List<Integer> payTypeList;//支付方式，1：微信（旧），2：支付宝，3：微信（新），4：线下转账

    private long platformImId;//平台客服聊天app 的ID

    /**
     * Held as an int, so only whole-number percentages fit; a rate such as 2.5 cannot be stored in
     * this field.
     */
    private int withdrawLimit;//「提现手续费」 0 < = x < 100，对不满足提现条件的卖家（组织），每次提现收取此 % 手续费

    /**
     * Unlike withdrawLimit this is a double, so it keeps fractions; the rounding up its comment
     * describes is not done here, so a stored 2.3 must be turned into 3 by whoever charges it.
     */
    private double withdrawServiceCharge;//「开通钻卖」服务费 0 < = x < 10，对不满足提现条件的卖家（组织），每次提现收取此固定服务费，实际收取的手续费是向上取整

    private String uploadfilewebsiteurl;

    private String ossurl;

    /**
     * Free text like platformRules, stored and returned as is.
     */
    private String legalProvisions;

    public String getOssurl() {
        return ossurl;
    }

    public void setOssurl(String ossurl) {
        this.ossurl = ossurl;
    }

    public String getUploadfilewebsiteurl() {
        return uploadfilewebsiteurl;
    }

    public void setUploadfilewebsiteurl(String uploadfilewebsiteurl) {
        this.uploadfilewebsiteurl = uploadfilewebsiteurl;
    }

    public double getWithdrawServiceCharge() {
        return withdrawServiceCharge;
    }

    public void setWithdrawServiceCharge(double withdrawServiceCharge) {
        this.withdrawServiceCharge = withdrawServiceCharge;
    }

    public int getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setWithdrawLimit(int withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }

    public long getPlatformImId() {
        return platformImId;
    }

    public void setPlatformImId(long platformImId) {
        this.platformImId = platformImId;
    }

    public List<Integer> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<Integer> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public String getFaqurl() {
        return faqurl;
    }

    public void setFaqurl(String faqurl) {
        this.faqurl = faqurl;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getQrcode_short_url() {
        return qrcode_short_url;
    }

    public void setQrcode_short_url(String qrcode_short_url) {
        this.qrcode_short_url = qrcode_short_url;
    }

    public int getSigninscope() {
        return signinscope;
    }

    public void setSigninscope(int signinscope) {
        this.signinscope = signinscope;
    }

    /**
     * Returns the live map rather than a copy, so edits by a caller change this config object.
     */
    public Map<String, String> getSysRoleList() {
        return sysRoleList;
    }

    public void setSysRoleList(Map<String, String> sysRoleList) {
        this.sysRoleList = sysRoleList;
    }

    public long getSysEndServerTime() {
        return sysEndServerTime;
    }

    public void setSysEndServerTime(long sysEndServerTime) {
        this.sysEndServerTime = sysEndServerTime;
    }

    public int getCoopBoundMoney() {
        return coopBoundMoney;
    }

    public void setCoopBoundMoney(int coopBoundMoney) {
        this.coopBoundMoney = coopBoundMoney;
    }



    public String getPlatformRules() {
        return platformRules;
    }

    public void setPlatformRules(String platformRules) {
        this.platformRules = platformRules;
    }

    public String getLegalProvisions() {
        return legalProvisions;
    }

    public void setLegalProvisions(String legalProvisions) {
        this.legalProvisions = legalProvisions;
    }

    public List<String> getApplyNoticeInfoList() {
        return applyNoticeInfoList;
    }

    public void setApplyNoticeInfoList(List<String> applyNoticeInfoList) {
        this.applyNoticeInfoList = applyNoticeInfoList;
    }

    /**
     * Returns the stored list itself; a null list means the value was never set.
     */
    public List<String> getQrcode_url_list() {
        return qrcode_url_list;
    }

    public void setQrcode_url_list(List<String> qrcode_url_list) {
        this.qrcode_url_list = qrcode_url_list;
    }
}
