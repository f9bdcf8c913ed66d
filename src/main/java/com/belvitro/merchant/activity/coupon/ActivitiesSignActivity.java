/*
 * Lets a merchant sign up for a platform activity by choosing coupons, a goods range and, for one
 * range, specific goods. start() passes the activity as JSON plus an edit flag; initView parses
 * it, fills the header, pre-checks the coupons and restores the saved range and goods. The range
 * dialog, the goods picker returned through onActivityResult and the agreement checkbox each
 * update fields that confirm reads when it validates and sends the sign-up request. A successful
 * sign-up closes the screen.
 */
package com.belvitro.merchant.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.model.coupon.CouponParams;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.ListDialog;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.coupon.GoodsChoosedAdapter;
import com.belvitro.merchant.adapter.coupon.PlatCouponDetailAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Function: 平台活动报名
 */
public class ActivitiesSignActivity extends BaseActivity {

    /**
     * The details travel as a JSON string under the "info" key and are parsed back with
     * ObjUtils.json2Obj in initView.
     */
    public static void start(Context context, PlatActivitiesDetails data, boolean isEdit) {
        Intent intent = new Intent(context, ActivitiesSignActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(data));
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    /**
     * Request code that onActivityResult matches to recognise results coming back from
     * ChooseGoodsActivity.
     */
    public final int CODE_CHOOSE_GOODS = 11;

    private CheckBox cb;
    private TextView nameTv, timeTv, rangeTv;
    private RecyclerView listView;
    /**
     * Parsed from the intent; stays null when the intent has no extras, and confirm then returns
     * without doing anything.
     */
    private PlatActivitiesDetails details;
    /**
     * Goods shown in the grid and turned into ids at sign-up; set either from the saved limit
     * values or from the picker, whichever finishes last replacing the other.
     */
    private List<GoodsDetails> selectedGoods;
    /**
     * Chosen range option whose code is sent at sign-up; while null, confirm refuses and asks for
     * a range.
     */
    private CouponParams rangeParam;
    /**
     * Created only when the activity has coupons; while null, confirm finds no selected coupons
     * and refuses.
     */
    private PlatCouponDetailAdapter platCouponDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_sign);
        initView();
    }

    private void initView() {
        setTitleTv(R.string.merchant_plat_sign);
        cb = (CheckBox) findViewById(R.id.sign_cb);
        nameTv = (TextView) findViewById(R.id.sign_nameTv);
        timeTv = (TextView) findViewById(R.id.sign_timeTv);
        rangeTv = (TextView) findViewById(R.id.sign_useRangeTv);
        listView = (RecyclerView) findViewById(R.id.sign_listView);
        // Two-column grid for the chosen goods.
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerView couponListView = (RecyclerView) findViewById(R.id.sign_coupon_listView);
        couponListView.setLayoutManager(new LinearLayoutManager(this));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String info = bundle.getString("info");
            boolean isEdit = bundle.getBoolean("isEdit");
            details = ObjUtils.json2Obj(info, PlatActivitiesDetails.class);
            nameTv.setText(details.getName());
            timeTv.setText(DateUtils.getDateStr3(details.getSignUpStartTime()) + "-" + DateUtils.getDateStr3(details.getSignUpEndTime()));
            // Pre-checking rule: when editing, each coupon's check mirrors whether it was signed
            // up before; for a new sign-up every coupon starts checked.
            if (!details.getRtoCouponInfoList().isEmpty()) {
                if (isEdit) {
                    for (Iterator iterator = details.getRtoCouponInfoList().iterator(); iterator.hasNext(); ) {
                        PlatActivitiesDetails.RtoCoupon it = (PlatActivitiesDetails.RtoCoupon) iterator.next();
                        it.setChecked(it.isSignUp());
                    }
                } else {
                    for (Iterator iterator = details.getRtoCouponInfoList().iterator(); iterator.hasNext(); ) {
                        PlatActivitiesDetails.RtoCoupon it = (PlatActivitiesDetails.RtoCoupon) iterator.next();
                        it.setChecked(true);
                    }
                }
                platCouponDetailAdapter = new PlatCouponDetailAdapter(details.getRtoCouponInfoList());
                couponListView.setAdapter(platCouponDetailAdapter);
            }
            // Goods-limit type 2 shows the goods area and type 3 hides it; any other type leaves
            // the layout as inflated.
            initRangeView(details.getGoodsLimitType());
            // Saved goods are fetched only for type 2 with stored ids, so the grid shows the
            // earlier selection.
            if (details.getGoodsLimitType() == 2 && !details.getGoodsLimitValue().isEmpty()) {
                getGoodsDetails(details.getGoodsLimitValue());
            }
            // Restores the range label by matching the saved type against the option codes; with
            // no match, for example type 1, rangeParam stays null and confirm asks for a range.
            for (Iterator iterator = getRangeDatas().iterator(); iterator.hasNext(); ) {
                CouponParams it = (CouponParams) iterator.next();
                if (it.getCode() == details.getGoodsLimitType()) {
                    rangeParam = it;
                    rangeTv.setText(it.getName());
                    break;
                }
            }
        }
    }

    public void selectRange(View view) {
        // The dialog lists the getRangeDatas options; picking one replaces rangeParam and updates
        // the goods area's visibility.
        ListDialog rangeDialog = new ListDialog(this);
        rangeDialog.loadData(R.string.merchant_coupon_range, getRangeDatas());
        rangeDialog.setOnItemSelectListener(new ListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(CouponParams data) {
                ActivitiesSignActivity.this.rangeParam = data;
                ActivitiesSignActivity.this.rangeTv.setText(data.getName());
                initRangeView(data.getCode());
            }
        });
        rangeDialog.show();
    }

    public void selectGoods(View view) {
        startActivityForResult(new Intent(this, ChooseGoodsActivity.class), CODE_CHOOSE_GOODS);
    }

    public void confirm(View view) {
        // Checks run in order: agreement ticked, details present, range chosen, at least one
        // coupon; the first failing check shows its tip or returns, and no request is sent.
        if (!cb.isChecked()) {
            toast(R.string.merchant_plat_protocl_tip);
            return;
        }
        if (details == null) {
            return;
        }
        if (rangeParam == null) {
            toast(R.string.merchant_plat_range_tip);
            return;
        }
        // Copies the adapter's selected coupon ids; without an adapter the list stays empty and
        // the next check stops the sign-up.
        List<Long> couponIds = new ArrayList<>();
        if (platCouponDetailAdapter != null) {
            couponIds.addAll(platCouponDetailAdapter.getSelectedCouponList());
        }
        if (couponIds.isEmpty()) {
            toast(R.string.merchant_select_coupon_tip);
            return;
        }
        showLoading();
        // Goods ids come from selectedGoods and are an empty list when no goods are chosen.
        MerchantHttpHelper.getInstance().platActivitiesSignUp(this, details.getId(), rangeParam.getCode(), getGoodsIds(),
                couponIds, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        // Loading is dismissed on both outcomes; only success closes the screen,
                        // while a failure shows the error message and leaves the form open for
                        // another try.
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void onErr(Throwable e) {
                        dismissLoading();
                        toast(e.getMessage());
                    }
                });
    }

    public void agree(View view) {
        // Flips the checkbox, letting any view bound to agree toggle it as well.
        cb.setChecked(!cb.isChecked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for CODE_CHOOSE_GOODS carrying data is used; the picker's goods arrive
        // as a JSON list under "info", replace selectedGoods and get a fresh adapter.
        if (resultCode == RESULT_OK && CODE_CHOOSE_GOODS == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String info = bundle.getString("info");
                selectedGoods = ObjUtils.json2Obj(info, new TypeToken<List<GoodsDetails>>() {
                }.getType());
                GoodsChoosedAdapter adapter = new GoodsChoosedAdapter(selectedGoods);
                listView.setAdapter(adapter);
            }
        }
    }

    private void initRangeView(int type) {
        switch (type) {
            case 2:
                findViewById(R.id.sign_goodsView).setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.sign_goodsView).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the two options anew on each call, codes 3 then 2, matching the two types
     * initRangeView handles.
     */
    private List<CouponParams> getRangeDatas() {
        List<CouponParams> datas = new ArrayList<>();
        datas.add(new CouponParams(getString(R.string.merchant_coupon_range_t1), getString(R.string.merchant_coupon_range_d1),
                3));
        datas.add(new CouponParams(getString(R.string.merchant_coupon_range_t2), getString(R.string.merchant_coupon_range_d2),
                2));
        return datas;
    }

    private void getGoodsDetails(List<Long> idList) {
        showLoading();
        GoodsDetailsReq req = new GoodsDetailsReq(idList);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                dismissLoading();
                // The fetched details become selectedGoods, so their ids are sent again if the
                // merchant confirms without picking new goods.
                selectedGoods = data;
                listView.setAdapter(new GoodsChoosedAdapter(selectedGoods));
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }

    private List<Long> getGoodsIds() {
        // Returns an empty list rather than null when nothing is chosen; three selected goods, for
        // example, give three shop goods ids in the same order.
        if (selectedGoods == null || selectedGoods.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> list = new ArrayList<>();
        for (Iterator<GoodsDetails> iterator = selectedGoods.iterator(); iterator.hasNext(); ) {
            GoodsDetails it = iterator.next();
            list.add(it.getResGoodsInfo().getShopGoodsId());
        }
        return list;
    }

    /**
     * 优惠券服务协议
     */
    public void toProtocol(View view) {
        // The agreement page address is read from AgreementConfigManager at the moment of the tap.
        WebActivity.start(this, AgreementConfigManager.getInstance().getCouponserviceprotocol());
    }

}
