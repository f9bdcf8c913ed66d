/*
 * Describes one time slot: start and end strings, a booked count against a total, and the live
 * room it belongs to, by numeric id and by string number.
 */
package com.belvitro.base.model;

public class SelectTimeInfo {

    /**
     * The times are held as raw strings, with no parsing or format check here.
     */
    private String startTime;
    private String endTime;
    /**
     * The booked count and total are separate ints, and nothing here keeps alreadyBookNum within
     * total, so any remaining count, such as total minus alreadyBookNum, is worked out by callers.
     */
    private int alreadyBookNum;
    private int total;
    private int liveRoomId;
    private String liveRoomNo;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getAlreadyBookNum() {
        return alreadyBookNum;
    }

    public void setAlreadyBookNum(int alreadyBookNum) {
        this.alreadyBookNum = alreadyBookNum;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public String getLiveRoomNo() {
        return liveRoomNo;
    }

    public void setLiveRoomNo(String liveRoomNo) {
        this.liveRoomNo = liveRoomNo;
    }
}
