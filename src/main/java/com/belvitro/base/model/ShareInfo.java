/*
 * Holds three share strings, sendPwd, sendH5Url and miniProgramPath. Each is null until set and is
 * stored as given, with no validation.
 */
package com.belvitro.base.model;

public class ShareInfo {

    private String sendPwd;

    private String sendH5Url;

    private String miniProgramPath;

    public String getSendPwd() {
        return sendPwd;
    }

    public void setSendPwd(String sendPwd) {
        this.sendPwd = sendPwd;
    }

    public String getSendH5Url() {
        return sendH5Url;
    }

    public void setSendH5Url(String sendH5Url) {
        this.sendH5Url = sendH5Url;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }
}
