/*
 * Runs single-item shelf actions (put on shelf, take off shelf, delete after confirmation) for one
 * goods entry and keeps in-memory goods lists in step with the results. Each action shows the
 * host's loading indicator, sends one request with a one-element id list, and hands the response
 * to a shared subscriber from getRxSubscriber. On success that subscriber shows a toast, calls the
 * listener, posts a GoodsEvent carrying the action code, and hides the loading indicator.
 * sendUpdateEvent refetches one goods entry and broadcasts the fresh details as an event. The
 * remaining static helpers replace, remove or look up entries in lists and category trees.
 */
package com.belvitro.merchant.managers;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.dialog.CommonWarningDialog;
import com.belvitro.base.event.GoodsEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.GoodsCategory;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.merchant.R;
import com.belvitro.merchant.dialog.goods.JoinSupplyPriceRatioDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsManager {
    /**
     * Builds the subscriber shared by the shelf actions: successResId 0 skips the toast, action 0
     * or below skips the GoodsEvent, and isSendUpdate triggers a refetch of the same shop goods
     * id. The toast falls back to the application context when neither host yields one. Both the
     * success and the error path end by dismissing loading, which pairs with the showLoading each
     * caller does before sending its request.
     */
    public static RxSubscriber<String> getRxSubscriber(final BaseActivity baseActivity, final BaseFragment baseFragment, final GoodsDetails goodsDetails, final int successResId, final int action, final boolean isSendUpdate, final MyOnClickListener listener){
        return new RxSubscriber<String>() {
            @Override
            public void onSucc(String t) {
                if (successResId != 0) {
                    Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
                    ToastUtil.showCustomToast(context == null ? App.getInstance() : context, successResId);
                }
                if (listener != null) listener.onClick(0, goodsDetails);
                // Events and the refetch need the shop goods id, so they are skipped when the
                // details carry no goods info, but the toast and listener above have already run.
                if (goodsDetails != null && goodsDetails.getResGoodsInfo() != null) {
                    if (action > 0) new GoodsEvent(action, goodsDetails).post();
                    //发送更新事件
                    if (isSendUpdate) {
                        sendUpdateEvent(goodsDetails.getResGoodsInfo().getShopGoodsId());
                    }
                }
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }

            @Override
            public void onErr(Throwable t) {
                Logs.e(t);
                // The raw error message is shown to the user as is, with no resource-string
                // fallback.
                ToastUtil.showToast(t.getMessage());
                BaseActivityUtils.dismissLoading(baseActivity, baseFragment);
            }
        };
    }

    /**
     * Returns without a callback when no lifecycle provider can be found or the goods info is
     * missing, so the listener is only called on success.
     */
    public static void onShelf(BaseActivity baseActivity, BaseFragment baseFragment, final GoodsDetails goodsDetails, final MyOnClickListener listener){
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (provider == null || goodsDetails == null || goodsDetails.getResGoodsInfo() == null) return;
        List<Long> ids = new ArrayList<>();
        ids.add(goodsDetails.getResGoodsInfo().getShopGoodsId());
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        // The shelf actions pass false for isSendUpdate, so no refetch follows and the event
        // carries the details as passed in.
        RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, goodsDetails, R.string.merchant_on_the_shelves_success, 801, false, listener);
        MerchantHttpHelper.getInstance().upGoodsByGoodsIds(provider, ids, rxSubscriber);
    }

    public static void offShelf(BaseActivity baseActivity, BaseFragment baseFragment, final GoodsDetails goodsDetails, final MyOnClickListener listener){
        LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
        if (provider == null || goodsDetails == null || goodsDetails.getResGoodsInfo() == null) return;
        List<Long> ids = new ArrayList<>();
        ids.add(goodsDetails.getResGoodsInfo().getShopGoodsId());
        BaseActivityUtils.showLoading(baseActivity, baseFragment);
        RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, goodsDetails, R.string.merchant_off_the_shelf_success, 803, false, listener);
        MerchantHttpHelper.getInstance().downGoodsByGoodsIds(provider, ids, rxSubscriber);
    }

    /**
     * Shows a confirmation dialog first, and the delete request is only sent if the user confirms;
     * cancelling does nothing further.
     */
    public static void remove(final BaseActivity baseActivity, final BaseFragment baseFragment, final GoodsDetails goodsDetails, final MyOnClickListener listener){
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || goodsDetails == null || goodsDetails.getResGoodsInfo() == null) return;
        new CommonWarningDialog(context, R.string.merchant_delete_after_not_supported, R.string.cancel, R.string.delete, (dialog, which) -> {
            // The lifecycle provider is looked up when the user confirms rather than when the
            // dialog opens, so a host that is gone by then makes the click a no-op.
            LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(baseActivity, baseFragment);
            if (provider == null) return;
            List<Long> ids = new ArrayList<>();
            ids.add(goodsDetails.getResGoodsInfo().getShopGoodsId());
            BaseActivityUtils.showLoading(baseActivity, baseFragment);
            RxSubscriber<String> rxSubscriber = getRxSubscriber(baseActivity, baseFragment, goodsDetails, R.string.delete_succ, 805, false, listener);
            MerchantHttpHelper.getInstance().removeGoodsByGoodsIds(provider, ids, rxSubscriber);
        }).showDialog();
    }

    /**
     * Matches the incoming details by shop goods id against the first list entry that has goods
     * info. With isDelNotify set and a changed status, the entry is removed; otherwise it is
     * replaced in place. Example: the list holds id 5 with status 1 and the incoming id 5 has
     * status 2; isDelNotify true removes it, false replaces it. Returns true only when the list
     * changed, and false when there is no match or an exception is caught.
     */
    public static boolean updateGoodsInfo(BaseRecyclerAdapter adapter, List<GoodsDetails> datas, GoodsDetails goodsDetails, boolean isDelNotify){
        if (goodsDetails == null || goodsDetails.getResGoodsInfo() == null) return false;
        GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();
        if (datas == null || datas.isEmpty()) return false;
        try {
            GoodsDetails gd = null;
            int index = -1;
            int size = datas.size();
            //找商品下标
            for (int i = 0; i < size; i++) {
                GoodsDetails g = datas.get(i);
                if(g == null) continue;
                GoodsInfo info = g.getResGoodsInfo();
                if (info != null && info.getShopGoodsId() == goodsInfo.getShopGoodsId()) {
                    index = i;
                    //检查更改状态的
                    if (isDelNotify && info.getStatus() != goodsInfo.getStatus()) {
                        gd = g;
                    }
                    break;
                }
            }
            if (gd == null) {
                //存在的话，则替换
                if (index >= 0) {
                    datas.set(index, goodsDetails);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            } else {
                //从列表中移除
                datas.remove(gd);
                adapter.notifyDataSetChanged();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the first entry whose shop goods id equals id and refreshes the adapter. Returns the
     * removed id, for example 42 for id 42, or 0 when the list is empty or nothing matches.
     */
    public static long remove(BaseRecyclerAdapter adapter, List<GoodsDetails> datas, long id){
        if (datas == null || datas.isEmpty()) return 0;
        GoodsDetails goodsDetails = null;
        for (GoodsDetails goodsDetail : datas) {
            if (goodsDetail != null && goodsDetail.getResGoodsInfo() != null
                    && id == goodsDetail.getResGoodsInfo().getShopGoodsId()) {
                goodsDetails = goodsDetail;
                break;
            }
        }
        if (goodsDetails == null) return 0;
        //从列表中移除
        datas.remove(goodsDetails);
        adapter.notifyDataSetChanged();
        return goodsDetails.getResGoodsInfo().getShopGoodsId();
    }

    public static void sendUpdateEvent(long goodsId){
        // Passing null hosts skips the finished-host check, and action 0 makes the success path
        // post the default event code 806.
        sendUpdateEvent(null, null, goodsId, 0);
    }

    /**
     * Fetches details for one shop goods id, leaving out match info and style/size stock/price
     * data, and posts the first returned item as a GoodsEvent. An empty or null result posts
     * nothing. A failure posts code 807 with the id boxed as a Long, so listeners can tell which
     * goods failed.
     */
    public static void sendUpdateEvent(final BaseActivity baseActivity, final BaseFragment baseFragment, final long goodsId, final int action){
        List<Long> ids = new ArrayList<>();
        ids.add(goodsId);
        GoodsDetailsReq goodsDetailsReq = new GoodsDetailsReq();
        goodsDetailsReq.setShopGoodsIds(ids);
        goodsDetailsReq.setGetMatchInfo(false);
        goodsDetailsReq.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(goodsDetailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                if (list != null && !list.isEmpty()) {
                    // When a host was supplied and has already finished, the event is dropped, so
                    // a closed screen does not trigger list updates.
                    if ((baseActivity != null || baseFragment != null) && BaseActivityUtils.isFinish(baseActivity, baseFragment)) return;
                    if (action == 0) {
                        new GoodsEvent(806, list.get(0)).post();
                    } else {
                        new GoodsEvent(action, list.get(0)).post();
                    }
                }
            }

            @Override
            public void onErr(Throwable t) {
                new GoodsEvent(807, Long.valueOf(goodsId)).post();
                Logs.e(t);
            }
        });
    }

    /**
     * 拿到分类
     */
    public static GoodsCategory getGoodsCategory(List<GoodsCategory> categories, int categoryId){
        // Depth-first, pre-order search: each category is checked before its subcategories, and
        // the first match found is returned, or null if none matches.
        if (categories == null || categories.isEmpty()) return null;
        for (GoodsCategory category : categories) {
            if (category == null) continue;
            if (category.getId() == categoryId) {
                return category;
            }
            GoodsCategory goodsCategory = getGoodsCategory(category.getSubCategory(), categoryId);
            if (goodsCategory != null) return goodsCategory;
        }
        return null;
    }

    /**
     * 查看已加入的供货价比例
     */
    public static void lookJoinPrice(Context context, GoodsDetails goodsDetails){
        // The dialog still opens when goods info is missing, only with a null ratio.
        if (goodsDetails == null) return;
        GoodsInfo resGoodsInfo = goodsDetails.getResGoodsInfo();
        String supplyPriceRatio = null;
        if (resGoodsInfo != null) {
            // The stored rate is a fraction, so it is multiplied by 100 to show a percentage, e.g.
            // 0.15 becomes 15, and then made into a string.
            supplyPriceRatio = BigDecimalUtil.mul(Double.valueOf(resGoodsInfo.getOtherSaledPriceRate()), Double.valueOf(100.0)) + "";
        }
        new JoinSupplyPriceRatioDialog(context, supplyPriceRatio, null).showDialog();
    }

    /**
     * 是否已经添加在库存中
     */
    public static boolean isExist(GoodsDetails details, List<GoodsDetails> stockGoodsList){
        // Null details or an empty stock list count as not present.
        if (details == null || details.getResGoodsInfo() == null ||
                stockGoodsList == null || stockGoodsList.isEmpty()) return false;
        // The shop goods id is compared against each stock entry's shop goods id.
        long goodsId = details.getResGoodsInfo().getShopGoodsId();
        for (GoodsDetails goodsDetails : stockGoodsList) {
            if (goodsDetails == null || goodsDetails.getResGoodsInfo() == null) continue;
            if (goodsDetails.getResGoodsInfo().getShopGoodsId() == goodsId) return true;
        }
        return false;
    }
}
