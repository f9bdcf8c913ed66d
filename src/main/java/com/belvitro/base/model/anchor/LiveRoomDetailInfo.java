/*
 * Serializable holder of one live-room booking's details. It keeps numeric ids for the booking and
 * location, the room number, and the date and start/end times as strings. It also keeps texts for
 * room, sample and sign status, plus two int sign fields. It has no logic: each getter returns its
 * field and each setter replaces it.
 */
package com.belvitro.base.model.anchor;

import java.io.Serializable;

/**
 * 直播间详情
 */
public class LiveRoomDetailInfo implements Serializable {

    /**
     * Int fields default to 0 when never set, so a 0 cannot be told apart from a missing value.
     */
    private int liveBookId;
    private String liveLocName;
    private int liveLocId;
    private String liveRoomNo;
    /**
     * Date and times stay in whatever text form they are set in; nothing here parses them or
     * checks that start comes before end.
     */
    private String liveDate;
    private String liveStartTime;
    private String liveEndTime;
    /**
     * The status-name strings are held apart from the int fields hasSign and signStatus; setting
     * one never updates the other.
     */
    private String liveRoomStatusName;
    private String sampleStatusName;
    private String signStatusName;
    private String signStatusRemark;
    private int hasSign;
    private int signStatus;

    public int getLiveBookId() {
        return liveBookId;
    }

    public void setLiveBookId(int liveBookId) {
        this.liveBookId = liveBookId;
    }

    public String getLiveLocName() {
        return liveLocName;
    }

    public void setLiveLocName(String liveLocName) {
        this.liveLocName = liveLocName;
    }

    public int getLiveLocId() {
        return liveLocId;
    }

    public void setLiveLocId(int liveLocId) {
        this.liveLocId = liveLocId;
    }

    public String getLiveRoomNo() {
        return liveRoomNo;
    }

    public void setLiveRoomNo(String liveRoomNo) {
        this.liveRoomNo = liveRoomNo;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public void setLiveDate(String liveDate) {
        this.liveDate = liveDate;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getLiveRoomStatusName() {
        return liveRoomStatusName;
    }

    public void setLiveRoomStatusName(String liveRoomStatusName) {
        this.liveRoomStatusName = liveRoomStatusName;
    }

    public String getSampleStatusName() {
        return sampleStatusName;
    }

    public void setSampleStatusName(String sampleStatusName) {
        this.sampleStatusName = sampleStatusName;
    }

    public String getSignStatusName() {
        return signStatusName;
    }

    public void setSignStatusName(String signStatusName) {
        this.signStatusName = signStatusName;
    }

    public String getSignStatusRemark() {
        return signStatusRemark;
    }

    public void setSignStatusRemark(String signStatusRemark) {
        this.signStatusRemark = signStatusRemark;
    }

    public int getHasSign() {
        return hasSign;
    }

    public void setHasSign(int hasSign) {
        this.hasSign = hasSign;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }
}
