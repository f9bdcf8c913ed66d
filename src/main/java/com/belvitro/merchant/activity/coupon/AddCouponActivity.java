/*
 * Collects a coupon's name, discount type, amounts, counts, validity window and goods range, and
 * submits them as a CouponDetails through MerchantHttpHelper.createCoupon. One start method
 * preselects a type from a CouponParams, and the other prefills the form from a CouponDetails. The
 * fields typeParam and rangeParam hold the current choices: initTypeView shows only the input
 * group for the chosen type, and initRangeView shows or hides the goods list. Goods picked in
 * ChooseGoodsActivity return through onActivityResult into selectedGoods, which confirm turns into
 * goods ids. pickDate and pickTime then write a "year-month-day hour:minute" string into the start
 * or end text view.
 */
package com.belvitro.merchant.activity.coupon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponParams;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ListDialog;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.coupon.GoodsChoosedAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 创建优惠券
 */

public class AddCouponActivity extends BaseActivity {

    /**
     * typeParam's code drives the parsing switch in confirm, and initView always sets it.
     * rangeParam stays null until a range is picked or prefilled, and then confirm sets no goods
     * limit type.
     */
    private CouponParams typeParam, rangeParam;
    /**
     * The plain, "1" and "2" value and rule fields belong to the discount codes 1, 2 and 0. maxEt
     * is shared by codes 0 and 2.
     */
    private EditText nameEt, ruleEt, ruleEt1, ruleEt2, valueEt, valueEt1, valueEt2, numEt, remarkEt, limitEt, maxEt;
    private TextView typeTv, startTv, endTv, rangeTv;
    private RecyclerView listView;
    private View goodsView;
    /**
     * Created on the first pickDate and used only to seed the dialogs' initial values. A picked
     * date is never written back to it.
     */
    private Calendar calendar;
    /**
     * Replaced as a whole by each successful goods pick. Confirm reads its ids when the range code
     * is 2.
     */
    private List<GoodsDetails> selectedGoods;

    /**
     * Matched in onActivityResult to recognise the result from ChooseGoodsActivity.
     */
    public final int CODE_CHOOSE_GOODS = 11;

    /**
     * Puts the preselected type as JSON under "params", which initView reads back into typeParam.
     */
    public static void start(Context context, CouponParams params){
        Intent intent = new Intent(context, AddCouponActivity.class);
        String json = ObjUtils.obj2Json(params);
        intent.putExtra("params", json);
        context.startActivity(intent);
    }

    /**
     * Puts an existing coupon as JSON under "info", which initView uses to prefill every field.
     */
    public static void start(Context context, CouponDetails info){
        Intent intent = new Intent(context, AddCouponActivity.class);
        String json = ObjUtils.obj2Json(info);
        intent.putExtra("info", json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_acitivity_add_coupon);
        enableFullScreen();
        // Runs after setContentView so that findViewById can resolve the layout's views.
        initView();
    }

    private void initView(){
        setTitleTv(R.string.merchant_add_coupon);
        maxEt = (EditText) findViewById(R.id.coupon_maxEt);
        typeTv = (TextView) findViewById(R.id.coupon_typeTv);
        nameEt = (EditText) findViewById(R.id.coupon_nameEt);
        numEt = (EditText) findViewById(R.id.coupon_numTv);
        limitEt = (EditText) findViewById(R.id.coupon_limitEt);
        remarkEt = (EditText) findViewById(R.id.coupon_remarkEt);
        startTv = (TextView) findViewById(R.id.coupon_startTv);
        endTv = (TextView) findViewById(R.id.coupon_endTv);

        rangeTv = (TextView) findViewById(R.id.coupon_useRangeTv);
        listView = (RecyclerView) findViewById(R.id.coupon_listView);

        valueEt = (EditText) findViewById(R.id.coupon_valueEt);
        valueEt1 = (EditText) findViewById(R.id.coupon_valueEt1);
        valueEt2 = (EditText) findViewById(R.id.coupon_valueEt2);
        ruleEt = (EditText) findViewById(R.id.coupon_useRuleTv);
        ruleEt1 = (EditText) findViewById(R.id.coupon_useRuleTv1);
        ruleEt2 = (EditText) findViewById(R.id.coupon_useRuleTv2);

        goodsView = findViewById(R.id.coupon_goodsView);
        // Selected goods are shown two per row.
        listView.setLayoutManager(new GridLayoutManager(this, 2));

        // Each start method puts only one of the two keys, so one of the two JSON reads has
        // nothing to parse.
        if(getIntent().getExtras()!=null){
            String json = getIntent().getExtras().getString("info");
            String typeJson = getIntent().getExtras().getString("params");
            typeParam = ObjUtils.json2Obj(typeJson, CouponParams.class);
            CouponDetails info = ObjUtils.json2Obj(json, CouponDetails.class);
            if(info != null){
                nameEt.setText(info.getName());
                numEt.setText(info.getTotal()+"");
                remarkEt.setText(info.getRemark());
                // The index maps the stored code onto the list order. For discount type 0, (0 + 2)
                // % 3 = 2, and index 2 holds code 0. For type 1, (1 + 2) % 3 = 0.
                CouponParams typeParams = getTypeDatas().get((info.getDiscountType() + 2) % 3); // the list holds codes 1, 2, 0
                // initTypeView also stores the chosen type in typeParam.
                initTypeView(typeParams);
                // Each discount type has its own value and threshold fields. Only the pair for
                // this type is filled, with the shared max field for the two types that have one.
                switch (info.getDiscountType()){
                    case 1: {
                        // Type 1 stores its discount in fen, because confirm multiplies by 100, so
                        // it is shown through getMoney in the same way as the thresholds.
                        valueEt.setText(StringUtils.getMoney((long) info.getDiscount()));
                        ruleEt.setText(StringUtils.getMoney(info.getMin()));
                        break;
                    }
                    case 2: {
                        // A type 2 discount is shown exactly as stored, since confirm saves it
                        // without scaling.
                        valueEt1.setText(info.getDiscount()+"");
                        ruleEt1.setText(StringUtils.getMoney(info.getMin()));
                        maxEt.setText(StringUtils.getMoney(info.getMaxDiscountPrice()));
                        break;
                    }
                    case 0: {
                        valueEt2.setText(info.getDiscount()+"");
                        // A type 0 threshold is shown as the raw number, matching confirm, which
                        // does not scale the case 0 threshold.
                        ruleEt2.setText(info.getMin()+"");
                        maxEt.setText(StringUtils.getMoney(info.getMaxDiscountPrice()));
                        break;
                    }
                }

                // Goods limit type 2 selects range index 1 and shows the goods list. Every other
                // value falls back to index 0, whose code is 3, and hides the list.
                if(info.getGoodsLimitType() == 2) {// 指定商品
                    rangeParam = getRangeDatas().get(1);
                    initRangeView(2);
                } else { // 全场
                    rangeParam = getRangeDatas().get(0);
                    initRangeView(3);
                }
                rangeTv.setText(rangeParam.getName());
                limitEt.setText(info.getLimitNum()+"");
                startTv.setText(info.getStartTime());
                endTv.setText(info.getEndTime());
            }
        }

        // Without a prefilled coupon or a "params" type, the first list entry (code 1) is the
        // default. Otherwise the chosen type is applied again.
        if(typeParam == null) {
            CouponParams typeParams = getTypeDatas().get(0);
            initTypeView(typeParams);
        } else {
            initTypeView(typeParam);
        }
    }

    /**
     * Validates the inputs in a fixed order (name, value, threshold, quantity, per-user limit,
     * remark) and stops at the first failure with a toast. Only after all checks pass does it
     * build the request and post it.
     */
    public void confirm(View v) {
        String name = nameEt.getText().toString();
        if(StringUtils.isEmpty(name)){
            toast(R.string.merchant_coupon_name_input);
            return;
        }

        // Both strings stay null unless a type branch reads its fields, so the emptiness checks
        // further down also cover the chosen type's fields.
        String valueStr = null;
        String ruleStr = null;
        double value = 0;
        double rule = 0;
        double max = 0; // 抵扣商品限额(存分，可能不存在)，只有满减和折扣有

        try {
            // typeParam cannot be null here, because initView always assigns it through
            // initTypeView.
            switch (typeParam.getCode()) {
                // For code 0, the value and threshold are kept as typed, and only the max cap is
                // converted, so a cap of 20 becomes 2000.
                case 0: { //满减
                    valueStr = valueEt2.getText().toString();
                    ruleStr = ruleEt2.getText().toString();
                    if(StringUtils.isNotEmpty(valueStr)){
                        value = Double.parseDouble(valueStr);
                    }
                    if(StringUtils.isNotEmpty(ruleStr)){
                        rule = Double.parseDouble(ruleStr);
                    }
                    String maxStr = maxEt.getText().toString();
                    if(StringUtils.isNotEmpty(maxStr)) {
                        max = Double.parseDouble(maxStr) * 100; // 人民币转分
                    }
                    break;
                }
                case 1:{ // 无门槛
                    valueStr = valueEt.getText().toString();
                    ruleStr = ruleEt.getText().toString();

                    if(StringUtils.isNotEmpty(valueStr)) {
                        // Multiplied by 100 and rounded into fen, so 12.5 becomes 1250.0.
                        value = Math.round(Double.parseDouble(valueStr) * 100); // 人民币转分
                    }
                    if(StringUtils.isNotEmpty(ruleStr)) {
                        // A threshold of 100 becomes 10000.0 here, and later (int) Math.round
                        // turns it into 10000.
                        rule = Double.parseDouble(ruleStr) * 100; // 人民币转分
                    }
                    break;
                }
                case 2: { // 折扣
                    valueStr = valueEt1.getText().toString();
                    ruleStr = ruleEt1.getText().toString();
                    if(StringUtils.isNotEmpty(valueStr)){
                        // The discount rate is kept unscaled, so 8.5 stays 8.5.
                        value = Double.parseDouble(valueStr);
                    }
                    if(StringUtils.isNotEmpty(ruleStr)) {
                        rule = Double.parseDouble(ruleStr) * 100; // 人民币转分
                    }
                    String maxStr = maxEt.getText().toString();
                    if(StringUtils.isNotEmpty(maxStr)) {
                        max = Double.parseDouble(maxStr) * 100; // 人民币转分
                    }
                    break;
                }
                default: {
                    ruleStr = "0";
                    break;
                }
            }
        } catch (NumberFormatException e) {
            toast(R.string.merchant_coupon_value_input_);
            return;
        }

        // Emptiness is checked after parsing, because each parse only runs on a non-empty string.
        if(StringUtils.isEmpty(valueStr)){
            toast(R.string.merchant_coupon_value_input_);
            return;
        }

        if(StringUtils.isEmpty(ruleStr)){
            toast(R.string.merchant_coupon_use_rule_input_);
            return;
        }

        String numStr = numEt.getText().toString();
        if(StringUtils.isEmpty(numStr)){
            toast(R.string.merchant_coupon_num_input_);
            return;
        }

        String limitStr = limitEt.getText().toString();
        if(StringUtils.isEmpty(limitStr)) {
            toast(R.string.merchant_coupon_limit_input);
            return;
        }

        String remarkStr = remarkEt.getText().toString();
        if(StringUtils.isEmpty(remarkStr)){
            toast(R.string.merchant_coupon_remark_input);
            return;
        }

        CouponDetails details = new CouponDetails();
        details.setName(name);
        details.setDiscount(value);
        // Rounded to the nearest whole number, so 1250.7 becomes 1251.
        details.setMin((int) Math.round(rule));
        try {
            // Quantity and limit must be whole ints. Input such as "1.5", or a number above
            // Integer.MAX_VALUE, fails here and shows the matching toast.
            details.setTotal(Integer.parseInt(numStr));
        } catch (NumberFormatException e) {
            toast(R.string.merchant_coupon_num_input_);
            return;
        }
        try {
            details.setLimitNum(Integer.parseInt(limitStr));
        } catch (NumberFormatException e) {
            toast(R.string.merchant_coupon_limit_input);
            return;
        }
        details.setRemark(remarkStr);
        // The receive window and the use window both come from the same two text views, so they
        // are always equal. The two times are not checked before sending.
        details.setTimeType(1);

        details.setRecvStartTime(startTv.getText().toString());
        details.setRecvEndTime(endTv.getText().toString());
        details.setStartTime(startTv.getText().toString());
        details.setEndTime(endTv.getText().toString());
        // For code 1, max is never assigned, so the cap sent is 0.
        details.setMaxDiscountPrice((int) Math.round(max)); // 只有满减和折扣有


        if(typeParam != null){
            details.setDiscountType(typeParam.getCode());
        }

        // The list is cleared first so that it carries only the current selection's ids.
        details.getGoodsLimitValue().clear();
        if(rangeParam != null){
            details.setGoodsLimitType(rangeParam.getCode());
            // Range code 2 needs at least one selected good. Code 3 sends an empty id list.
            if(rangeParam.getCode() == 2) { // 指定商品
                if (selectedGoods == null || selectedGoods.isEmpty()) {
                    toast(R.string.merchant_coupon_choose_goods);
                    return;
                }

                for (GoodsDetails goods : selectedGoods) {
                    details.getGoodsLimitValue().add(goods.getResGoodsInfo().getGoodsId());
                }
            }
        }

        // The loading indicator is dismissed in both callbacks. On success the screen closes; on
        // error it stays open with its input.
        showLoading();
        MerchantHttpHelper.getInstance().createCoupon(this, details, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                toast(R.string.submit_succ);
                dismissLoading();
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void pickStartDate(View v) {
        pickDate(startTv);
    }

    public void pickEndDate(View v) {
        pickDate(endTv);
    }

    public void selectGoods(View v) {
        // No extras are passed, so ChooseGoodsActivity opens with nothing preselected.
        Intent intent = new Intent(this, ChooseGoodsActivity.class);
        startActivityForResult(intent, CODE_CHOOSE_GOODS);
    }

    public void selectType(View v) {
        ListDialog<CouponParams> dialog = new ListDialog<>(this);
        // getTypeDatas builds a fresh list on each call, so the dialog always offers the three
        // types in the order 1, 2, 0.
        dialog.loadData(R.string.merchant_coupon_type_select, getTypeDatas());
        dialog.setOnItemSelectListener(new ListDialog.OnItemSelectListener<CouponParams>() {
            @Override
            public void onItemSelected(CouponParams object) {
                initTypeView(object);
            }
        });
        dialog.show();
    }

    /**
     * All four optional groups are hidden first, then only the ones for this code are shown. Codes
     * 0 and 2 also show the max cap row, and a code outside 0 to 2 leaves every group hidden.
     */
    private void initTypeView(CouponParams param) {
        typeParam = param;
        typeTv.setText(param.getName());
        findViewById(R.id.add_couponValue).setVisibility(View.GONE);
        findViewById(R.id.add_couponValue1).setVisibility(View.GONE);
        findViewById(R.id.add_couponValue2).setVisibility(View.GONE);
        findViewById(R.id.coupon_maxView).setVisibility(View.GONE);
        switch (param.getCode()) {
            case 0: { // 满减
                findViewById(R.id.add_couponValue2).setVisibility(View.VISIBLE);
                findViewById(R.id.coupon_maxView).setVisibility(View.VISIBLE);
                break;
            }
            case 1: { // 无门槛减
                findViewById(R.id.add_couponValue).setVisibility(View.VISIBLE);
                break;
            }
            case 2: { // 折扣
                findViewById(R.id.add_couponValue1).setVisibility(View.VISIBLE);
                findViewById(R.id.coupon_maxView).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public void selectRange(View v) {
        ListDialog<CouponParams> dialog = new ListDialog<>(this);
        dialog.loadData(R.string.merchant_coupon_range, getRangeDatas());
        dialog.setOnItemSelectListener(new ListDialog.OnItemSelectListener<CouponParams>() {
            @Override
            public void onItemSelected(CouponParams object) {
                rangeParam = object;
                rangeTv.setText(object.getName());
                initRangeView(rangeParam.getCode());
            }
        });
        dialog.show();
    }

    /**
     * Only codes 2 and 3 change visibility. Any other code leaves the goods views as they were.
     */
    private void initRangeView(int code) {
        switch (code){
            case 2: {
                goodsView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                goodsView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored, so the previous selection and its adapter stay in place.
        if(Activity.RESULT_OK == resultCode){
            if(CODE_CHOOSE_GOODS == requestCode){
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        String json = bundle.getString("info");
                        // The returned JSON replaces selectedGoods, and a new adapter shows it in
                        // the two-column grid.
                        selectedGoods = ObjUtils.json2Obj(json, new TypeToken<List<GoodsDetails>>(){}.getType());
                        GoodsChoosedAdapter adapter = new GoodsChoosedAdapter(selectedGoods);
                        listView.setAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * 优惠券类型(直减、无门槛减、折扣)
     * @return
     */
    private List<CouponParams> getTypeDatas(){

        // The order 1, 2, 0 is the one the (code + 2) % 3 lookup in initView relies on. Index 0
        // (code 1) is the default type.
        List<CouponParams> list = new ArrayList<>();
        list.add(new CouponParams(getString(R.string.merchant_coupon_type_t1), getString(R.string.merchant_coupon_type_d1), 1));
        list.add(new CouponParams(getString(R.string.merchant_coupon_type_t2), getString(R.string.merchant_coupon_type_d2), 2));
        list.add(new CouponParams(getString(R.string.merchant_coupon_type_t3), getString(R.string.merchant_coupon_type_d3), 0));
        return list;
    }

    private List<CouponParams> getRangeDatas(){

        // Index 0 is code 3 and index 1 is code 2, matching the lookup by goods limit type in
        // initView.
        List<CouponParams> list = new ArrayList<>();
        list.add(new CouponParams(getString(R.string.merchant_coupon_range_t1), getString(R.string.merchant_coupon_range_d1), 3));
        list.add(new CouponParams(getString(R.string.merchant_coupon_range_t2), getString(R.string.merchant_coupon_range_d2), 2));
        return list;
    }

    /**
     * 选择日期
     * @param tv
     */
    public void pickDate(TextView tv){

        // Created once and reused, so every dialog opens at the time of the first pick.
        if (calendar == null) {
            calendar = Calendar.getInstance(Locale.CHINA);
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so 1 is added: month index 0 becomes 1. No
                // zero padding is applied, so day 5 is written as "5".
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                // The chosen date is passed on, and the text view is only written once a time has
                // also been chosen.
                pickTime(tv, date);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     *  选择时间
     * @param tv
     * @param date
     */
    private void pickTime(final TextView tv, final String date) {
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // No zero padding is applied here either, so 9:05 is written as "9:5".
                tv.setText(date + " " +  hour + ":" + minute);
            }
        };
        // Uses the 24-hour clock. The calendar is non-null here because pickDate creates it before
        // this dialog can open.
        TimePickerDialog tDialog = new TimePickerDialog(this, listener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        tDialog.show();
    }


}
