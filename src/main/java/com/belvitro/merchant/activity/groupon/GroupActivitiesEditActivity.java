/*
 * Builds a screen on which a merchant either creates a group-buy activity for one product or views
 * an existing one, with mGoodsGrouponId (zero or not) choosing between the two modes throughout.
 * The first start method passes the product as JSON for create mode, and the second passes an
 * activity id for view mode. In view mode the activity detail is loaded first, and it supplies the
 * product id for the product request. Once product details arrive, bindColorStyle turns each stock
 * entry into an editable price row, or falls back to one price field when there are no rows. In
 * create mode the submit button is enabled only when every required value is filled, and onSubmit
 * either sends a validated request or cancels a pending activity.
 */
package com.belvitro.merchant.activity.groupon;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.model.groupon.BaseGoodsGrouponInfo;
import com.belvitro.base.model.groupon.GoodsGrouponDetail;
import com.belvitro.base.model.groupon.GoodsGrouponInfo;
import com.belvitro.base.model.groupon.GoodsGrouponReq;
import com.belvitro.base.model.groupon.GrouponSpecificationReq;
import com.belvitro.base.model.groupon.GrouponSpecificationResp;
import com.belvitro.base.model.groupon.TempGrouponSpecification;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.widget.CustomEditText;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.groupon.GroupColorStyleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拼团活动编辑
 */
public class GroupActivitiesEditActivity extends BaseActivity implements MyOnClickListener<TempGrouponSpecification> {
    /**
     * View references are looked up once in initView; the price frame, edit field and label matter
     * only when the product yields no specification rows.
     */
    private TextView mStatusNameTv;
    private ImageView mGoodsIconIv;
    private TextView mGoodsNameTv;
    private TextView mGoodsPriceTv;
    private NestedScrollView mScrollView;
    private LinearLayout mContentLl;
    private RecyclerView mColorStyleRv;
    private FrameLayout mActivityPriceFl;
    private CustomEditText mActivityPriceEt;
    private TextView mActivityPriceTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private View mOrderCountLineView;
    private LinearLayout mOrderCountLl;
    private TextView mOrderCountTv;
    private TextView mSubmitTv;

    /**
     * Holds one TempGrouponSpecification row per stock entry, built in bindColorStyle; this
     * activity is passed as its click listener, so row price edits come back through onClick.
     */
    private GroupColorStyleAdapter mGroupColorStyleAdapter;
    /**
     * First parsed from the intent JSON, then replaced by the server copy in getGoodsDetails;
     * onSubmit and onGoodsDetail do nothing while it is null.
     */
    private GoodsDetails mGoodsDetails;
    /**
     * Stays null in create mode and until getGoodsGroupon succeeds; onSubmit treats null as
     * "submit a new activity".
     */
    private GoodsGrouponDetail mGoodsGrouponDetail;
    /**
     * Zero means unknown, and getGoodsDetails skips the request in that case; it comes from the
     * intent in create mode and from the activity info in view mode.
     */
    private long mGoodsId;
    private long mGoodsGrouponId;// 新建活动时为0，查看已有活动时有值
    /**
     * Epoch milliseconds, with zero meaning not chosen; bindTime is where the pickers write them
     * together with their labels.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * A null product opens nothing; no activity id extra is added, so initData reads 0 and the
     * screen opens in create mode.
     */
    public static void start(Context context, GoodsDetails goodsDetails){
        if (goodsDetails == null) {
            return;
        }
        Intent intent = new Intent(context, GroupActivitiesEditActivity.class);
        intent.putExtra("goodsInfo", ObjUtils.obj2Json(goodsDetails));
        context.startActivity(intent);
    }

    /**
     * Opens view mode; no product extra is passed, so the product id is learned later from the
     * activity detail.
     */
    public static void start(Context context, long id){
        Intent intent = new Intent(context, GroupActivitiesEditActivity.class);
        intent.putExtra("goodsGrouponId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_acitivity_group_activities_edit);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setTitleTv(R.string.merchant_group_activities);
        mStatusNameTv = findViewById(R.id.status_name_tv);
        mGoodsIconIv = findViewById(R.id.goods_icon_iv);
        mGoodsNameTv = findViewById(R.id.goods_name_tv);
        mGoodsPriceTv = findViewById(R.id.goods_price_tv);
        mScrollView = findViewById(R.id.scroll_view);
        mContentLl = findViewById(R.id.content_ll);
        mColorStyleRv = findViewById(R.id.color_style_rv);
        mActivityPriceFl = findViewById(R.id.activity_price_fl);
        mActivityPriceEt = findViewById(R.id.activity_price_et);
        mActivityPriceTv = findViewById(R.id.activity_price_tv);
        mStartTimeTv = findViewById(R.id.start_time_tv);
        mEndTimeTv = findViewById(R.id.end_time_tv);
        mOrderCountLineView = findViewById(R.id.order_count_line_view);
        mOrderCountLl = findViewById(R.id.order_count_ll);
        mOrderCountTv = findViewById(R.id.order_count_tv);
        mSubmitTv = findViewById(R.id.submit_tv);

        // The adapter starts with null data; rows are supplied later by bindColorStyle.
        mColorStyleRv.setLayoutManager(new LinearLayoutManager(this));
        mGroupColorStyleAdapter = new GroupColorStyleAdapter(null, this);
        mColorStyleRv.setAdapter(mGroupColorStyleAdapter);
    }

    /**
     * Reads both extras, binds what is already known and starts the network loads; which extra is
     * present decides the mode.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String goodsInfo = intent.getStringExtra("goodsInfo");
            if (!TextUtils.isEmpty(goodsInfo)) {
                mGoodsDetails = ObjUtils.json2Obj(goodsInfo, GoodsDetails.class);
                if (mGoodsDetails != null && mGoodsDetails.getResGoodsInfo() != null) {
                    mGoodsId = mGoodsDetails.getResGoodsInfo().getShopGoodsId();
                }
            }
            mGoodsGrouponId = intent.getLongExtra("goodsGrouponId", 0);
        }

        // This loading indicator is closed by the getGoodsDetails callbacks, or by getGoodsGroupon
        // when no product id can be found.
        showLoading();
        // Binds the intent copy right away so the product header appears before any response.
        bindGoodsInfo();
        getGoodsDetails(mGoodsId);
        // In view mode the status label is cleared, the order count row is shown, and submit is
        // hidden with INVISIBLE so it keeps its space until bindGrouponInfo decides its final
        // state.
        if (mGoodsGrouponId != 0) {
            mStatusNameTv.setText(null);
            mOrderCountLineView.setVisibility(View.VISIBLE);
            mOrderCountLl.setVisibility(View.VISIBLE);
            mSubmitTv.setVisibility(View.INVISIBLE);
            getGoodsGroupon();
        }
    }

    private void initListener() {
        mContentLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 控制提交按钮的位置，如果全部内容的高度>scrollView的高度，提交按钮的下边距与上边距一致
                if (mContentLl.getMeasuredHeight() > mScrollView.getMeasuredHeight()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSubmitTv.getLayoutParams();
                    if (layoutParams.bottomMargin == layoutParams.topMargin) {
                        //边距已一致的时候不再重新设置
                        mContentLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    // Changing the params causes another layout pass; on that pass the margins are
                    // already equal and the listener removes itself, while content that fits the
                    // scroll view leaves the listener registered but idle.
                    layoutParams.bottomMargin = layoutParams.topMargin;
                    mSubmitTv.setLayoutParams(layoutParams);
                }
            }
        });

        // Price editing is wired only in create mode, so in view mode the price label stays
        // read-only.
        if (mGoodsGrouponId == 0) {
            // Tapping the label swaps it for the edit field, puts the cursor after the existing
            // text and opens the keyboard.
            mActivityPriceTv.setOnClickListener(view -> {
                mActivityPriceEt.setVisibility(View.VISIBLE);
                mActivityPriceTv.setVisibility(View.GONE);
                mActivityPriceEt.requestFocus();
                mActivityPriceEt.setSelection(mActivityPriceEt.getText().length());
                SoftInputUtil.showSoftKeyboard(mActivity, mActivityPriceEt);
            });
            mActivityPriceEt.setOnEditorActionListener((v, actionId, event) -> {
                // -111 is the action id sent by dispatchTouchEvent when a touch elsewhere ends
                // editing; it commits the price exactly like Done, but keyboard hiding is left to
                // dispatchTouchEvent. An empty field clears the label, otherwise the label shows
                // the coin string followed by StringUtils.getPriceComma of the trimmed text.
                if (actionId == -111 || actionId == EditorInfo.IME_ACTION_DONE) {
                    String unit = getString(R.string.coin);
                    String price = mActivityPriceEt.getText().toString().trim();
                    mActivityPriceTv.setText(TextUtils.isEmpty(price) ? "" : (unit + StringUtils.getPriceComma(price)));
                    mActivityPriceTv.setVisibility(View.VISIBLE);
                    // The edit field collapses back into the label after committing.
                    mActivityPriceEt.setVisibility(View.GONE);
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        SoftInputUtil.hideSoftKeyboard(mActivity, mActivityPriceEt);
                    }
                    checkSubmitButton();
                    // Returning true reports the action as handled; any other action id falls
                    // through with false.
                    return true;
                }
                return false;
            });
            mActivityPriceEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // TextUtil.checkTwoDecimal is applied on every edit, and the submit state is
                    // rechecked at once so the button follows the field as it is typed.
                    TextUtil.checkTwoDecimal(mActivityPriceEt);
                    checkSubmitButton();
                }
            });
        }
    }

    /**
     * Called twice, once with the intent copy and once with the server copy; it returns quietly
     * when product info is absent.
     */
    private void bindGoodsInfo() {
        if (mGoodsDetails == null || mGoodsDetails.getResGoodsInfo() == null) {
            return;
        }

        GoodsInfo goodsInfo = mGoodsDetails.getResGoodsInfo();
        // Four dp is converted to pixels for the icon's corner radius.
        int dp4 = ScreenUtils.dp2px(App.getInstance(), 4);
        ImageLoader.loadCornerImage(this, goodsInfo.getFirstWindowDisplayJson(), mGoodsIconIv, R.drawable.bg_gray_4dp, dp4);
        mGoodsNameTv.setText(goodsInfo.getName());
        // Price line reads the coin string, a space, then the floor price passed through
        // BigDecimalUtil.caclPrice and comma-formatted.
        mGoodsPriceTv.setText(getString(R.string.coin) + " " + StringUtils.getPriceComma(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice())));
    }

    /**
     * Opens the product detail screen through ActivityRouter with the current product, and does
     * nothing until a product is known.
     */
    public void onGoodsDetail(View view) {
        if (mGoodsDetails == null) {
            return;
        }

        ActivityRouter.toGoodsDetailActivity(mGoodsDetails);
    }

    /**
     * Both time handlers share selectDate, and the flag decides which field the chosen moment is
     * written to.
     */
    public void onStartTime(View view) {
        selectDate(true);
    }

    public void onEndTime(View view) {
        selectDate(false);
    }

    /**
     * A null detail means create mode, so the form is submitted; a loaded activity with audit
     * status 0 is cancelled; any other loaded activity leads to no action here.
     */
    public void onSubmit(View view) {
        if (mGoodsDetails == null) {
            return;
        }

        if (mGoodsGrouponDetail == null) {

            submitForReview();

        } else if (mGoodsGrouponDetail.getInfo() != null && mGoodsGrouponDetail.getInfo().getAuditStatus() == 0) {

            showLoading();
            // Cancels by the id from the intent; on success the list screen is notified and this
            // screen closes, while on error the message is shown and logged and the screen stays
            // open.
            MerchantHttpHelper.getInstance().cancelGroupon(this, mGoodsGrouponId, new RxSubscriber<String>(){
                @Override
                public void onSucc(String s) {
                    dismissLoading();
                    toast(R.string.merchant_cancel_approval_success);
                    new GroupActivitiesEvent(902).post(); // 发送通知给列表
                    finish();
                }

                @Override
                public void onErr(Throwable ex) {
                    dismissLoading();
                    toast(ex.getMessage());
                    Logs.e(ex);
                }
            });

        }
    }

    /**
     * Only non-zero times are bound, so a zero from the server leaves the matching label blank.
     */
    public void initStartEndTime() {
        if (mStartTime > 0) {
            bindTime(true, mStartTime);
        }
        if (mEndTime > 0) {
            bindTime(false, mEndTime);
        }
    }

    /**
     * Shared by both pickers; created lazily and reset to the relevant stored time, or the current
     * time, on every selectDate call.
     */
    Calendar mCalendar;

    private void selectDate(final boolean isStartTime) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        if (isStartTime) {
            mCalendar.setTimeInMillis(mStartTime == 0 ? System.currentTimeMillis() : mStartTime);
        } else {
            mCalendar.setTimeInMillis(mEndTime == 0 ? System.currentTimeMillis() : mEndTime);
        }
        // The date picker feeds a time picker: the date listener writes the date and zeroes
        // seconds and milliseconds, and only the time listener commits through bindTime, so
        // cancelling the time picker leaves the stored value unchanged. For example, choosing
        // 14:05 stores milliseconds whose seconds part is 00.
        DatePickerDialog.OnDateSetListener dateListener = (view, year, monthOfYear, dayOfMonth) -> {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);

            TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendar.set(Calendar.MINUTE, minute);

                    bindTime(isStartTime, mCalendar.getTimeInMillis());
                    checkSubmitButton();
                }
            };
            // The final true selects 24-hour mode; the picker starts at the hour and minute of the
            // stored or current time.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeListener, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
            timePickerDialog.show();
        };
        DatePickerDialog pickerDialog = new DatePickerDialog(this, dateListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    /**
     * Format includes seconds, which read 00 for any picked time because selectDate zeroes them.
     */
    void bindTime(boolean isStartTime, long timeStamp) {
        String timeString = DateUtils.timeTostring(timeStamp, "yyyy-MM-dd HH:mm:ss");
        if (isStartTime) {
            mStartTime = timeStamp;
            mStartTimeTv.setText(timeString);
        } else {
            mEndTime = timeStamp;
            mEndTimeTv.setText(timeString);
        }
    }

    /**
     * A zero id returns at once without touching the loading indicator. The request asks for
     * style, size, stock and price data and skips match info; only the first returned product is
     * used.
     */
    public void getGoodsDetails(long goodsId) {
        if (goodsId == 0) {
            return;
        }
        List<Long> goodsIds = new ArrayList<>();
        goodsIds.add(goodsId);
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(goodsIds);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(true);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>(){
            @Override
            public void onSucc(List<GoodsDetails> data) {
                // Skips binding once the screen is finishing, so callbacks arriving after the
                // activity closes touch no views.
                if (isFinishing()) {
                    return;
                }

                dismissLoading();
                // An empty or null list still closes the loading indicator but leaves the earlier
                // header and rows in place.
                if (data != null && data.size() > 0) {
                    mGoodsDetails = data.get(0);
                    bindGoodsInfo();
                    // Rows become editable only in create mode; in view mode the adapter receives
                    // the activity info in bindGrouponInfo and is not switched to edit.
                    if (mGoodsGrouponId == 0) {
                        mGroupColorStyleAdapter.setIsEdit(true);
                    }
                    bindColorStyle();
                }
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    /**
     * Requests the detail of the single activity id; if nothing comes back the detail stays null
     * and bindGrouponInfo returns at once.
     */
    public void getGoodsGroupon() {
        List<Long> ids = new ArrayList<>();
        ids.add(mGoodsGrouponId);

        MerchantHttpHelper.getInstance().getGrouponDetailByIds(this, ids, 1, new RxSubscriber<List<GoodsGrouponDetail>>(){
            @Override
            public void onSucc(List<GoodsGrouponDetail> data) {
                if (isFinishing()) {
                    return;
                }

                if (data != null && data.size() > 0) {
                    mGoodsGrouponDetail = data.get(0);
                }
                bindGrouponInfo();

                // When opened by groupon id, no goods id came in the intent, so the earlier
                // getGoodsDetails(0) did nothing. bindGrouponInfo has just set mGoodsId from the
                // groupon, so the goods can be loaded now. If it is still 0 (no groupon came back),
                // getGoodsDetails does nothing either, so loading ends here.
                if (mGoodsId == 0) {
                    dismissLoading();
                }
                getGoodsDetails(mGoodsId);
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    /**
     * Copies the product id and times from the loaded activity, fills the status and order count,
     * and sets the submit button according to the audit status.
     */
    private void bindGrouponInfo() {
        if (mGoodsGrouponDetail == null || mGoodsGrouponDetail.getInfo() == null) {
            return;
        }

        GoodsGrouponInfo grouponInfo = mGoodsGrouponDetail.getInfo();
        mGroupColorStyleAdapter.setGoodsGrouponInfo(grouponInfo);
        mGoodsId = grouponInfo.getGoodsId();
        mStartTime = grouponInfo.getStartTime();
        mEndTime = grouponInfo.getEndTime();
        initStartEndTime();

        mStatusNameTv.setText(grouponInfo.getAuditStatusName());
        mOrderCountTv.setText(grouponInfo.getOrderNum() + "");

        if (grouponInfo.getAuditStatus() == 0) {
            mSubmitTv.setText(R.string.merchant_cancel_approval);
            mSubmitTv.setVisibility(View.VISIBLE);
            // Forced so the enabled colors and background are applied even when the view already
            // reports itself clickable and the equality check would otherwise skip the styling.
            setSubmitButton(true, true);
        } else {
            mSubmitTv.setVisibility(View.GONE);
        }
    }

    /**
     * Runs two passes: the first maps each specification value id to its text, and the second
     * turns each stock entry into a row whose name is built from that map and whose price comes
     * from any saved activity.
     */
    private void bindColorStyle() {
        if (mGoodsDetails == null) {
            return;
        }

        // 根据resGoodsSpecificationStockList的SpecificationIds取出颜色值
        List<GoodsSpecification> specificationList = mGoodsDetails.getResGoodsSpecificationList();
        Map<Long, String> specificationValueMap = new HashMap<>();
        // Specifications with no name and null value entries are skipped; a value id seen twice
        // keeps the text stored last.
        if (specificationList != null && specificationList.size() > 0) {
            for (int i = 0, len = specificationList.size(); i < len; i++) {
                GoodsSpecification specification = specificationList.get(i);
                if (specification == null || TextUtils.isEmpty(specification.getName())) {
                    continue;
                }

                List<GoodsSpecification.SpecificationValueInfo> specificationValueInfoList = specification.getSpecificationValueInfoList();
                if (specificationValueInfoList == null || specificationValueInfoList.size() <= 0) {
                    continue;
                }

                GoodsSpecification.SpecificationValueInfo specificationValueInfo;
                for (int j = 0, size = specificationValueInfoList.size(); j < size; j++) {
                    specificationValueInfo = specificationValueInfoList.get(j);
                    if (specificationValueInfo == null) {
                        continue;
                    }
                    specificationValueMap.put(specificationValueInfo.getId(), specificationValueInfo.getValue());
                }
            }
        }

        List<TempGrouponSpecification> grouponSpecificationList = new ArrayList<>();
        List<GoodsSpecificationStock> stockList = mGoodsDetails.getResGoodsSpecificationStockList();
        if (stockList != null && stockList.size() > 0) {
            Map<Long, Long> priceMap = getActivitiesPrice(); // 已保存的各规格活动价格
            for (int i = 0, len = stockList.size(); i < len; i++) {
                GoodsSpecificationStock specificationStock = stockList.get(i);
                if (specificationStock == null) {
                    continue;
                }

                List<Long> specificationIds = specificationStock.getSpecificationIds();

                // A stock entry is dropped only when its id list is exactly one element equal to
                // 0; for example [0] is dropped, while [5], [0, 5] and a null list each produce a
                // row, the null list giving a row with no name.
                if (specificationIds == null || specificationIds.size() != 1 || specificationIds.get(0) != 0) {
                    TempGrouponSpecification grouponSpecification = new TempGrouponSpecification();
                    grouponSpecification.setGoodsSpecificationStockId(specificationStock.getGoodsStockId());
                    grouponSpecification.setPrice(specificationStock.getRetailPrice());
                    if (specificationIds != null && specificationIds.size() > 0) {
                        // Names are joined with semicolons, and ids missing from the map are
                        // dropped; with 12 mapped to "Red" and 34 to "XL", [12, 34] gives "Red;XL"
                        // and [12, 99] gives "Red".
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0, size = specificationIds.size(); j < size; j++) {
                            Long specificationId = specificationIds.get(j);
                            if (specificationId == null) {
                                continue;
                            }
                            String specificationValue = specificationValueMap.get(specificationId);
                            if (specificationValue == null) {
                                continue;
                            }
                            if (builder.length() > 0) {
                                builder.append(";");
                            }
                            builder.append(specificationValue);
                        }
                        grouponSpecification.setName(builder.toString());
                    }
                    // When a saved price exists for this stock id, both the raw value and its
                    // caclPrice text are set; otherwise the text stays empty, which keeps
                    // checkSubmitButton from enabling submit.
                    Long groupPurchasePrice = priceMap.get(specificationStock.getGoodsStockId());
                    if (groupPurchasePrice != null) {
                        grouponSpecification.setGroupPurchasePrice(groupPurchasePrice);
                        grouponSpecification.setTempGrouponPrice(BigDecimalUtil.caclPrice(groupPurchasePrice));
                    }

                    grouponSpecificationList.add(grouponSpecification);
                }
            }
        }

        // With no rows the list is hidden and the single price frame is shown instead.
        mGroupColorStyleAdapter.setData(grouponSpecificationList, false);
        if (mGroupColorStyleAdapter.getItemCount() == 0) {
            mActivityPriceFl.setVisibility(View.VISIBLE);
            mColorStyleRv.setVisibility(View.GONE);

            // An existing activity with exactly one item keyed by stock id 0 fills both the edit
            // field and the label; getSubmitReq sends stock id 0 for this same no-row case.
            if (mGoodsGrouponDetail != null) {
                List<GrouponSpecificationResp> itemGrouponList = mGoodsGrouponDetail.getItem();
                if (itemGrouponList != null && itemGrouponList.size() == 1) {
                    GrouponSpecificationResp itemGroupon = itemGrouponList.get(0);
                    if (itemGroupon != null && itemGroupon.getGoodsSpecificationStockId() == 0) {
                        String price = BigDecimalUtil.caclPrice(itemGroupon.getGroupPurchasePrice());
                        mActivityPriceEt.setText(price);
                        mActivityPriceTv.setText(TextUtils.isEmpty(price) ? "" : (getString(R.string.coin) + StringUtils.getPriceComma(price)));
                    }
                }
            }
        }
    }

    /**
     * Maps stock id to saved group price across all items, skipping null ones; a repeated stock id
     * keeps the last price, and create mode returns an empty map.
     */
    private Map<Long, Long> getActivitiesPrice() {
        Map<Long, Long> map = new HashMap<>();
        if (mGoodsGrouponDetail == null) {
            return map;
        }

        List<GrouponSpecificationResp> itemGrouponList = mGoodsGrouponDetail.getItem();
        if (itemGrouponList == null || itemGrouponList.size() <= 0) {
            return map;
        }
        for (int i = 0, len = itemGrouponList.size(); i < len; i++) {
            GrouponSpecificationResp itemGroupon = itemGrouponList.get(i);
            if (itemGroupon == null) {
                continue;
            }
            map.put(itemGroupon.getGoodsSpecificationStockId(), itemGroupon.getGroupPurchasePrice());
        }

        return map;
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns null, which
     * stops submitForReview. The start time must not be earlier than DateUtils.getTodayTimeStamp,
     * and an end time equal to the start passes because only a strictly earlier end is rejected.
     */
    private GoodsGrouponReq getSubmitReq() {
        if (mStartTime == 0 || mStartTimeTv.getText().length() == 0) {
            toast(R.string.merchant_please_set_start_time);
            return null;
        } else if (mStartTime < DateUtils.getTodayTimeStamp()) {
            toast(R.string.merchant_start_time_cannot_less_than_current);
            return null;
        } else if (mEndTime == 0 || mEndTimeTv.getText().length() == 0) {
            toast(R.string.merchant_please_set_end_time);
            return null;
        } else if (mEndTime < mStartTime) {
            toast(R.string.merchant_end_time_cannot_less_than_start);
            return null;
        }

        BaseGoodsGrouponInfo info = new BaseGoodsGrouponInfo();
        info.setGoodsId(mGoodsId);
        info.setStartTime(mStartTime);
        info.setEndTime(mEndTime);
        // The record id is copied only when an activity detail is loaded; in create mode it is
        // left unset.
        if (mGoodsGrouponDetail != null && mGoodsGrouponDetail.getInfo() != null) {
            info.setId(mGoodsGrouponDetail.getInfo().getId());
        }

        List<GrouponSpecificationReq> grouponSpecificationList = new ArrayList<>();
        // The no-row case sends one item with stock id 0, the product floor price, and the typed
        // price converted by BigDecimalUtil.caclRealPrice.
        if (mGroupColorStyleAdapter.getItemCount() == 0) {
            String price = mActivityPriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(price)) {
                toast(R.string.merchant_please_input_activity_price);
                return null;
            }

            GrouponSpecificationReq grouponSpecification = new GrouponSpecificationReq();
            grouponSpecification.setGoodsSpecificationStockId(0L);
            grouponSpecification.setPrice(mGoodsDetails.getResGoodsInfo().getFloorPrice());
            grouponSpecification.setGroupPurchasePrice(BigDecimalUtil.caclRealPrice(price));

            grouponSpecificationList.add(grouponSpecification);
        } else {
            // Null rows are skipped, but any row with an empty price aborts the whole request with
            // a toast, so a partial item list is never returned.
            List<TempGrouponSpecification> colorGrouponList = mGroupColorStyleAdapter.getData();
            if (colorGrouponList != null && colorGrouponList.size() > 0) {
                for (int i = 0, len = colorGrouponList.size(); i < len; i++) {
                    TempGrouponSpecification item = colorGrouponList.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(item.getTempGrouponPrice())) {
                        toast(R.string.merchant_please_input_activity_price);
                        return null;
                    }

                    GrouponSpecificationReq grouponSpecification = new GrouponSpecificationReq();
                    grouponSpecification.setGoodsSpecificationStockId(item.getGoodsSpecificationStockId());
                    grouponSpecification.setPrice(item.getPrice());
                    grouponSpecification.setGroupPurchasePrice(BigDecimalUtil.caclRealPrice(item.getTempGrouponPrice()));

                    grouponSpecificationList.add(grouponSpecification);
                }
            }
        }

        GoodsGrouponReq req = new GoodsGrouponReq();
        req.setInfo(info);
        req.setItem(grouponSpecificationList);
        return req;
    }

    /**
     * A null request means validation already showed its toast. On success the list screen is
     * opened with argument 2, the returned detail is posted with the event, and this screen
     * closes; on error the screen stays open for another try.
     */
    private void submitForReview() {
        // 参数
        GoodsGrouponReq req = getSubmitReq();
        if (req == null) {
            return;
        }

        showLoading();
        MerchantHttpHelper.getInstance().saveGoodsGrouponInfo(this, req, new RxSubscriber<GoodsGrouponDetail>(){
            @Override
            public void onSucc(GoodsGrouponDetail detail) {
                dismissLoading();
                toast(R.string.merchant_submit_for_review_success);
                GroupActivitiesListActivity.start(mActivity, 2);
                new GroupActivitiesEvent(901, detail).post();
                finish();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
                Logs.e(ex);
            }
        });
    }

    /**
     * Row callbacks from the adapter recheck submit only when they come from the price field id,
     * so each row price edit updates the button.
     */
    @Override
    public void onClick(int viewId, TempGrouponSpecification data) {
        if (viewId == R.id.activity_price_et) {
            checkSubmitButton();
        }
    }

    /**
     * View mode returns at once, leaving the button to bindGrouponInfo. The empty-value checks
     * here match getSubmitReq, but the today and end-before-start checks run only on submit, so
     * the button can be enabled while those still fail.
     */
    final void checkSubmitButton() {
        if (mGoodsGrouponId != 0) {
            return;
        }

        if (mStartTime == 0 || mStartTimeTv.getText().length() == 0 ||
                mEndTime == 0 || mEndTimeTv.getText().length() == 0) {
            setSubmitButton(false);
            return;
        }

        if (mGroupColorStyleAdapter.getItemCount() == 0) { // 判断活动价格是否有值
            String value = mActivityPriceEt.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                setSubmitButton(false);
                return;
            }
        } else { // 判断每个选项的活动价格是否有值
            List<TempGrouponSpecification> colorGrouponList = mGroupColorStyleAdapter.getData();
            if (colorGrouponList != null && colorGrouponList.size() > 0) {
                TempGrouponSpecification item;
                for (int i = 0, len = colorGrouponList.size(); i < len; i++) {
                    item = colorGrouponList.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(item.getTempGrouponPrice())) {
                        setSubmitButton(false);
                        return;
                    }
                }
            }
        }

        // Null rows are ignored, so a list holding only nulls also enables the button.
        setSubmitButton(true); // 最终都满足的情况下启用按钮
    }

    /**
     * Uses the unforced path, which skips the restyling when the clickable state already matches.
     */
    private void setSubmitButton(boolean clickable) {
        setSubmitButton(clickable, false);
    }

    /**
     * The view's own isClickable value serves as the stored state; isForce bypasses the comparison
     * so the colors and background are always reapplied.
     */
    private void setSubmitButton(boolean clickable, boolean isForce) {
        if (!isForce && mSubmitTv.isClickable() == clickable) {
            return;
        }

        int resId = clickable ? R.color.white : R.color.gray;
        mSubmitTv.setClickable(clickable);
        mSubmitTv.setTextColor(getResources().getColor(resId));
        mSubmitTv.setBackgroundResource(clickable ? R.drawable.shape_solid_333333_r4 : R.drawable.shape_solid_e4e4e4_r4);
    }

    /**
     * Receives only touches that no child view consumed; on press down it hides the keyboard for
     * whichever view has focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getWindowToken() != null) {
                SoftInputUtil.hideSoftKeyboard(this, v);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Runs before any child sees the touch. When isShouldHideKeyboard approves and the focused
     * view is the price field, its editor listener is called with -111 so the typed price is
     * committed to the label just as Done would, then the keyboard is hidden and the touch is
     * still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {

                if (v instanceof CustomEditText && v.getId() == R.id.activity_price_et) {
                    CustomEditText editText = (CustomEditText) v;
                    TextView.OnEditorActionListener listener = editText.getOnEditorActionListener();
                    if (listener != null) {
                        listener.onEditorAction(editText, -111, null);
                    }
                }

                SoftInputUtil.hideSoftKeyboard(this, v);
                return super.dispatchTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
