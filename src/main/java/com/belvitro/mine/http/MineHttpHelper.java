/*
 * Wraps each MineHttpApi endpoint in a callback-style method: it builds the request body, picks
 * one of two Retrofit clients, and subscribes the caller's RxSubscriber to the resulting Flowable.
 * Every chain subscribes and unsubscribes on the RxJava io scheduler, passes the stream through
 * HttpApiManager.handleDataResult(), and then switches to the Android main thread, so subscriber
 * callbacks run on the UI thread. Callers reach the single instance through getInstance(). Apart
 * from the two clients, the only state touched is the preference the login-code senders write.
 */
package com.belvitro.mine.http;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.http.RequestParam;
import com.belvitro.base.http.RequestUtil;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Methods return immediately. Results, errors and completion arrive only through the RxSubscriber
 * passed in, and no Disposable is handed back to the caller.
 */
public class MineHttpHelper {
    /**
     * This client serves login, codes, passwords, binding, account change, registration lookups,
     * the password-status check and account existence. Calling an endpoint through the other
     * client would send it to a different host, because both clients expose every method of the
     * interface.
     */
    private MineHttpApi authApi = HttpApiManager.getInstance().create("https://auth.app.example/gateway/user/api/v1/", MineHttpApi.class);
    /**
     * This client serves addresses, profile updates, account cancellation, customer service,
     * balance, bank cards, withdrawal, bills and app updates.
     */
    private MineHttpApi httpApi = HttpApiManager.getInstance().create("https://api.app.example/server-cn/", MineHttpApi.class);

    /**
     * The constructor is private so the only instance is the one made in InstanceHolder.
     */
    private MineHttpHelper(){}

    /**
     * The holder class is initialised on the first call, and the JVM's class-initialisation lock
     * ensures that exactly one MineHttpHelper is built even under concurrent first calls.
     */
    public static MineHttpHelper getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The preference is written before the request is built, so it stays set even if the request
     * then fails.
     */
    public void sendLoginCode(String account, RxSubscriber<Void> rxSubscriber){
        SharedPreferencesUtils.getInstance().saveMsgLogin(true);
        authApi.sendLoginCode(new RequestParam().addParam("account", account))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This overload sends an "ip" key and no area code. The four-argument overload sends
     * "internationalareacode" instead and omits "ip".
     */
    public void checkLoginCode(String account, String vcode, RxSubscriber<TokenRsp> rxSubscriber){
        authApi.checkLoginCode(new RequestParam().addParam("account", account).addParam("vcode", vcode)
                .addParam("ip", ""))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This is the same request as the two-argument form plus "internationalareacode", and it
     * writes the same preference first.
     */
    public void sendLoginCode(String areaCode, String account, RxSubscriber<Void> rxSubscriber){
        SharedPreferencesUtils.getInstance().saveMsgLogin(true);
        authApi.sendLoginCode(new RequestParam().addParam("account", account).addParam("internationalareacode", areaCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The area code is sent alongside the account and code, with no "ip" key.
     */
    public void checkLoginCode(String areaCode, String account, String vcode, RxSubscriber<TokenRsp> rxSubscriber){
        authApi.checkLoginCode(new RequestParam().addParam("account", account).addParam("vcode", vcode)
                .addParam("internationalareacode", areaCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The body carries the result of StringUtils.stringToMD5(password), not the raw argument. The
     * same conversion is applied in loginByPassword, setPassword, resetPassword and passwordValid,
     * so the server receives the same form of the password each time.
     */
    public void loginByPassword(String account, String password, RxSubscriber<TokenRsp> rxSubscriber){
        authApi.loginByPassword(new RequestParam().addParam("account", account).addParam("password", StringUtils.stringToMD5(password))
                .addParam("ip", ""))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * This matches the three-argument form but swaps "ip" for "internationalareacode".
     */
    public void loginByPassword(String areaCode, String account, String password, RxSubscriber<TokenRsp> rxSubscriber){
        authApi.loginByPassword(new RequestParam().addParam("account", account).addParam("password", StringUtils.stringToMD5(password))
                .addParam("internationalareacode", areaCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This posts the third-party id and token under the same keys bindFacebook uses. This call
     * signs in and returns a TokenRsp, whereas bindFacebook attaches the identity and returns
     * nothing.
     */
    public void loginByFacebook(String id, String token, RxSubscriber<TokenRsp> rxSubscriber){
        authApi.loginByFacebook(new RequestParam().addParam("id", id).addParam("token", token))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * This uses the same keys as bindGoogle. Login returns a TokenRsp, while binding returns a
     * Void payload.
     */
    public void loginByGoogle(String id, String token, RxSubscriber<TokenRsp> rxSubscriber){
        authApi.loginByGoogle(new RequestParam().addParam("id", id).addParam("token", token))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The address is sent under "mail", the key checkEmailCode and bindEmail also use.
     */
    public void sendEmailCode(String mail, RxSubscriber<Void> rxSubscriber){
        authApi.sendEmailCode(new RequestParam().addParam("mail", mail))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The String result comes back on the main thread. Nothing here stores it, so the caller must
     * keep any value it needs later, for example to pass as a proof.
     */
    public void checkEmailCode(String mail, String vcode, RxSubscriber<String> rxSubscriber){
        authApi.checkEmailCode(new RequestParam().addParam("mail", mail).addParam("vcode", vcode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
   
    /**
     * The converted password goes under "newpassword" together with a caller-supplied "proof", and
     * no account is named in the body.
     */
    public void setPassword(String password, String proof, RxSubscriber<Void> rxSubscriber){
        authApi.setPassword(new RequestParam().addParam("newpassword", StringUtils.stringToMD5(password))
                .addParam("proof", proof))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * 重置密码
     * @param areaCode
     * @param account
     * @param password
     * @param proof
     * @param rxSubscriber
     */
    public void resetPassword(String areaCode, String account, String password, String proof, RxSubscriber<Void> rxSubscriber){
        // Unlike setPassword, this names the account and area code in the body, and the converted
        // password goes under "password" rather than "newpassword".
        authApi.resetPassword(new RequestParam().addParam("password", StringUtils.stringToMD5(password))
                .addParam("proof", proof).addParam("internationalareacode", areaCode).addParam("account", account))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * 密码验证
     * @param userId
     * @param password
     * @param rxSubscriber
     */
    public void passwordValid(long userId, String password, RxSubscriber<String> rxSubscriber){
        // The user id is added as a long, so it reaches RequestParam as a number rather than as
        // text.
        authApi.passwordValid(new RequestParam().addParam("userid", userId)
                .addParam("password", StringUtils.stringToMD5(password)))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This sends the same "id"/"token" pair as loginByGoogle, but it goes to the binding endpoint
     * and yields no payload.
     */
    public void bindGoogle(String id, String token, RxSubscriber<Void> rxSubscriber){
        authApi.bindGoogle(new RequestParam().addParam("id", id).addParam("token", token))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The "proof" comes from the caller, and nothing here checks that it is non-null or non-empty
     * before sending.
     */
    public void bindEmail(String mail, String proof, RxSubscriber<Void> rxSubscriber){
        authApi.bindEmail(new RequestParam().addParam("mail", mail).addParam("proof", proof))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void bindFacebook(String id, String token, RxSubscriber<Void> rxSubscriber){
        authApi.bindFacebook(new RequestParam().addParam("id", id).addParam("token", token))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * The new account goes under "newaccount", which is distinct from the "account" key the login
     * calls use.
     */
    public void accountChange(String newAccount, String proof, RxSubscriber<Object> rxSubscriber){
        authApi.accountChange(new RequestParam().addParam("newaccount", newAccount)
                .addParam("proof", proof))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This code request uses the key "mobile", whereas sendLoginCode uses "account". It writes no
     * preference.
     */
    public void sendCode(String mobile, RxSubscriber<Void> rxSubscriber){
        authApi.sendCode(new RequestParam().addParam("mobile", mobile))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * This matches the one-argument form with "internationalareacode" added.
     */
    public void sendCode(String areaCode, String mobile, RxSubscriber<Void> rxSubscriber){
        authApi.sendCode(new RequestParam().addParam("mobile", mobile)
                .addParam("internationalareacode", areaCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This is paired with sendCode through the shared "mobile" key, and it returns a String
     * payload.
     */
    public void checkCode(String mobile, String vcode, RxSubscriber<String> rxSubscriber){
        authApi.checkCode(new RequestParam().addParam("mobile", mobile).addParam("vcode", vcode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * This is the area-code variant of checkCode and sends the same three keys as checkLoginCode's
     * area-code form, but under "mobile".
     */
    public void checkCode(String areaCode, String mobile, String vcode, RxSubscriber<String> rxSubscriber){
        authApi.checkCode(new RequestParam().addParam("mobile", mobile).addParam("vcode", vcode)
                .addParam("internationalareacode", areaCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The AddressInfo object is the request body itself rather than being copied into a
     * RequestParam, so every serialised field of it is sent.
     */
    public void saveAddressInfo(AddressInfo addressInfo, RxSubscriber<Void> rxSubscriber){
        httpApi.saveAddressInfo(addressInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The address id is sent as a long under "id", the same key deleteBankCard and getQuestionInfo
     * use for their ids.
     */
    public void deleteAddr(long id, RxSubscriber<Void> rxSubscriber){
        httpApi.deleteAddr(new RequestParam().addParam("id", id))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * This posts the UserInfo as the body and delivers the UserInfo payload of the reply, which is
     * separate from the object passed in.
     */
    public void updateUserInfo(UserInfo userInfo, RxSubscriber<UserInfo> rxSubscriber){
        httpApi.updateUserInfo(userInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * Registration data goes through authApi with the interface's PUT, unlike updateUserInfo,
     * which posts through httpApi.
     */
    public void registerUserInfo(RegisterUserInfo registerUserInfo, RxSubscriber<Void> rxSubscriber){
        authApi.registerUserInfo(registerUserInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The id is placed in the URL path, not in a body.
     */
    public void getRegisterUserInfo(long userId, RxSubscriber<RegisterUserInfo> rxSubscriber){
        authApi.getRegisterUserInfo(userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 注销账号检测
     * @param rxSubscriber
     */
    public void accountCheck(RxSubscriber<AccountCheckRsp> rxSubscriber){
        // This shares the AccountCheckRsp payload type with unregisterAccount, so both can feed
        // the same subscriber handling.
        httpApi.accountCheck()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * 注销账号
     * @param rxSubscriber
     */
    public void unregisterAccount(RxSubscriber<AccountCheckRsp> rxSubscriber){
        // No parameters are sent. Which account is cancelled is not decided by anything in this
        // method.
        httpApi.unregisterAccount()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * 获取服务中心数据
     * @param rxSubscriber
     */
    public void getServiceInfo(RxSubscriber<ServiceRsp> rxSubscriber){
        // This sends a bodiless POST and returns a ServiceRsp.
        httpApi.getServiceInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取问题内容信息
     * @param questionId
     * @param rxSubscriber
     */
    public void getQuestionInfo(long questionId, RxSubscriber<CustomProblem> rxSubscriber){
        // The question id goes under "id" as a long.
        httpApi.getQuestionInfo(new RequestParam().addParam("id", questionId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * 获取我的余额
     * @param rxSubscriber
     */
    public void getMyBalance(RxSubscriber<BalanceInfo> rxSubscriber){
        // This sends a bodiless POST to httpApi and returns a BalanceInfo.
        httpApi.getMyBalance()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取我的银行卡
     * @param rxSubscriber
     */
    public void getMyBankCard(RxSubscriber<BankCardInfo> rxSubscriber){
        // This reads a single BankCardInfo, the same type bindBankCard posts as its body.
        httpApi.getMyBankCard()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 绑定银行卡
     * @param bankCardInfo
     * @param rxSubscriber
     */
    public void bindBankCard(BankCardInfo bankCardInfo, RxSubscriber<String> rxSubscriber){
        // The BankCardInfo is posted whole as the body, and the reply payload is a String.
        httpApi.bindBankCard(bankCardInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The card id is sent under "id".
     */
    public void deleteBankCard(long bankId, RxSubscriber<String> rxSubscriber){
        httpApi.deleteBankCard(new RequestParam().addParam("id", bankId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 提现申请
     * @param withdrawMoney
     * @param rxSubscriber
     */
    public void withdraw(int withdrawMoney, RxSubscriber<String> rxSubscriber){
        // The amount is an int, so it is a whole number, and this method does no range or sign
        // check before posting it under "withdrawMoney".
        httpApi.withdraw(new RequestParam().addParam("withdrawMoney", withdrawMoney))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    public void getBillIds(int type, RxSubscriber<BillRsp> rxSubscriber){
        // Paging is fixed at limit 10000, page 0, and the time fields are always the same, so
        // callers choose only the type and cannot page or filter by date through this method.
        httpApi.getBillIds(new RequestParam().addParam("type", type).addParam("startTime", "")
                .addParam("endTime", "").addParam("limit", 10000).addParam("page", 0))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    public void getBillDetails(List<Long> idList, RxSubscriber<List<BillInfo>> rxSubscriber){
        // The list is added as one value under "ids", and an empty or null list is passed on
        // unchecked.
        httpApi.getBillDetails(new RequestParam().addParam("ids", idList))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This is one of only two chains, with isSetPassword, that pass a LifecycleProvider to
     * RequestUtil.bindUntilEventOnDestroy. That transformer is applied before handleDataResult, so
     * it acts on the raw HttpMessage stream.
     */
    public void check4Updates(LifecycleProvider lifecycleProvider, RxSubscriber<VersionUpgradeInfo> rxSubscriber){
        httpApi.check4Updates()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * Unlike check4Updates, this fetch is not bound to any lifecycle and returns a List of
     * VersionUpgradeInfo.
     */
    public void getVersionUpgrade(RxSubscriber<List<VersionUpgradeInfo>> rxSubscriber){
        httpApi.getVersionUpgrade()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The lifecycle binding comes first, as in check4Updates. The user id is used as the path
     * segment on authApi.
     */
    public void isSetPassword(LifecycleProvider lifecycleProvider, long userId, RxSubscriber<AccountStatus> rxSubscriber){
        authApi.isSetPassword(userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * The area code and account go in the body, and the payload is Void, so the outcome comes only
     * through the subscriber's success or error path.
     */
    public void isAccountExist(String areaCode, String account, RxSubscriber<Void> rxSubscriber){
        authApi.isAccountExist(new RequestParam().addParam("internationalareacode", areaCode)
                .addParam("account", account))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    
    /**
     * This static nested holder is not loaded until getInstance() first reads it, which delays
     * creating both Retrofit clients until then.
     */
    private static class InstanceHolder{
        private static MineHttpHelper instance = new MineHttpHelper();
    }
    
}
