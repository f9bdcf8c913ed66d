/*
 * Holds the int codes that tell mall list items apart by view type. All seventeen values are
 * distinct: two negatives, the small codes 1 to 8, 20 and 21, and the range 111 to 115.
 */
package com.belvitro.mall;

/**
 * 模块常量
 */
public class MallConstants {

    public static final int VIEW_TYPE_TITLE_LOGO = -1;//顶部标题；
    public static final int VIEW_TYPE_GUESS_LIKE_ITEM = -2;//猜你喜欢Item
    public static final int VIEW_TYPE_COUPON = 1;//优惠券
    public static final int VIEW_TYPE_LIMIT = 3;//限时优惠
    public static final int VIEW_TYPE_STORE = 6;//店铺列表
    public static final int VIEW_TYPE_RECOMMEND = 5;//推荐列表
    public static final int VIEW_TYPE_DISCOUNT = 4;//特惠商品
    public static final int VIEW_TYPE_NEWS = 7;//资讯；
    public static final int VIEW_TYPE_HOLIDAYS = 2;//节假日
    public static final int VIEW_TYPE_CRAZY_GROUP = 8;//疯狂拼团
    /**
     * Declaration order has no meaning here; 113 sits before 111 and 112, and only the values
     * themselves are compared.
     */
    public static final int VIEW_TYPE_WOMEN_CATEGORY = 113;//女装内容的类型分类；
    public static final int VIEW_TYPE_BANNER = 111;//banner
    public static final int VIEW_TYPE_BANNER_LIST = 112;//list banner
    public static final int VIEW_TYPE_GOODS = 114;//商品列表
    public static final int VIEW_TYPE_WOMEN = 20;//女装
    public static final int VIEW_TYPE_GUESS_LIKE = 115;//猜你喜欢
    public static final int VIEW_TYPE_OTHER = 21;//其他的各种ViewHolder的集合
}
