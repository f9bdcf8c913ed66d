/*
 * Gives the app one entry point for calling the backend. Each request method calls the matching
 * HttpApi or MediaApi endpoint, with parameters gathered in a RequestParam where needed, and wires
 * the result to the caller's RxSubscriber. Each chain runs the request on the io scheduler,
 * optionally ties it to a LifecycleProvider, unwraps the HttpMessage envelope with
 * HttpApiManager.handleDataResult, and delivers on the Android main thread. httpApi uses a fixed
 * base URL with 20-second timeouts. mediaApi uses the upload URL from ConfigManager with
 * 300-second timeouts and is looked up again before each upload. Server error codes and network
 * failures both reach the subscriber as onError.
 */
package com.belvitro.base.http;

import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.managers.ConfigManager;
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
import com.belvitro.base.utils.ImageUtils;
import com.belvitro.base.utils.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpHelper {

    /**
     * Proxy for the general endpoints, built once in the constructor.
     */
    private HttpApi httpApi;
    /**
     * Proxy for uploads; reassigned by initMedia, so it may point at a different client between
     * calls.
     */
    private MediaApi mediaApi;

    private HttpHelper(){
        // Goes through HttpApiManager.create with its 20-second default, so the common headers are
        // added and the belvitro.api.host property can redirect this base URL.
        httpApi = HttpApiManager.getInstance().create("https://api.app.example/api-server/", HttpApi.class);
        // 300 seconds is applied as both connect and read timeout, instead of 20; the upload URL
        // is read from ConfigManager when the first getInstance call builds this helper.
        mediaApi = HttpApiManager.getInstance().create(ConfigManager.getInstance().getUploadUrl(), MediaApi.class, 300);
    }

    /**
     * Reads the upload URL again. HttpApiManager caches by URL and class, so an unchanged URL
     * returns the cached proxy, while a changed one builds and caches a new client.
     */
    private void initMedia(){
        mediaApi = HttpApiManager.getInstance().create(ConfigManager.getInstance().getUploadUrl(), MediaApi.class, 300);
    }

    /**
     * Holder idiom: the helper, and with it both proxies, is built on the first getInstance call.
     */
    private static class InstanceHolder {
        private static HttpHelper instance = new HttpHelper();
    }

    public static HttpHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 系统配置
     *
     * @param subscriber
     */
    public void getSysConfigs(RxSubscriber<SysConfigs> subscriber) {
        // The request runs on io and cancellation also happens on io. handleDataResult is composed
        // before observeOn, so its code checks run on the io thread and only the subscriber
        // callbacks run on the main thread.
        httpApi.getSysConfigs()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 禁止自动绑定生命周期
     * @param subscriber
     */
    public void initUser(final RxSubscriber<UserInfo> subscriber) {
        // Sends an empty RequestParam; with no lifecycle binding, the subscriber still gets its
        // callbacks after the calling screen is destroyed.
        RequestParam requestParam = new RequestParam();
        Flowable<HttpMessage<UserInfo>> flowable = httpApi.initUser(requestParam);
        flowable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<UserInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    public void qryVersionInfo(LifecycleProvider provider, RxSubscriber<String> rxSubscriber) {
        // Always passes the fixed argument "test". The lifecycle binding is composed on the raw
        // stream before unwrapping, hence its HttpMessage<String> type argument.
        Flowable<HttpMessage<String>> flowable = httpApi.qryVersionInfo("test");
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取区域信息
     */
    public void getAreaInfos(String countryCode, int purpose, RxSubscriber<List<AreaInfo>> rxSubscriber) {
        // pid is fixed at 0 and purpose is sent under the name deliveryStatus; for example purpose
        // 1 sends pid 0, the given countryCode and deliveryStatus 1.
        RequestParam requestParam = new RequestParam()
                .addParam("pid", 0);
        requestParam.addParam("countryCode", countryCode);
        requestParam.addParam("deliveryStatus", purpose);
        httpApi.getAreaInfos(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<AreaInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取收货地址列表
     */
    public void getAddressList(LifecycleProvider provider, RxSubscriber<List<AddressInfo>> rxSubscriber) {
        // The provider is passed to RequestUtil without a null check, unlike
        // getSpecificationCfgList, and the binding is applied before unwrapping.
        httpApi.getAddressList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<AddressInfo>>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<AddressInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void getBillAddressList(LifecycleProvider provider, RxSubscriber<List<AddressInfo>> rxSubscriber) {
        // Same chain as getAddressList, against the getBillAddressList endpoint.
        httpApi.getBillAddressList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<AddressInfo>>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<AddressInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }


    public void createNewId(RxSubscriber<Long> rxSubscriber){
        // No request parameters; the Long in the envelope's data field is delivered as is.
        httpApi.createNewId()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager. <Long>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 上传图片,较大的图片先压缩
     */
    public void uploadImage(Long id, LocalMedia media, RxSubscriber<String> rxSubscriber) {
        // Refreshes mediaApi first so a changed upload URL takes effect for this upload.
        initMedia();
        // Prefers getAndroidQToPath and falls back to getPath when StringUtils.isEmpty reports it
        // empty.
        String path = media.getAndroidQToPath();
        if (StringUtils.isEmpty(path)) {
            path = media.getPath();
        }
        File file = new File(path);
        // Files over 100000 bytes are replaced by the result of ImageUtils.compressImage(path,
        // 50): a 250000-byte photo is sent compressed, an 80000-byte one as is. File.length
        // returns 0 for a missing file, so a bad path skips compression.
        if (file.length() > 100000) {
            path = ImageUtils.compressImage(path, 50);
            file = new File(path);
        }
        // The MIME type always comes from media, even when the compressed file is the one sent.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(media.getMimeType()), file);
        // Form field wishworkfile; the file name comes from the file actually sent, which after
        // compression is the compressed file's name.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("wishworkfile", file.getName(), requestFile);
        // No lifecycle binding, so the upload and its callbacks continue after the calling screen
        // goes away.
        mediaApi.uploadImage(id, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 批量获取用户信息
     */
    public void getUserInfos(List<Long> userIds, RxSubscriber<ArrayList<UserInfo>> rxSubscriber){
        // All ids go in one request as a single list field.
        RequestParam requestParam = new RequestParam()
                .addParam("ids", userIds);
        httpApi.getUsers(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<ArrayList<UserInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void getUserInfo(long userId, RxSubscriber<ArrayList<UserInfo>> rxSubscriber){
        // Wraps the single id in a one-element list; the subscriber still receives an ArrayList.
        final ArrayList<Long> ids = new ArrayList<>();
        ids.add(userId);
        getUserInfos(ids, rxSubscriber);
    }

    /**
     * 获取收藏列表
     */
    public void getUserFavoriteList(LifecycleProvider lifecycleProvider, RxSubscriber<FavoriteGoodsResp> rxSubscriber){
        // Overload bound to the lifecycle; the one below sends the same request without binding.
        httpApi.getUserFavoriteList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<FavoriteGoodsResp>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<FavoriteGoodsResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取收藏列表
     */
    public void getUserFavoriteList(RxSubscriber<FavoriteGoodsResp> rxSubscriber){
        httpApi.getUserFavoriteList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<FavoriteGoodsResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void addFavorite(LifecycleProvider provider, List<Long> shopGoodsIds, RxSubscriber<List<AddFavoriteGoodsResp>> rxSubscriber){
        // A null or empty list returns before any request, and the subscriber receives no callback
        // at all, not even onError.
        if (shopGoodsIds == null || shopGoodsIds.isEmpty()){
            return;
        }
        RequestParam requestParam = new RequestParam()
                .addParam("shopGoodsIds", shopGoodsIds);
        httpApi.addFavorite(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<AddFavoriteGoodsResp>>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<AddFavoriteGoodsResp>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void removeFavorite(LifecycleProvider provider, List<Long> shopGoodsIds, RxSubscriber<String> rxSubscriber){
        // Same early return as addFavorite: nothing is sent and the subscriber is never called.
        if (shopGoodsIds == null || shopGoodsIds.isEmpty()){
            return;
        }
        RequestParam requestParam = new RequestParam()
                .addParam("shopGoodsIds", shopGoodsIds);
        httpApi.removeFavorite(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<String>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void getWomenCategory(RxSubscriber<List<CategoryInfo>> rxSubscriber){
        // No parameters and no lifecycle binding.
        httpApi.getWomenCategory()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<CategoryInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void getCategories(LifecycleProvider provider, RxSubscriber<List<GoodsCategory>> rxSubscriber) {
        // No parameters; bound to the provider before unwrapping.
        httpApi.getCategories()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<GoodsCategory>>>bindUntilEventOnDestroy(provider))
                .compose(HttpApiManager.<List<GoodsCategory>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取规格配置
     */
    public void getSpecificationCfgList(LifecycleProvider lifecycleProvider, RxSubscriber<List<GoodsSpecificationConfig>> rxSubscriber){
        Flowable<HttpMessage<List<GoodsSpecificationConfig>>> flowable = httpApi.getSpecificationCfgList();
        // The lifecycle binding is applied only when a provider is given, so a null provider
        // yields an unbound request.
        if (lifecycleProvider != null){
            flowable = flowable.compose(RequestUtil.<HttpMessage<List<GoodsSpecificationConfig>>>bindUntilEventOnDestroy(lifecycleProvider));
        }
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<List<GoodsSpecificationConfig>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void report(long beReportId, int type, String content, List<String> picList, RxSubscriber<String>rxSubscriber){
        // All four fields are added on every call, whatever values are passed.
        RequestParam requestParam = new RequestParam()
                .addParam("beReportId", beReportId)
                .addParam("content", content)
                .addParam("type", type)
                .addParam("picList", picList);
        httpApi.report(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void reportData(int reportType, String reportTypeName, String reportId, String phoneType, String ext1, RxSubscriber<String> rxSubscriber){
        // Sends the five arguments as named fields; the int reportType is sent alongside its name
        // string.
        RequestParam requestParam = new RequestParam()
                .addParam("reportType", reportType)
                .addParam("reportTypeName", reportTypeName)
                .addParam("reportId", reportId)
                .addParam("phoneType", phoneType)
                .addParam("ext1", ext1);
        httpApi.reportData(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取分享信息
     * @param grouponOriginOrderId 大于0时才会带上
     */
    public void getShareInfo(int sendShareType, long shareId, long grouponOriginOrderId, RxSubscriber<ShareInfo>rxSubscriber){
        RequestParam requestParam = new RequestParam();
        // Example: grouponOriginOrderId 0 sends only sendShareType and shareId, while 1234 adds it
        // as a third field.
        if (grouponOriginOrderId > 0){
            requestParam.addParam("grouponOriginOrderId", grouponOriginOrderId);
        }
        requestParam.addParam("sendShareType", sendShareType)
                .addParam("shareId", shareId);
        httpApi.getShareInfo(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<ShareInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 获取分享码信息
     */
    public void getShareCodeInfo(String sendPwd, RxSubscriber<ShareCodeInfo> rxSubscriber){
        // sendPwd is the only field.
        RequestParam requestParam = new RequestParam()
                .addParam("sendPwd", sendPwd);
        httpApi.getShareCodeInfo(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager. <ShareCodeInfo>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    /**
     * 上传文件
     */
    public void uploadFile(Long id, String path, String mimeType, RxSubscriber<String> rxSubscriber) {
        // Like uploadImage but with no path fallback and no compression. The file at path is sent
        // as is, with the caller's MIME type, under the same wishworkfile field and through the
        // same uploadImage endpoint.
        initMedia();
        File file = new File(path);

        // MediaType.parse returns null for a malformed mimeType, and the part is then sent without
        // a content type.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(mimeType), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("wishworkfile", file.getName(), requestFile);
        mediaApi.uploadImage(id, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void getAgreementConfig(RxSubscriber<List<AgreementConfig>> rxSubscriber){
        // No parameters and no lifecycle binding.
        httpApi.getAgreementConfig()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager. <List<AgreementConfig>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

    public void feedback(String content,long id,List<String> picList,int type,RxSubscriber<String> rxSubscriber){
        RequestParam requestParam = new RequestParam();
        // picList must not be null, since size() is called on it. id and picList are sent only
        // with a non-empty list: an empty list sends content and type only, while two pictures add
        // id and picList.
        if (picList.size() != 0){
            requestParam.addParam("id", id)
                    .addParam("picList", picList);
        }
        requestParam.addParam("content", content)
                .addParam("type", type);
        httpApi.feedback(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(HttpApiManager.<String>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    public void getRefundAfterSaleReasonCfg(LifecycleProvider lifecycleProvider,int refundAfterSaleType, RxSubscriber<AfterSaleReasonResp> rxSubscriber){
        // refundAfterSaleType is the only field.
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("refundAfterSaleType",refundAfterSaleType);
        httpApi.getRefundAfterSaleReasonCfg(requestParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<AfterSaleReasonResp>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<AfterSaleReasonResp>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }
    public void getIndonesiaBankList(final LifecycleProvider lifecycleProvider, RxSubscriber<List<IndonesiaBankInfo>> rxSubscriber){
        // No parameters; the lifecycleProvider is passed to RequestUtil without a null check.
        httpApi.getIndonesiaBankList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(RequestUtil.<HttpMessage<List<IndonesiaBankInfo>>>bindUntilEventOnDestroy(lifecycleProvider))
                .compose(HttpApiManager.<List<IndonesiaBankInfo>>handleDataResult())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxSubscriber);
    }

}
