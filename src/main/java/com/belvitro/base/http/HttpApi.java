/*
 * Declares the Retrofit endpoints for app-wide data: categories, system and specification configs,
 * user initialisation and lookup, addresses, reports and feedback, favourites, share codes, bank
 * lists and the app version query. Each is a POST whose JSON reply is read as an HttpMessage
 * around the typed payload and exposed as an RxJava Flowable, so callers choose threads and do the
 * unwrapping themselves. Calls without a parameter send an empty body; the others send a
 * RequestParam or, for the version query, a bare String.
 */
package com.belvitro.base.http;

import com.belvitro.base.model.AddFavoriteGoodsResp;
import com.belvitro.base.model.AgreementConfig;
import com.belvitro.base.model.CategoryInfo;
import com.belvitro.base.model.FavoriteGoodsResp;
import com.belvitro.base.model.GoodsCategory;
import com.belvitro.base.model.IndonesiaBankInfo;
import com.belvitro.base.model.ShareCodeInfo;
import com.belvitro.base.model.ShareInfo;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.goods.specification.GoodsSpecificationConfig;
import com.belvitro.base.model.order.AfterSaleReasonResp;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpApi {

    /**
     * Returns GoodsCategory items, a different type from the CategoryInfo list that
     * getWomenCategory returns.
     */
    @POST("common/get_category_list")
    Flowable<HttpMessage<List<GoodsCategory>>> getCategories();

    /**
     * The only query under common/ that takes a body; the other common/ endpoints here are
     * parameterless.
     */
    @POST("common/get_refund_after_sale_reason_cfg_new")
    Flowable<HttpMessage<AfterSaleReasonResp>> getRefundAfterSaleReasonCfg(@Body RequestParam params);

    /**
     * 获取系统配置信息
     */
    @POST("common/get_sys_cfg_info_list")
    Flowable<HttpMessage<SysConfigs>> getSysConfigs();

    /**
     * 初始化用户
     */
    @POST("user/init")
    Flowable<HttpMessage<UserInfo>> initUser(@Body RequestParam params);

    /**
     * 生成新ID
     */
    @POST("common/create_new_id")
    Flowable<HttpMessage<Long>> createNewId();

    /**
     * 批量查询用户信息
     */
    @POST("user/get_user_info_by_ids")
    Flowable<HttpMessage<ArrayList<UserInfo>>> getUsers(@Body RequestParam param);

    /**
     * 用户地址列表
     */
    @POST("useraddress/list")
    Flowable<HttpMessage<List<AddressInfo>>> getAddressList();

    /**
     * Same AddressInfo payload as getAddressList but from the billing address path, so one model
     * serves both lists.
     */
    @POST("billingaddress/list")
    Flowable<HttpMessage<List<AddressInfo>>> getBillAddressList();

    /**
     * 举报
     */
    @POST("report/report")
    Flowable<HttpMessage<String>> report(@Body RequestParam params);

    /**
     * 数据上报
     */
    @POST("data_report/report")
    Flowable<HttpMessage<String>> reportData(@Body RequestParam params);

    /**
     * 反馈
     */
    @POST("report/feedback")
    Flowable<HttpMessage<String>> feedback(@Body RequestParam params);

    /**
     * 关于我们
     */
    @POST("common/about_seedinbox")
    Flowable<HttpMessage<List<AgreementConfig>>> getAgreementConfig();

    /**
     * 获取规格配置信息
     */
    @POST("common/get_specification_cfg_list")
    Flowable<HttpMessage<List<GoodsSpecificationConfig>>> getSpecificationCfgList();

    /**
     * 获取城市，州等信息列表
     */
    @POST("address/get_sys_address_list")
    Flowable<HttpMessage<List<AreaInfo>>> getAreaInfos(@Body RequestParam params);

    /**
     * 添加收藏商品
     */
    @POST("user_rto_favorites/add")
    Flowable<HttpMessage<List<AddFavoriteGoodsResp>>> addFavorite(@Body RequestParam params);

    /**
     * 删除收藏商品
     */
    @POST("user_rto_favorites/remove")
    Flowable<HttpMessage<String>> removeFavorite(@Body RequestParam params);

    /**
     * 获取用户收藏商品列表
     */
    @POST("user_rto_favorites/list")
    Flowable<HttpMessage<FavoriteGoodsResp>> getUserFavoriteList();

    /**
     * 创建分享信息
     */
    @POST("send_share/create_send_share_info")
    Flowable<HttpMessage<ShareInfo>> getShareInfo(@Body RequestParam params);

    /**
     * 解密分享口令
     */
    @POST("send_share/decrypt_send_pwd")
    Flowable<HttpMessage<ShareCodeInfo>> getShareCodeInfo(@Body RequestParam params);

    /**
     * 获取印尼支持的银行列表
     */
    @POST("common/get_indonesia_bank_list")
    Flowable<HttpMessage<List<IndonesiaBankInfo>>> getIndonesiaBankList();

    /**
     * 女装分类列表
     */
    @POST("common/get_womens_wear_category_list")
    Flowable<HttpMessage<List<CategoryInfo>>> getWomenCategory();

    /**
     * Unlike the rest, the body is a raw String rather than a RequestParam and the reply payload
     * is a String too; how that body is encoded depends on the converter Retrofit was built with.
     */
    @POST("sys/oApi/qryAppVersionInfo")
    Flowable<HttpMessage<String>> qryVersionInfo(@Body String version);
}
