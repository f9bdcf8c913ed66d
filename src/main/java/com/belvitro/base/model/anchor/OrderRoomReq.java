/*
 * Request body for booking a live room: a date, start and end times as strings, the room id, and a
 * list of goods samples. Each sample is named by source type, goods id and stock id. It only holds
 * values; the list is stored and returned as the same reference, not copied.
 */
package com.belvitro.base.model.anchor;

import java.util.List;

public class OrderRoomReq {
    private String bookDate;
    private String bookEndTime;
    private String bookStartTime;
    private int liveRoomId;

    public String getBookDate() {
        return bookDate;
    }

    public void setBookDate(String bookDate) {
        this.bookDate = bookDate;
    }

    public String getBookEndTime() {
        return bookEndTime;
    }

    public void setBookEndTime(String bookEndTime) {
        this.bookEndTime = bookEndTime;
    }

    public String getBookStartTime() {
        return bookStartTime;
    }

    public void setBookStartTime(String bookStartTime) {
        this.bookStartTime = bookStartTime;
    }

    public int getLiveRoomId() {
        return liveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public List<BookGoodsSampleListBean> getBookGoodsSampleList() {
        return bookGoodsSampleList;
    }

    public void setBookGoodsSampleList(List<BookGoodsSampleListBean> bookGoodsSampleList) {
        this.bookGoodsSampleList = bookGoodsSampleList;
    }

    private List<BookGoodsSampleListBean> bookGoodsSampleList;

    /**
     * Static nested type, so it can be created without an OrderRoomReq instance. Its goods and
     * stock ids are long, while liveRoomId above is an int.
     */
    public static class BookGoodsSampleListBean {
        private int goodsSampleSourceType;

        public int getGoodsSampleSourceType() {
            return goodsSampleSourceType;
        }

        public void setGoodsSampleSourceType(int goodsSampleSourceType) {
            this.goodsSampleSourceType = goodsSampleSourceType;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getGoodsStockId() {
            return goodsStockId;
        }

        public void setGoodsStockId(long goodsStockId) {
            this.goodsStockId = goodsStockId;
        }

        private long goodsId;
        private long goodsStockId;
    }

}
