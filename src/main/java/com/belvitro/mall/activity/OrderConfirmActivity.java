/*
 * Confirms a purchase before payment. The cart items arrive as JSON in the launching intent, are
 * listed per shop, and the total is kept up to date as the address, coupons and platform
 * activities load. Loading runs as a chain of callbacks: shop coupons are matched per shop and
 * fetched in detail, then platform activities are matched against the whole order and the largest
 * discount is preselected. The fields datas, currActivitieMatch and activitiesMatchRsps are shared
 * by these callbacks, the selection dialogs and initTotalPrice, which rereads them after each
 * change. payNow turns the same state into a create-order request and opens the payment screen.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.dialog.SingleWarningDialog2;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.model.cart.CartItemGoosInfo;
import com.belvitro.base.model.cart.CartItemInfo;
import com.belvitro.base.model.coupon.ActivitiesMatchRsp;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.base.model.coupon.CouponMatchInfo;
import com.belvitro.base.model.coupon.CouponMatchReq;
import com.belvitro.base.model.coupon.CouponMatchRsp;
import com.belvitro.base.model.goods.CreazyGrounpItem;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.model.order.CreateOrderReq;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.PayTypeView;
import com.belvitro.flashshop.wxapi.WXPayEntryActivity;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.OrderShopAdapter;
import com.belvitro.mall.dialog.CouponSelectDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity {

    /**
     * Order lines grouped per shop, decoded from the "info" extra. Every price step, coupon step
     * and request step reads and updates these same objects.
     */
    private List<CartItemInfo> datas;
    private TextView goodsNumTv, priceTv, contactTv, contactPhone, addrTv, activitiesNameTv, activitiesDiscountTv, discountTv;
    private PayTypeView payTypeView;
    /**
     * Request code for the address picker; onActivityResult reacts only to this code.
     */
    private final int CODE_SELECT_ADDR = 110;

    private TextView mAreaNotSupportTv;

    private AddressInfo addressInfo;
    private OrderShopAdapter orderShopAdapter;

    /**
     * Coupon-user ids of type 1 collected in getCoupon. They are sent to the platform activity
     * match instead of the per-shop coupon match.
     */
    private List<Long> activitiesIds = new ArrayList<>();
    /**
     * Platform activity matches from the last successful match. It is reset to an empty list
     * whenever matching restarts or fails.
     */
    private List<ActivitiesMatchRsp> activitiesMatchRsps;
    /**
     * Activity whose discount is added in initTotalPrice and sent as the platform coupon in
     * payNow. Null means no activity discount applies.
     */
    private ActivitiesMatchRsp currActivitieMatch;
    /**
     * Activity coupon last picked in the dialog. It is passed back to the dialog so the current
     * choice can be marked.
     */
    private CouponDetails currActivitieCoupon = null;

    /**
     * Present only when the screen is launched to join an existing group buy. Its order id goes
     * into the order request and on to the payment screen.
     */
    private CreazyGroupBean.WaitGroupInfo waitGroupInfo;

    /**
     * Opens the screen for items already grouped by shop. The whole list is passed as JSON under
     * "info".
     */
    public static void start(Context context, List<CartItemInfo> datas){
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(datas));
        context.startActivity(intent);
    }

    /**
     * Opens the screen for a single product bought directly. It builds one shop entry holding one
     * line with the chosen stock id, the stock's retail price as the join price, and the quantity.
     */
    public static void start(Context context, GoodsSpecificationStock specificationStock, GoodsDetails goodsDetails, int num){
        CartItemInfo cartItemInfo = new CartItemInfo();
        cartItemInfo.setShopownerUserId(goodsDetails.getResGoodsInfo().getShopownerUserId());
        CartItemGoosInfo cartItemGoosInfo = new CartItemGoosInfo();
        cartItemGoosInfo.setGoodsDetails(goodsDetails);
        cartItemGoosInfo.setGoodsStockId(specificationStock.getGoodsStockId());
        cartItemGoosInfo.setJoinCartPrice(specificationStock.getRetailPrice());
        cartItemGoosInfo.setNum(num);
        cartItemGoosInfo.setShopGoodsId(goodsDetails.getResGoodsInfo().getShopGoodsId());
        cartItemInfo.getUserCartDetailDtoList().add(cartItemGoosInfo);
        List<CartItemInfo> cartItemInfos = new ArrayList<>();
        cartItemInfos.add(cartItemInfo);

        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(cartItemInfos));
        context.startActivity(intent);
    }

    /**
     * Works like the direct-buy overload, but the line also carries the group-buy item. That item
     * switches pricing to the group price and skips coupon loading. waitGroupInfo travels as a
     * Serializable extra.
     */
    public static void start(Context context, GoodsSpecificationStock specificationStock, GoodsDetails goodsDetails, int num, CreazyGrounpItem grounpItem, CreazyGroupBean.WaitGroupInfo waitGroupInfo){
        CartItemInfo cartItemInfo = new CartItemInfo();
        cartItemInfo.setShopownerUserId(goodsDetails.getResGoodsInfo().getShopownerUserId());
        CartItemGoosInfo cartItemGoosInfo = new CartItemGoosInfo();
        cartItemGoosInfo.setGoodsDetails(goodsDetails);
        cartItemGoosInfo.setGrounpItem(grounpItem);
        cartItemGoosInfo.setGoodsStockId(specificationStock.getGoodsStockId());
        cartItemGoosInfo.setJoinCartPrice(specificationStock.getRetailPrice());
        cartItemGoosInfo.setNum(num);
        cartItemGoosInfo.setShopGoodsId(goodsDetails.getResGoodsInfo().getShopGoodsId());
        cartItemInfo.getUserCartDetailDtoList().add(cartItemGoosInfo);
        List<CartItemInfo> cartItemInfos = new ArrayList<>();
        cartItemInfos.add(cartItemInfo);

        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(cartItemInfos));
        intent.putExtra("waitGroupInfo",waitGroupInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_order_confirm);

        initView();
    }

    private void initView(){
        setTitleTv(R.string.mall_order_confirm);
        goodsNumTv = findViewById(R.id.order_confirm_goodsNum);
        priceTv = findViewById(R.id.order_confirm_priceTv);
        contactTv = findViewById(R.id.order_confirm_contactTv);
        contactPhone = findViewById(R.id.order_confirm_contactPhoneTv);
        addrTv = findViewById(R.id.order_confirm_addrTv);
        activitiesNameTv = findViewById(R.id.order_confirm_activitiesNameTv);
        activitiesDiscountTv = findViewById(R.id.order_confirm_activitiesTv);
        discountTv = findViewById(R.id.order_confirm_discountTv);

        mAreaNotSupportTv = findViewById(R.id.area_not_support_tv);

        SysConfigs sysConfigs = ConfigManager.getInstance().getSysConfig();

        payTypeView = (PayTypeView)findViewById(R.id.payTypeView);
        // The pay type picker shows only when more than one payment method is configured. For
        // example, a list of size 2 makes it visible, while a list of size 1 or no list hides it.
        List<?> payTypeInfos = null;
        if(sysConfigs.getPayTypeList() != null){
            payTypeInfos = sysConfigs.getPayTypeList();
        }
        payTypeView.setVisibility(payTypeInfos != null && payTypeInfos.size() > 1 ? View.VISIBLE : View.GONE);

        RecyclerView listView = findViewById(R.id.order_confirm_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // Without extras, datas stays null and no adapter or coupon loading is set up;
        // initTotalPrice tolerates the null list.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String json = bundle.getString("info");
            waitGroupInfo = (CreazyGroupBean.WaitGroupInfo) bundle.getSerializable("waitGroupInfo");
            Type cartGoodsListType = new TypeToken<List<CartItemInfo>>() {}.getType();
            datas = (List<CartItemInfo>) ObjUtils.json2Obj(json, cartGoodsListType);
            // The total is shown at once from the item prices and is recomputed later as coupons
            // and activities arrive.
            initTotalPrice();
            orderShopAdapter = new OrderShopAdapter(datas);
            orderShopAdapter.setOnOrderItemClickListener(new OrderShopAdapter.OnOrderItemClickListener() {
                @Override
                public void onCouponClicked(List<CouponDetails> list, CouponDetails currCoupon) {
                    showCounponSelectDialog(list, currCoupon);
                }
            });
            listView.setAdapter(orderShopAdapter);
            // Only the first line of the first shop decides here: a group-buy order loads no
            // coupons or activities.
            if (datas.get(0).getUserCartDetailDtoList().get(0).getGrounpItem()==null){
                getCoupon(datas);
            }
        }

        getAddressInfo();
    }

    /**
     * The checks run in order, and each one stops with a message: an address is present, the
     * address is in a delivery area, and a payment method is chosen (0 means none). Only then is
     * the request built.
     */
    public void payNow(View view){
        if(addressInfo == null){
            toast(R.string.mall_receipt_addr_empty);
            return;
        }

        if (!ConfigManager.getInstance().isHasDelivery(addressInfo.getTempId())) {
            new SingleWarningDialog2(this, getString(R.string.goods_not_support_select_address), getString(R.string.mall_i_know)).showDialog();
            return;
        }

        if (payTypeView.getPayType() == 0) {
            toast(R.string.please_select_a_payment_method);
            return;
        }

        CreateOrderReq req = new CreateOrderReq();
        req.setAddress(addressInfo.getAddress());
        req.setProvinceId(addressInfo.getProvinceid());
        req.setCityId(addressInfo.getCityid());
        req.setAreaId(addressInfo.getAreaid());
        req.setFirstName(addressInfo.getFirstName());
        req.setLastName(addressInfo.getLastName());
        req.setMobile(addressInfo.getPhone());

        // Every line becomes one goods entry. The shop's remark is copied as the message of each
        // of its lines, and the shop's discount info is added once per shop when present.
        for (CartItemInfo cartItemInfo : datas){
            for (CartItemGoosInfo itemGoosInfo : cartItemInfo.getUserCartDetailDtoList()){
                CreateOrderReq.OrderGoodsInfo goodsInfo = new CreateOrderReq.OrderGoodsInfo();
                goodsInfo.setGoodsStockId(itemGoosInfo.getGoodsStockId());
                goodsInfo.setMessage(cartItemInfo.getRemark());
                goodsInfo.setNum(itemGoosInfo.getNum());
                goodsInfo.setShopGoodsId(itemGoosInfo.getShopGoodsId());
                req.getGoodsList().add(goodsInfo);
            }

            CouponMatchInfo couponMatchInfo = cartItemInfo.getDiscountInfo();
            if(couponMatchInfo != null){
                req.getShopDiscountInfoList().add(couponMatchInfo);
            }
        }

        // The group-buy id is taken from the first line of the first shop, the same line initView
        // used to decide to skip coupons.
        CreazyGrounpItem grounpItem=null;
        if (datas.size()!=0){
            List<CartItemGoosInfo> freshCarts=datas.get(0).getUserCartDetailDtoList();
            if (freshCarts.size()!=0) {
                grounpItem = freshCarts.get(0).getGrounpItem();
                if (grounpItem != null) {
                    req.setGoodsGrouponInfoId(grounpItem.getGoodsGrouponInfoId());
                }
            }
        }
        // Set only when joining someone else's group, so the order is linked to that group's
        // original order.
        if (waitGroupInfo!=null){
            req.setGrouponOriginOrderId(waitGroupInfo.getOrderId());
        }

        // The activity is sent only when one is selected, so clearing it in the dialog also drops
        // it from the order.
        if (currActivitieMatch != null) {
            req.setPlatformCouponInfo(currActivitieMatch);
        }

        showLoading();
        // Effectively final copy so the success callback can read it.
        CreazyGrounpItem finalGrounpItem = grounpItem;
        OrderHttpHelper.getInstance().createOrder(this, req, new RxSubscriber<OrderInfo>(){
            @Override
            public void onSucc(OrderInfo order) {
                // Group-buy orders pass the joined group and the goods id of the first line to the
                // payment screen; plain orders use the shorter call. In both cases this screen
                // closes right after payment is opened.
                if (finalGrounpItem!=null) {
                    long oldGoodsId=0;
                    if (datas.size()!=0){
                        List<CartItemGoosInfo> freshCarts=datas.get(0).getUserCartDetailDtoList();
                        if (freshCarts.size()!=0) {
                            CartItemGoosInfo itemGoosInfo=freshCarts.get(0);
                            oldGoodsId=itemGoosInfo.getGoodsDetails().getResGoodsInfo().getGoodsId();
                        }
                    }
                    WXPayEntryActivity.startForResult(OrderConfirmActivity.this, payTypeView.getPayType(),order.getOrderId(), 1,true,waitGroupInfo,oldGoodsId);
                }else{
                    WXPayEntryActivity.startForResult(OrderConfirmActivity.this, payTypeView.getPayType(), Long.valueOf(order.getOrderId()), 1);
                }
                dismissLoading();
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the screen stays open with the same state, so the user can try again.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 选择收货地址
     */
    public void setAddress(View view){
        // The picked address comes back in onActivityResult under CODE_SELECT_ADDR.
        ActivityRouter.toSelectAddressActivity(this, CODE_SELECT_ADDR);
    }

    /**
     * 选择优惠券
     */
    public void selectActivities(View view){
        // Does nothing until an activity match has run. The dialog lists the coupon detail of each
        // match in the order the server returned them.
        if(activitiesMatchRsps != null){
            List<CouponDetails> list = new ArrayList<>();
            for (ActivitiesMatchRsp rsp : activitiesMatchRsps){
                list.add(rsp.getCouponDetails());
            }
            showActivitiesSelectDialog(list, currActivitieCoupon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the current address.
        if(resultCode != RESULT_OK){
            return;
        }

        if(CODE_SELECT_ADDR == requestCode){
            // The selected address comes back as JSON under "info" and replaces the current one,
            // then the address card is redrawn.
            Bundle bundle = data.getExtras();
            if(bundle != null){
                String json = bundle.getString("info");
                addressInfo = ObjUtils.json2Obj(json, AddressInfo.class);
                initAddressView();
            }
        }

    }

    /**
     * Loads the saved addresses at startup. An empty list leaves addressInfo null, so payNow asks
     * for an address.
     */
    private void getAddressInfo(){
        showLoading();
        HttpHelper.getInstance().getAddressList(this, new RxSubscriber<List<AddressInfo>>(){
            @Override
            public void onSucc(List<AddressInfo> addressInfos) {
                dismissLoading();
                if(!addressInfos.isEmpty()){
                    initAddrView(addressInfos);
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * The loop variable shadows the field, so the field is set only through this.addressInfo, and
     * the first default entry wins.
     */
    private void initAddrView(List<AddressInfo> datas){
        for (AddressInfo addressInfo : datas){
            if(addressInfo.isDefault()){
                this.addressInfo = addressInfo;
                break;
            }
        }

        // If no entry is flagged default and no address was chosen earlier, the first saved
        // address is used.
        if(addressInfo == null){
            addressInfo = datas.get(0);
        }

        initAddressView();
    }

    private void initAddressView(){
        View addrView = findViewById(R.id.order_confirm_addrView);
        if(addressInfo != null){
            contactTv.setText(addressInfo.getFirstName() + " " + addressInfo.getLastName());
            contactPhone.setText(addressInfo.getPhone());
            addrTv.setText(addressInfo.getAddress());
            findViewById(R.id.order_confirm_addrEmptyView).setVisibility(View.GONE);
            addrView.setVisibility(View.VISIBLE);

            // An address outside the delivery area is still shown, but with a grey background and
            // a notice; payNow refuses to order with it.
            boolean hasDelivery = ConfigManager.getInstance().isHasDelivery(addressInfo.getTempId());
            addrView.setBackgroundResource(hasDelivery ? R.drawable.bg_white_4dp : R.drawable.shape_solid_e4e4e4_r4);
            mAreaNotSupportTv.setVisibility(hasDelivery ? View.GONE : View.VISIBLE);
        }else{
            findViewById(R.id.order_confirm_addrEmptyView).setVisibility(View.VISIBLE);
            addrView.setVisibility(View.GONE);
        }
    }

    /********************************************优惠券与活动******************************************/
    /**
     * 获取CouponIds在获取coupon， 并把coupon绑定到对应的店铺上
     */
    private void getCoupon(final List<CartItemInfo> datas){
        // The returned ids are split by type: type 1 ids go to activitiesIds for the platform
        // match, and the rest are matched per shop. With no shop coupons the chain jumps straight
        // to the activity match. A failure here only shows a message, so no activity is loaded.
        MallHttpHelper.getInstance().getMyCoupon(0 ,new RxSubscriber<List<CouponIds>>(){
            @Override
            public void onSucc(List<CouponIds> couponIds) {
                //保存couponIds用于匹配使用
                ObjectBoxManager.getInstance().saveCouponIds(couponIds);

                List<Long> couponIdList = new ArrayList<>();
                for(CouponIds ids : couponIds){
                    if(ids.getType() == 1){
                        activitiesIds.add(ids.getCouponUserId());
                    }else{
                        couponIdList.add(ids.getCouponUserId());
                    }
                }

                if(!couponIdList.isEmpty()){
                    List<CouponMatchReq> reqList = new ArrayList<>();
                    for(CartItemInfo info : datas){
                        CouponMatchReq req = new CouponMatchReq();
                        req.setShopOwnerUserId(info.getShopownerUserId());
                        req.setCouponUserIds(couponIdList);
                        for(CartItemGoosInfo itemGoosInfo : info.getUserCartDetailDtoList()) {
                            // The match request reads retailPrice, goodsId and shopOwnerUserId
                            // from each line, so these are filled from the line's own price, shop
                            // goods id and shop before sending. Every shop gets the same full id
                            // list.
                            itemGoosInfo.setRetailPrice(itemGoosInfo.getPrice());
                            itemGoosInfo.setGoodsId(itemGoosInfo.getShopGoodsId());
                            itemGoosInfo.setShopOwnerUserId(info.getShopownerUserId());
                            req.getChooseShopGoodsInfoList().add(itemGoosInfo);
                        }
                        reqList.add(req);
                    }
                    getCouponMatch(reqList);
                }else{
                    getActivitiesMatch();
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Starts from a cleared activity state each time, because it is rerun after coupon changes.
     * With no activity ids it returns before any request, leaving currActivitieMatch null.
     */
    private void getActivitiesMatch(){
        currActivitieMatch = null;
        activitiesMatchRsps = new ArrayList<>();
        if(activitiesIds == null || activitiesIds.isEmpty()){
            return;
        }

        CouponMatchReq req = new CouponMatchReq();
        req.setCouponUserIds(activitiesIds);
        for (CartItemInfo info : datas){
            for (CartItemGoosInfo itemGoosInfo : info.getUserCartDetailDtoList()){
                GoodsDetails goodsDetails = itemGoosInfo.getGoodsDetails();
                // Uses the product's goods id when details are present, and falls back to the shop
                // goods id for lines built from cart data.
                if(goodsDetails != null){
                    itemGoosInfo.setGoodsId(goodsDetails.getResGoodsInfo().getGoodsId());
                } else{
                    itemGoosInfo.setGoodsId(itemGoosInfo.getShopGoodsId());
                }

                itemGoosInfo.setRetailPrice(itemGoosInfo.getPrice());
                itemGoosInfo.setShopOwnerUserId(info.getShopownerUserId());
                // Each line carries its shop's chosen discount, or 0 when the shop has none.
                CouponMatchInfo couponMatchInfo = info.getDiscountInfo();
                if(couponMatchInfo != null){
                    itemGoosInfo.setDiscountPrice(couponMatchInfo.getDiscountPrice());
                } else {
                    itemGoosInfo.setDiscountPrice(0L);
                }
                req.getChooseShopGoodsInfoList().add(itemGoosInfo);
            }
        }
        MallHttpHelper.getInstance().getActivitiesMatch(req, new RxSubscriber<List<ActivitiesMatchRsp>>(){
            @Override
            public void onSucc(List<ActivitiesMatchRsp> activitiesMatchRsps) {
                // An empty result or any failure clears activities and hides their row. Otherwise
                // the matches are kept and their coupon details are fetched with isCoupon set to
                // false.
                if(!activitiesMatchRsps.isEmpty()){
                    OrderConfirmActivity.this.activitiesMatchRsps = activitiesMatchRsps;
                    List<Long> couponIds = new ArrayList<>();
                    for (ActivitiesMatchRsp rsp : activitiesMatchRsps){
                        couponIds.add(rsp.getCouponUserId());
                    }
                    getCouponDetails(couponIds, false);
                }else{
                    clearActivities();
                }
            }

            @Override
            public void onErr(Throwable e) {
                clearActivities();
            }
        });
    }

    /**
     * Resets the activity state, hides the activity row, and recomputes the total without an
     * activity discount.
     */
    private void clearActivities(){
        currActivitieMatch = null;
        activitiesMatchRsps = new ArrayList<>();
        findViewById(R.id.order_confirm_activitieView).setVisibility(View.GONE);
        initTotalPrice();
    }

    /**
     * Attaches each shop's matching coupons to the cart entry with the same shop owner id, then
     * fetches details for all matched ids in one call. On failure it shows a message and still
     * goes on to the activity match.
     */
    private void getCouponMatch(List<CouponMatchReq> reqList){
        MallHttpHelper.getInstance().getCouponMatch(reqList, new RxSubscriber<List<CouponMatchRsp>>(){
            @Override
            public void onSucc(List<CouponMatchRsp> couponMatchRsps) {
                //把couponMatchRsps匹配到CartItemInfo上面

                List<Long> couponIds = new ArrayList<>();
                for (CouponMatchRsp rsp : couponMatchRsps){
                    for (CartItemInfo info : datas){
                        if(info.getShopownerUserId() == rsp.getShopOwnerUserId()){
                            info.setCouponMatchInfos(rsp.getRrMatchCouponInfoList());
                        }
                    }

                    for(CouponMatchInfo info : rsp.getRrMatchCouponInfoList()){
                        couponIds.add(info.getCouponUserId());
                    }
                }

                getCouponDetails(couponIds, true);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                getActivitiesMatch();
            }
        });
    }

    /**
     * isCoupon picks the next step. With true, details go to the shop coupons, and an empty list
     * or a failure still continues to getActivitiesMatch. With false, details go to the
     * activities; an empty list simply returns, and a failure clears activities.
     */
    private void getCouponDetails(List<Long> list, final boolean isCoupon){
        if(list.isEmpty()){
            if(isCoupon){
                getActivitiesMatch();
            }
            return;
        }

        MallHttpHelper.getInstance().getCouponDetailsByCouponUserId(list, new RxSubscriber<List<CouponDetails>>(){
            @Override
            public void onSucc(List<CouponDetails> couponDetails) {
                if(isCoupon){
                    updateCouponView(couponDetails);
                }else{
                    updateActivitiesView(couponDetails);
                }
            }

            @Override
            public void onErr(Throwable e) {
                if(isCoupon){
                    getActivitiesMatch();
                }else{
                    clearActivities();
                }
            }
        });
    }

    /**
     * After a shop coupon is chosen, the adapter records it and the total is refreshed. Activities
     * are then matched again because each line's discount has changed.
     */
    private void showCounponSelectDialog(List<CouponDetails> list, CouponDetails currCoupon){
        CouponSelectDialog couponSelectDialog = new CouponSelectDialog(this, R.string.mall_shop_coupon_, new CouponSelectDialog.OnCouponListener() {
            @Override
            public void onCouponSelected(CouponDetails details) {
                if(orderShopAdapter != null){
                    orderShopAdapter.updateSelectedCoupon(details);
                    initTotalPrice();
                }
                getActivitiesMatch();
            }
        });

        couponSelectDialog.initData(list, currCoupon);
        couponSelectDialog.show();
    }

    /**
     * The choice is handled by setCurrActivities; currCoupon lets the dialog mark the current
     * activity.
     */
    private void showActivitiesSelectDialog(List<CouponDetails> list, CouponDetails currCoupon){
        CouponSelectDialog couponSelectDialog = new CouponSelectDialog(this, R.string.mall_activity_coupon_, new CouponSelectDialog.OnCouponListener() {
            @Override
            public void onCouponSelected(CouponDetails details) {
                setCurrActivities(details);
            }
        });

        couponSelectDialog.initData(list, currCoupon);
        couponSelectDialog.show();
    }

    /**
     * Details are added to every shop whose owner id matches and the list is redrawn. Next the
     * activity match is started, which resets the current activity, and the total is then
     * recomputed.
     */
    private void updateCouponView(List<CouponDetails> datas){
        for(CartItemInfo info : this.datas){
            long shopOnwerId = info.getShopownerUserId();
            for (CouponDetails details : datas){
                if(shopOnwerId == details.getShopOwnerUserId()){
                    info.addCounponDetails(details);
                }
            }
        }

        if(orderShopAdapter != null){
            orderShopAdapter.notifyDataSetChanged();
        }

        getActivitiesMatch();

        initTotalPrice();
    }

    /**
     * An empty detail list clears activities. Otherwise the match with the highest discount
     * becomes the default, and ties keep the earlier one. For example, discounts 30, 80, 80 choose
     * the first 80.
     */
    private void updateActivitiesView(List<CouponDetails> coupons){
        if(coupons.isEmpty()){
            clearActivities();
            return;
        }

        for (ActivitiesMatchRsp rsp : activitiesMatchRsps){
            if(currActivitieMatch == null){
                currActivitieMatch = rsp;
            }else{
                if(rsp.getDiscountPrice() > currActivitieMatch.getDiscountPrice()){
                    currActivitieMatch = rsp;
                }
            }

            // Each match gets the coupon detail whose id equals its coupon user id; the activity
            // row reads the name from it.
            for (CouponDetails details : coupons){
                if(details.getId() == rsp.getCouponUserId()){
                    rsp.setCouponDetails(details);
                }
            }
        }

        // Stays null only when the match list is empty.
        if(currActivitieMatch != null){
            findViewById(R.id.order_confirm_activitieView).setVisibility(View.VISIBLE);
            activitiesNameTv.setText(currActivitieMatch.getCouponDetails().getName());
            activitiesDiscountTv.setText(StringUtils.getMoney(currActivitieMatch.getDiscountPrice()));
        }

        initTotalPrice();
    }

    /**
     * An id of -1 clears the chosen match and shows the entry's name with a zero discount before
     * the lookup below.
     */
    private void setCurrActivities(final CouponDetails details){
        if(details.getId() == -1){
            currActivitieCoupon = null;
            currActivitieMatch = null;
            activitiesNameTv.setText(details.getName());
            activitiesDiscountTv.setText("0");

        }

        currActivitieCoupon = details;
        // The match with the same coupon user id becomes current, and its name and discount are
        // shown.
        for (ActivitiesMatchRsp rsp : activitiesMatchRsps){
            if(rsp.getCouponUserId() == details.getId()){
                currActivitieMatch = rsp;
                activitiesNameTv.setText(rsp.getCouponDetails().getName());
                activitiesDiscountTv.setText(StringUtils.getMoney(currActivitieMatch.getDiscountPrice()));
                break;
            }
        }
        initTotalPrice();
    }

    private void initTotalPrice(){
        int count = 0, discount = 0, shipping = 0;
        long price = 0;
        if(datas != null){
            for (CartItemInfo info : datas){
                long totalPrice = 0;
                for(CartItemGoosInfo itemGoosInfo : info.getUserCartDetailDtoList()){
                    if(itemGoosInfo.getGrounpItem()!=null){
                        totalPrice = totalPrice + itemGoosInfo.getGrounpItem().getGroupPurchasePrice() * itemGoosInfo.getNum();
                    }else{
                        totalPrice = totalPrice + itemGoosInfo.getPrice() * itemGoosInfo.getNum();
                    }
                    count += itemGoosInfo.getNum();
                }

                shipping += info.getShippingCost();
                CouponDetails couponDetails = info.getCheckedCoupon();
                // A shop with no checked coupon but some available coupons is counted with the one
                // from getMaxDiscount(true).
                if(couponDetails == null && !info.getCouponDetails().isEmpty()){
                    couponDetails = info.getMaxDiscount(true);
                }

                price += totalPrice;
                if(couponDetails != null){
                    // The coupon value is computed against this shop's subtotal and cast to int
                    // before it is added.
                    discount += (int) couponDetails.getDiscountValue(totalPrice);
                }
            }
        }

        if(currActivitieMatch != null){
            discount += currActivitieMatch.getDiscountPrice();
        }

        // The discount row is hidden unless the summed discount is above zero.
        if(discount > 0){
            findViewById(R.id.order_confirm_discountView).setVisibility(View.VISIBLE);
            discountTv.setText(StringUtils.getMoney(discount));
        }else{
            findViewById(R.id.order_confirm_discountView).setVisibility(View.GONE);
        }

        goodsNumTv.setText(String.format(getString(R.string.mall_goods_num_), "" + count));
        // The payable amount is goods plus shipping minus all discounts, formatted by
        // StringUtils.getMoney.
        priceTv.setText(StringUtils.getMoney(price + shipping - discount));
    }
}
