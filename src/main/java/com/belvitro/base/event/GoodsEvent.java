/*
 * Event codes in the 800s for goods publishing, drafts, shelf removal, deletion, edits, list
 * refreshes and matching-purchase changes, each with an optional BaseEvent payload.
 */
package com.belvitro.base.event;

public class GoodsEvent extends BaseEvent {

    /**
     * Codes run from 801 to 810 with 804 unassigned, so a new code must avoid the existing values.
     */
    public static final int ACTION_GOODS_PUBLISH = 801;//商品发布
    public static final int ACTION_GOODS_SAVE_DRAFT = 802;//保存草稿箱
    public static final int ACTION_GOODS_OFF_SHELF = 803;//商品下架
    public static final int ACTION_GOODS_DELETE = 805;//商品删除
    public static final int ACTION_GOODS_UPDATE = 806;//商品修改
    public static final int ACTION_GOODS_LIST_UPDATE = 807;//商品列表刷新
    public static final int ACTION_GOODS_SHOW_PLAY_UPDATE = 808;//商品详情列表刷新
    public static final int ACTION_GOODS_ADD_MATCHING = 809;//搭配购
    public static final int ACTION_GOODS_CANCEL_MATCHING = 810;//取消搭配购

    public GoodsEvent(int type) {
        super(type);
    }

    public GoodsEvent(int type, Object data) {
        super(type, data);
    }
}
