/*
 * Event codes 601 to 605 for adding, removing and batch-removing favourite goods, and for the
 * select-all state. Code 604 is unassigned. Each event can carry an optional data payload through
 * BaseEvent.
 */
package com.belvitro.base.event;

public class FavoriteEvent extends BaseEvent {

    public static final int ACTION_FAVORITE_GOODS_ADD = 601;//收藏添加商品
    public static final int ACTION_FAVORITE_GOODS_REMOVE = 602;//收藏移除商品
    public static final int ACTION_FAVORITE_GOODS_REMOVE_LIST = 603;//收藏批量移除商品
    public static final int ACTION_FAVORITE_IS_SELECT_ALL = 605;

    public FavoriteEvent(int type) {
        super(type);
    }

    public FavoriteEvent(int type, Object data) {
        super(type, data);
    }
}
