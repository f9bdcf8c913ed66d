/*
 * Declares the Retrofit endpoints for login, verification codes, passwords, account binding,
 * profile, addresses, customer service, balance, bank cards, bills and app updates, each returning
 * a Flowable of HttpMessage wrapped around its payload type. Most calls are POSTs whose body is a
 * RequestParam key-value bag built by the caller. A few post a model object directly, one is a
 * PUT, and two are GETs that fill a numeric path segment. Retrofit generates the implementation,
 * and MineHttpHelper creates two instances of it against different base URLs.
 */
package com.belvitro.mine.http;

import com.belvitro.base.http.HttpMessage;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.mine.model.AccountCheckRsp;
import com.belvitro.mine.model.AccountStatus;
import com.belvitro.mine.model.BillInfo;
import com.belvitro.mine.model.BillRsp;
import com.belvitro.mine.model.TokenRsp;
import com.belvitro.mine.model.VersionUpgradeInfo;
import com.belvitro.mine.model.account.BalanceInfo;
import com.belvitro.mine.model.account.BankCardInfo;
import com.belvitro.mine.model.serice.CustomProblem;
import com.belvitro.mine.model.serice.ServiceRsp;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Every method here exists on both clients MineHttpHelper builds, so the host a call reaches
 * depends only on which client invokes it. Paths have no leading slash, so Retrofit resolves them
 * under the base URL's path rather than from the host root.
 */
public interface MineHttpApi {
    // 登录注册接口
    @POST("index/mobilelogin")
    Flowable<HttpMessage<Void>> sendLoginCode(@Body RequestParam requestParam);
    @POST("index/vcode/mail")
    Flowable<HttpMessage<Void>> sendEmailCode(@Body RequestParam requestParam);
    /**
     * This is the second half of code login, taking the account and the code from sendLoginCode.
     * Like the password and third-party login calls, it answers with a TokenRsp payload.
     */
    @POST("index/mobileauth")
    Flowable<HttpMessage<TokenRsp>> checkLoginCode(@Body RequestParam requestParam);
    @POST("index/auth")  // 密码登录
    Flowable<HttpMessage<TokenRsp>> loginByPassword(@Body RequestParam requestParam);
    /**
     * This and checkCode return a String payload, while setPassword, bindEmail, accountChange and
     * resetPassword each send a "proof" value supplied by their callers.
     */
    @POST("index/vcodeauth/mail")  // 效验邮件验证码
    Flowable<HttpMessage<String>> checkEmailCode(@Body RequestParam requestParam);
    @POST("user/pswchange")  // 设置新密码
    Flowable<HttpMessage<Void>> setPassword(@Body RequestParam requestParam);
    @POST("index/resetpwd2")  // 重置密码
    Flowable<HttpMessage<Void>> resetPassword(@Body RequestParam requestParam);
    @POST("index/pswvalid2")  // 密码验证
    Flowable<HttpMessage<String>> passwordValid(@Body RequestParam requestParam);
    @POST("user/google/bind")
    Flowable<HttpMessage<Void>> bindGoogle(@Body RequestParam requestParam);
    @POST("user/bindmail")
    Flowable<HttpMessage<Void>> bindEmail(@Body RequestParam requestParam);
    @POST("index/google/login")
    Flowable<HttpMessage<TokenRsp>> loginByGoogle(@Body RequestParam requestParam);
    @POST("index/facebook/login")
    Flowable<HttpMessage<TokenRsp>> loginByFacebook(@Body RequestParam requestParam);
    @POST("user/facebook/bind")
    Flowable<HttpMessage<Void>> bindFacebook(@Body RequestParam requestParam);
    /**
     * The payload is typed as Object, so callers get whatever the converter produces without a
     * model class.
     */
    @POST("user/accountchange")
    Flowable<HttpMessage<Object>> accountChange(@Body RequestParam requestParam);
    @POST("index/vcode")
    Flowable<HttpMessage<Void>> sendCode(@Body RequestParam requestParam);
    @POST("index/vcodeauth")
    Flowable<HttpMessage<String>> checkCode(@Body RequestParam requestParam);

    @POST("useraddress/save")
    Flowable<HttpMessage<Void>> saveAddressInfo(@Body AddressInfo addressInfo);
    @POST("useraddress/address_delete_by_id")
    Flowable<HttpMessage<Void>> deleteAddr(@Body RequestParam requestParam);
    @POST("user/update_user_info")
    Flowable<HttpMessage<UserInfo>> updateUserInfo(@Body UserInfo userInfo);
    /**
     * This is the only PUT. It sends the whole RegisterUserInfo as the body to the bare "user/"
     * path, while the GET below reads it back by id.
     */
    @PUT("user/")
    Flowable<HttpMessage<Void>> registerUserInfo(@Body RegisterUserInfo registerUserInfo);
    /**
     * Retrofit puts the long id into the {id} segment as decimal digits.
     */
    @GET("user/{id}")
    Flowable<HttpMessage<RegisterUserInfo>> getRegisterUserInfo(@Path("id") long id);
    /**
     * These parameterless POSTs carry no body, so nothing in the request names the account beyond
     * what the client adds on its own.
     */
    @POST("user/cancel_user_account_check")
    Flowable<HttpMessage<AccountCheckRsp>> accountCheck();
    @POST("user/cancel_user_account")
    Flowable<HttpMessage<AccountCheckRsp>> unregisterAccount();
    @POST("customer_center/index")
    Flowable<HttpMessage<ServiceRsp>> getServiceInfo();
    @POST("customer_center/get_customer_problem_cfg_detail")
    Flowable<HttpMessage<CustomProblem>> getQuestionInfo(@Body RequestParam requestParam);
    @POST("usermoney/get")
    Flowable<HttpMessage<BalanceInfo>> getMyBalance();
    @POST("userbank/get_user_bank")
    Flowable<HttpMessage<BankCardInfo>> getMyBankCard();
    @POST("userbank/bind_user_bank")
    Flowable<HttpMessage<String>> bindBankCard(@Body BankCardInfo bankCardInfo);
    @POST("userbank/del_user_bank_info")
    Flowable<HttpMessage<String>> deleteBankCard(@Body RequestParam requestParam);
    @POST("usermoney/apply_withdraw")
    Flowable<HttpMessage<String>> withdraw(@Body RequestParam requestParam);
    /**
     * Bills are fetched in two steps: this call returns a BillRsp, and getBillDetails posts a list
     * of ids and gets one BillInfo per entry in a List.
     */
    @POST("usermoney/get_change_log_ids")
    Flowable<HttpMessage<BillRsp>> getBillIds(@Body RequestParam requestParam);
    @POST("usermoney/change_log_list_by_ids")
    Flowable<HttpMessage<List<BillInfo>>> getBillDetails(@Body RequestParam requestParam);
    @POST("apkUpgradeCfg/check4Updates")
    Flowable<HttpMessage<VersionUpgradeInfo>> check4Updates();
    @POST("apkUpgradeCfg/getApkUpgradeCfgList")
    Flowable<HttpMessage<List<VersionUpgradeInfo>>> getVersionUpgrade();
    @GET("user/has/password/{userid}")
    Flowable<HttpMessage<AccountStatus>> isSetPassword(@Path("userid") long userid);
    /**
     * The payload is Void, so the outcome reaches callers only through the HttpMessage wrapper and
     * its handling.
     */
    @POST("index/accountexist")
    Flowable<HttpMessage<Void>> isAccountExist(@Body RequestParam requestParam);
}
