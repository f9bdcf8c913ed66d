/*
 * Declares seller-side Retrofit endpoints: publishing goods and fetching, removing, shelving or
 * hiding them by ID; shop application forms; coupons; share-sale goods and commission rates;
 * platform activity sign-up; and groupons. Every method is a POST on a path relative to the
 * Retrofit base URL. Each returns a Flowable of HttpMessage wrapping a String for write calls and
 * a model or List for queries. Several lookups come in pairs: an ID-list call, such as
 * getGrouponIdList or platActivitiesIds, and a matching detail call that returns a List, such as
 * getGrouponDetailByIds or platActivitiesDetails.
 */
package com.belvitro.base.http.merchant;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.ApplyFormBean;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.ShopGoodsIdsResp;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.base.model.coupon.PlatActvitiesIds;
import com.belvitro.base.model.groupon.GoodsGrouponDetail;
import com.belvitro.base.model.groupon.GoodsGrouponIds;
import com.belvitro.base.model.groupon.GoodsGrouponReq;
import com.belvitro.base.model.groupon.GoodsParticipateGrouponInfo;
import com.belvitro.base.model.groupon.GrouponCountResp;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.model.merchant.ShopGoodsShareSaleInfo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Most methods take a RequestParam map whose keys the interface does not check, so callers must
 * use the field names the server expects. createCoupon and saveGoodsGrouponInfo send a typed model
 * instead, and applyFormList, shareGoodsIdsList, agreeOpenShop and grouponCount send no body. With
 * Retrofit's RxJava adapter each Flowable is cold: nothing is sent until it is subscribed, and
 * each new subscription sends the request again. Among write calls, saveGoodsGrouponInfo returns a
 * GoodsGrouponDetail where the rest return a String.
 */
public interface MerchantHttpApi {

    /**
     * 卖家发布商品
     */
    @POST("base_goods_detail_by_seller/release_goods")
    Flowable<HttpMessage<String>> releaseGoods(@Body RequestParam param);

    /**
     * 查询我的上下架的商品ID
     */
    @POST("base_goods_detail_by_seller/get_my_release_goods_ids")
    Flowable<HttpMessage<GoodsIdResp>> getMyReleaseGoodsIdsList(@Body RequestParam param);


    /**
     * 根据商品ID删除商品
     */
    @POST("base_goods_detail_by_seller/remove_goods_by_shop_goods_ids")
    Flowable<HttpMessage<String>> removeGoodsByGoodsIds(@Body RequestParam param);

    /**
     * 根据商品ID下架商品
     */
    @POST("base_goods_detail_by_seller/down_goods_by_shop_goods_ids")
    Flowable<HttpMessage<String>> downGoodsByGoodsIds(@Body RequestParam param);

    /**
     * 根据商品ID上架商品
     */
    @POST("base_goods_detail_by_seller/up_goods_by_shop_goods_ids")
    Flowable<HttpMessage<String>> upGoodsByGoodsIds(@Body RequestParam param);

    /**
     * 设置商品是否公开显示
     */
    @POST("base_goods_detail_by_seller/goods_show_public")
    Flowable<HttpMessage<String>> goodsShowPublic(@Body RequestParam param);

    /**
     * 获取商品分享信息
     */
    @POST("base_goods_detail_by_seller/get_share_sale_info_by_shop_goods_ids")
    Flowable<HttpMessage<List<ShopGoodsShareSaleInfo>>> getShareSaleInfoByShopGoodsIds(@Body RequestParam param);


    /**
     * 查询申请表列表
     */
    @POST("shop_apply/apply_form_list")
    Flowable<HttpMessage<List<ApplyFormBean>>> applyFormList();

    /**
     * 提交申请表
     */
    @POST("shop_apply/apply_form")
    Flowable<HttpMessage<String>> applyForm(@Body RequestParam param);

    /**
     * 我创建的优惠券列表
     */
    @POST("coupon/get_my_create_coupon_list")
    Flowable<HttpMessage<List<CouponDetails>>> getMyShopCouponList(@Body RequestParam param);

    /**
     * 创建优惠券
     */
    @POST("coupon/create")
    Flowable<HttpMessage<String>> createCoupon(@Body CouponDetails couponDetails);

    /**
     * 上下架优惠券
     */
    @POST("coupon/down_or_up_by_id")
    Flowable<HttpMessage<String>> updateCoupon(@Body RequestParam param);

    /**
     * 增加优惠券库存
     */
    @POST("coupon/add_coupon_num")
    Flowable<HttpMessage<String>> updateCouponNum(@Body RequestParam param);

    /**
     * 商品属性关联
     */
    @POST("goods/update_goods_match_collect")
    Flowable<HttpMessage<String>> updateGoodsMatchCollect(@Body RequestParam param);

    /**
     * 删除优惠券
     */
    @POST("coupon/remove_by_id")
    Flowable<HttpMessage<String>> deleteCoupon(@Body RequestParam param);

    /**
     * 获取商品分享销售信息列表
     */
    @POST("user_share_sale/get_goods_share_sale_info_list")
    Flowable<HttpMessage<ShopGoodsIdsResp>> getGoodsShareSaleInfoList(@Body RequestParam param);

    /**
     * 调整商品分享佣金比例
     */
    @POST("user_share_sale/adjust_shop_goods_share_sale_rate")
    Flowable<HttpMessage<String>> adjustShopGoodsShareSaleRate(@Body RequestParam param);

    /**
     * 删除分享商品
     */
    @POST("user_share_sale/delete_share_sale_shop_goods")
    Flowable<HttpMessage<String>> deleteShareSaleShopGoods(@Body RequestParam param);


    /**
     * 我分享销售的商品列表
     */
    @POST("user_share_sale/get_my_share_sale_goods_list")
    Flowable<HttpMessage<MyShareSaleGoodsResp>> getMyShareSaleGoodsList(@Body RequestParam param);

    /**
     * 帮我卖的商品列表
     */
    @POST("user_share_sale/get_help_me_sale_list")
    Flowable<HttpMessage<GoodsIdResp>> getHelpMeSaleList(@Body RequestParam param);

    /**
     * 全部分享商品ID列表
     */
    @POST("user_share_sale/share_goods_ids_list")
    Flowable<HttpMessage<GoodsIdResp>> shareGoodsIdsList();

    /**
     * 按关键字查询分享商品ID列表
     */
    @POST("user_share_sale/share_goods_ids_list_by_keyword")
    Flowable<HttpMessage<GoodsIdResp>> shareGoodsIdsListByKeyword(@Body RequestParam param);

    /**
     * 用户加入分销
     */
    @POST("user_share_sale/join_in_goods_sale")
    Flowable<HttpMessage<String>> joinInGoodsSale(@Body RequestParam param);

    /**
     * 同意开店
     */
    @POST("goods_order_by_shopowner/aggree_open_shop")
    Flowable<HttpMessage<String>> agreeOpenShop();

    /**
     * 获取平台活动ID列表
     */
    @POST("coupon_activity_rto_shop/list_activity_ids")
    Flowable<HttpMessage<PlatActvitiesIds>> platActivitiesIds(@Body RequestParam param);

    /**
     * 获取平台活动详情列表
     */
    @POST("coupon_activity_rto_shop/list_activity_detail")
    Flowable<HttpMessage<List<PlatActivitiesDetails>>> platActivitiesDetails(@Body RequestParam param);

    /**
     * 取消报名
     */
    @POST("coupon_activity_rto_shop/cancel_sign_up")
    Flowable<HttpMessage<String>> platActivitiesCancel(@Body RequestParam param);

    /**
     * 报名参加
     */
    @POST("coupon_activity_rto_shop/sign_up")
    Flowable<HttpMessage<String>> platActivitiesSignUp(@Body RequestParam param);

    /**
     * 获取参团商品ID
     */
    @POST("goodsGrouponInfo/get_ing_or_wait_audit_shop_goods_ids")
    Flowable<HttpMessage<GoodsParticipateGrouponInfo>> getGoodsParticipateGrouponInfo(@Body RequestParam param);

    /**
     * 保存商品团购信息
     */
    @POST("goodsGrouponInfo/save")
    Flowable<HttpMessage<GoodsGrouponDetail>> saveGoodsGrouponInfo(@Body GoodsGrouponReq goodsGrouponReq);

    /**
     * 获取团购ID列表
     */
    @POST("goodsGrouponInfo/list_groupon_ids")
    Flowable<HttpMessage<GoodsGrouponIds>> getGrouponIdList(@Body RequestParam param);


    /**
     * 根据ID获取团购详情
     */
    @POST("goodsGrouponInfo/get_detail_by_ids")
    Flowable<HttpMessage<List<GoodsGrouponDetail>>> getGrouponDetailByIds(@Body RequestParam param);

    /**
     * 取消团购
     */
    @POST("goodsGrouponInfo/cancel_groupon")
    Flowable<HttpMessage<String>> cancelGroupon(@Body RequestParam param);


    /**
     * 团购数量
     */
    @POST("goodsGrouponInfo/groupon_count")
    Flowable<HttpMessage<GrouponCountResp>> grouponCount();

}
