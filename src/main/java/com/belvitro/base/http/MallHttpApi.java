/*
 * Declares the mall client's HTTP endpoints as a Retrofit interface. At runtime each method
 * becomes a POST to a path relative to the Retrofit instance's base URL. Methods that take a
 * RequestParam, a model object or a list send it as the serialized request body, while methods
 * with no parameter post with no body. Every call returns an RxJava Flowable of an HttpMessage
 * envelope, and with Retrofit's RxJava adapter no request goes out until that Flowable is
 * subscribed to, so callers choose threads and handle errors on the stream.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.NewsInfo;
import com.belvitro.base.model.ShopGoodsIdsResp;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.cart.CartItemInfo;
import com.belvitro.base.model.cart.CartRemoveReq;
import com.belvitro.base.model.coupon.ActivitiesMatchRsp;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.base.model.coupon.CouponIndexs;
import com.belvitro.base.model.coupon.CouponMatchReq;
import com.belvitro.base.model.coupon.CouponMatchRsp;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.model.goods.GoodsSimpleInfo;
import com.belvitro.base.model.goods.NewsIdsRsp;
import com.belvitro.base.model.goods.comment.GoodsCommentListResp;
import com.belvitro.base.model.home.GoodsIdsReq;
import com.belvitro.base.model.home.HomeViewRsp;
import com.belvitro.base.model.kol.GrassDetails;
import com.belvitro.base.model.kol.GrassDetailsReq;
import com.belvitro.base.model.kol.GrassIndexs;
import com.belvitro.base.model.news.PostCommentListResp;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Has no implementation of its own; Retrofit's create() builds a proxy from it, so signatures and
 * annotations are the whole contract, and changing a parameter or return type changes how requests
 * are written and responses converted.
 */
public interface MallHttpApi {

    //用户点赞
    @POST("userpost/like_user_post")
    Flowable<HttpMessage<String>> like(@Body RequestParam requestParam);

    //取消用户点赞
    @POST("userpost/del_like_user_post")
    Flowable<HttpMessage<String>> likeCancel(@Body RequestParam requestParam);

    //用户关注
    @POST("user_relation/follow")
    Flowable<HttpMessage<String>> follow(@Body RequestParam requestParam);

    //取消关注
    @POST("user_relation/cancel_follow")
    Flowable<HttpMessage<String>> unFollow(@Body RequestParam requestParam);

    //用户关注列表
    @POST("user_relation/follow_list")
    Flowable<HttpMessage<List<Long>>> followList();

    //用户粉丝列表
    @POST("user_relation/fans_list")
    Flowable<HttpMessage<List<Long>>> fansList();

    //获取首页推荐信息
    @POST("buyers_home/index")
    Flowable<HttpMessage<HomeViewRsp>> getHomeList();

    /**
     * Posts with no body and returns GoodsIndexs, the same type returned by search, getLikeIds,
     * getGoodsByCouponId and getGoodsByUserId below, so one handler for GoodsIndexs serves all of
     * them.
     */
    @POST("goods/index")
    Flowable<HttpMessage<GoodsIndexs>> getGoodsIndex();

    /**
     * Sends the RequestParam as body and expects a single CouponDetails back, unlike
     * getCouponDetails, which returns a list.
     */
    @POST("coupon_user/recv_coupon")
    Flowable<HttpMessage<CouponDetails>> getCoupon(@Body RequestParam requestParam);

    /**
     * A no-argument POST like getHomeList, whose GrassIndexs result sits beside getGrassDetails,
     * which takes a request object instead.
     */
    @POST("kol/get_index_kol_list")
    Flowable<HttpMessage<GrassIndexs>> getGrassIndex();

    /**
     * Returns a list of GrassDetails even though one request object is sent, so callers read the
     * result as zero or more entries.
     */
    @POST("kol/get_kol_detail_info ")
    Flowable<HttpMessage<List<GrassDetails>>> getGrassDetails(@Body GrassDetailsReq grassDetailsReq);

    //获取商品详情
    @POST("base_goods_detail/get_goods_detail_info")
    Flowable<HttpMessage<List<GoodsDetails>>> getGoodsDetails(@Body GoodsDetailsReq goodsDetailsReq);

    //获取商品快照信息
    @POST("base_goods_detail/get_goods_snapshot_info")
    Flowable<HttpMessage<GoodsDetails>> getGoodsSnapshotInfo(@Body RequestParam requestParam);

    //获取商品IDS
    @POST("base_goods_search/serarch_goods_by_categoryid")
    Flowable<HttpMessage<List<GoodsSimpleInfo>>> searchGoods(@Body GoodsIdsReq goodsIdsReq);

    //获取商品IDS
    @POST("base_goods_search/serarch_goods_by_categoryid")
    Flowable<HttpMessage<List<GoodsSimpleInfo>>> getGoodsIds(@Body GoodsIdsReq goodsIdsReq);

    //获取同款系列商品
    @POST("goods/get_same_show_by_goods_id")
    Flowable<HttpMessage<ShopGoodsIdsResp>> getSameShowByGoodsId(@Body RequestParam requestParam);

    //获取商铺的商品IDS列表
    @POST("base_goods_detail_by_seller/get_sale_user_show_video_shop_goods_ids")
    Flowable<HttpMessage<GoodsIndexs>> getShowIndexByUserId(@Body RequestParam requestParam);

    //获取商品评论
    @POST("comment/list_comment_good_by_consumer")
    Flowable<HttpMessage<CommentsRsp>> getComments(@Body RequestParam requestParam);

    /**
     * Returns a list of CreazyGroupBean for one RequestParam body, so an empty list is a valid
     * reply shape that callers must handle.
     */
    @POST("goodsGrouponInfo/get_ing_detail_by_goods_ids")
    Flowable<HttpMessage<List<CreazyGroupBean>>> getCreazyGroupDetail(@Body RequestParam requestParam);

    // 获取可以领取的优惠券IDs
    @POST("coupon_user/list_can_recv_coupon_ids")
    Flowable<HttpMessage<CouponIndexs>> getCouponById(@Body RequestParam requestParam);

    //获取优惠券信息
    @POST("coupon_user/list_coupon_detail_by_coupon_ids")
    Flowable<HttpMessage<List<CouponDetails>>> getCouponDetails(@Body RequestParam requestParam);

    //获取优惠券信息
    @POST("coupon_user/list_coupon_detail_by_coupon_user_ids")
    Flowable<HttpMessage<List<CouponDetails>>> getCouponDetailsByCouponUserId(@Body RequestParam requestParam);

    //获取优惠券id列表
    @POST("coupon_user/get_my_receive_coupon_id_list")
    Flowable<HttpMessage<List<CouponIds>>> getMyCoupon(@Body RequestParam requestParam);

    //获取购物车列表
    @POST("usercart/list")
    Flowable<HttpMessage<List<CartItemInfo>>> getCartList();

    //用户更新购物车
    @POST("usercart/update")
    Flowable<HttpMessage<String>> updateCart(@Body RequestParam requestParam);

    //发布作品
    @POST("userpost/post")
    Flowable<HttpMessage<String>> publishNews(@Body NewsInfo requestParam);

    //获取用户关注的 作品 ids
    @POST("userpost/get_my_relation_user_postids")
    Flowable<HttpMessage<NewsIdsRsp>> getFollowNewsIds();

    //获取用户点赞的 作品 ids
    @POST("userpost/my_like_user_post_ids")
    Flowable<HttpMessage<NewsIdsRsp>> getLikeList();

    //获取新闻接口
    @POST("userpost/get_postlist_by_postids")
    Flowable<HttpMessage<List<NewsInfo>>> getNewsById(@Body RequestParam requestParam);

    /**
     * Returns the same NewsIdsRsp type as getFollowNewsIds and getLikeList, but takes a
     * RequestParam body where those two post none.
     */
    @POST("userpost/get_postids_by_user_id")
    Flowable<HttpMessage<NewsIdsRsp>> getNewsIdsByUserId(@Body RequestParam requestParam);

    /**
     * The body is a whole List, so it is serialized as an array with one element per
     * CouponMatchReq, and the reply is likewise a list of CouponMatchRsp.
     */
    @POST("coupon_user/get_match_shop_coupon")
    Flowable<HttpMessage<List<CouponMatchRsp>>> getCouponMatch(@Body List<CouponMatchReq> couponMatchList);

    /**
     * Unlike getCouponMatch, sends a single CouponMatchReq rather than a list, yet still receives
     * a list, here of ActivitiesMatchRsp.
     */
    @POST("coupon_user/get_match_platform_coupon")
    Flowable<HttpMessage<List<ActivitiesMatchRsp>>> getActivitiesMatch(@Body CouponMatchReq couponMatch);

    //发表作品评论
    @POST("comment/comment_by_post")
    Flowable<HttpMessage<String>> addPostComment(@Body RequestParam requestParam);

    /**
     * Reads post comments into PostCommentListResp, while addPostComment above writes them; both
     * take only a RequestParam body.
     */
    @POST("comment/list_post_comment")
    Flowable<HttpMessage<PostCommentListResp>> getPostCommentList(@Body RequestParam requestParam);

    //获取@商品评论
    @POST("comment/list_comment_good_by_at")
    Flowable<HttpMessage<GoodsCommentListResp>> getGoodsAtCommentList(@Body RequestParam requestParam);

    //发表@商品评论
    @POST("comment/comment_good_by_at")
    Flowable<HttpMessage<String>> addGoodsAtComment(@Body RequestParam requestParam);

    //删除商品点评
    @POST("comment/removeCommentAtGoods")
    Flowable<HttpMessage<String>> removeCommentAtGoods(@Body RequestParam requestParam);

    /**
     * Returns GoodsIndexs rather than full goods details, the same shape as getGoodsIndex.
     */
    @POST("search/search_by_keywords")
    Flowable<HttpMessage<GoodsIndexs>> search(@Body RequestParam requestParam);

    /**
     * Takes no argument and posts with no body, returning GoodsIndexs like the search call above.
     */
    @POST("buyers_home/guess_you_like_shop_goods_ids")
    Flowable<HttpMessage<GoodsIndexs>> getLikeIds();
    //删除新闻
    @POST("userpost/delete_by_postid")
    Flowable<HttpMessage<String>> deleteNews(@Body RequestParam requestParam);

    /**
     * Takes a list of CartRemoveReq as the body, so several cart entries go in one request; an
     * empty list still sends a request.
     */
    @POST("usercart/remove")
    Flowable<HttpMessage<String>> removeGoodsFromCart(@Body List<CartRemoveReq> removeReqs);

    /**
     * Returns GoodsIndexs for the RequestParam body, the same result shape as getGoodsByUserId
     * below.
     */
    @POST("coupon_user/list_shop_goods_ids_by_coupon_id")
    Flowable<HttpMessage<GoodsIndexs>> getGoodsByCouponId(@Body RequestParam param);

    /**
     * Like getGoodsByCouponId, sends a RequestParam named param and receives GoodsIndexs.
     */
    @POST("goods/get_goods_by_user_id")
    Flowable<HttpMessage<GoodsIndexs>> getGoodsByUserId(@Body RequestParam param);

    /**
     * HttpMessage<Void> means the envelope carries no typed payload, so callers can only inspect
     * the wrapper itself.
     */
    @POST("billingaddress/save")
    Flowable<HttpMessage<Void>> saveBillAddressInfo(@Body AddressInfo address);

    /**
     * Same Void result as saveBillAddressInfo, but the body is a RequestParam rather than an
     * AddressInfo.
     */
    @POST("billingaddress/address_delete_by_id")
    Flowable<HttpMessage<Void>> deleteBillAddr(@Body RequestParam requestParam);
}
