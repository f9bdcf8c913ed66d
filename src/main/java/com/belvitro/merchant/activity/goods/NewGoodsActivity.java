/*
 * Collects a store product's basic, sales, logistics and service details, uploads its pictures and
 * sends a release request for it, either as a new product or as an edit of an existing one. The
 * save buttons set mStatus and call publishGoods(false), which validates the form and starts a
 * chain of uploads. The chain is: get an id when mUploadId is 0, upload the window display grid,
 * then the introduction grid, then any specification value images, and finally call
 * publishGoods(true), which builds the request. In edit mode the passed-in GoodsDetails is bound
 * at once, then fetched again from the server and bound a second time. Category, parameter,
 * specification and area child screens return JSON that onActivityResult parses into the shared
 * fields read at publish time.
 */
package com.belvitro.merchant.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.base.dialog.CommonTitleWarningDialog;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.UploadImageManager;
import com.belvitro.base.model.GoodsCategory;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.model.goods.GoodsBasicInfoReq;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.base.model.goods.GoodsSpecification;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.model.goods.specification.GoodsPriceStock;
import com.belvitro.base.model.goods.specification.NewGoodsSpecification;
import com.belvitro.base.model.goods.specification.NewSpecificationValueInfo;
import com.belvitro.base.model.goods.specification.TempGoodsPriceStock;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.CustomSwitchView;
import com.belvitro.base.widget.picture.GridImageTwoFragment;
import com.belvitro.base.widget.picture.MediaInfo;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.goods.detail.StoreGoodsInfoActivity;
import com.belvitro.merchant.managers.GoodsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGoodsActivity extends BaseActivity {
    /**
     * Request codes route child-screen results in onActivityResult, so each one must stay
     * distinct.
     */
    private static final int REQUEST_CODE_SELECT_CATEGORY = 100;
    private static final int REQUEST_CODE_EDIT_GOODS_PARAMTER = 101;
    private static final int REQUEST_CODE_EDIT_GOODS_SPECIFICATION = 102;
    private static final int REQUEST_SELECT_AREA = 103;

    private TextView mCategoryTv;
    private TextView mTitleLengthTv;
    private EditText mTitleEt;
    private TextView mWindowDisplayLengthTv;

    private TextView mGoodsParameterTv;

    private TextView mDescriptionLengthTv;
    private EditText mDescriptionEt;

    private TextView mIntroductionLengthTv;

    private TextView mBasicShowAllTv;
    private ImageView mBasicShowAllIv;

    private TextView mGoodsSpecificationTv;

    private EditText mOriginalPriceEt;
    private EditText mSalePriceEt;
    private EditText mTotalStockEt;

    private EditText mSupplyPriceRatioEt;
    private TextView mSupplyPriceRegionTv;
    private CustomSwitchView mSupplyPriceRatioSv;
    private CustomSwitchView mFreeShipRatioSv;

    private TextView mSalesShowAllTv;
    private ImageView mSalesShowAllIv;

    private EditText mTransportCostEt;
    private TextView mFreeShipTv;

    private TextView mPlaceDeliveryTv;

    private CustomSwitchView mSevenWithoutReasonSv;

    private CustomSwitchView mXhourSv;

    private LinearLayout mNotOpenXhourLl;
    private RelativeLayout mXhourRl;
    private ImageView mHour24Iv;
    private ImageView mHour48Iv;
    private ImageView mHour72Iv;

    private Button mSaveBtn;

    /**
     * Sent as xHours only while the X-hour switch is open; changed only by the onHour handlers and
     * bindServiceInfo.
     */
    private int mHourDelivery = 24;//X小时送达，默认24小时

    //橱窗展示图
    private GridImageTwoFragment mWindowDisplayPictureFragment;
    /**
     * Filled from the window grid's upload-finish callback and read by publishGoods(true) as the
     * window display URLs.
     */
    private List<String> mWindowDisplayPictureList;
    //商品介绍图
    private GridImageTwoFragment mIntroductionPictureFragment;
    private List<String> mIntroductionPictureList;
    //规格列表
    private List<NewGoodsSpecification> mSpecificationList;
    /**
     * One row per specification combination, with prices and stock held as display strings;
     * getPriceStock converts them into request objects, and setStockPrice and
     * caclSupplyPriceRegion read them for totals and ranges.
     */
    private List<TempGoodsPriceStock> mStockList;

    /**
     * 0 means no id exists yet, which makes publishGoods call createNewId first; the same id keys
     * every image upload and the release request.
     */
    private long mUploadId;//商品id
    private GoodsInfo mGoodsInfo;
    private GoodsDetails mGoodsDetails;
    //商品所属类目
    private GoodsCategory mGoodsCategory;
    //商品参数列表
    private List<GoodsParam> mGoodsParamList;

    /**
     * 0 is a draft and skips every required-field check in publishGoods; 1 means put on shelves;
     * other values come from the edited goods and pick the success branch.
     */
    private int mStatus;//商品状态

    private AreaInfo mProvinceInfo;
    private AreaInfo mCityInfo;
    private AreaInfo mAreaInfo;

    /**
     * Decides whether a transport cost is required and sent; kept in step with mFreeShipRatioSv by
     * its listener and by bindLogisticsInfo.
     */
    private boolean mIsFreeTransportCost;
    /**
     * Kept so that a running specification image upload can be stopped before a new one starts and
     * when the screen is destroyed.
     */
    private UploadImageManager mUploadImageManager;

    /**
     * A null argument returns without starting anything, so this entry point always opens edit
     * mode; an intent with no "data" extra makes initData take the new-goods path.
     */
    public static void start(Context context, GoodsDetails goodsDetails) {
        if (goodsDetails == null) {
            return;
        }
        Intent intent = new Intent(context, NewGoodsActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(goodsDetails));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initData writes to them, and listeners are attached after the
        // first binding, so the setText calls made while binding do not fire the watchers; the
        // bind methods therefore update the length counters themselves.
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_new_goods);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mCategoryTv = findViewById(R.id.category_tv);
        mTitleLengthTv = findViewById(R.id.title_length_tv);
        mTitleEt = findViewById(R.id.title_et);
        mWindowDisplayLengthTv = findViewById(R.id.window_display_length_tv);

        mGoodsParameterTv = findViewById(R.id.goods_parameter_tv);

        mDescriptionLengthTv = findViewById(R.id.description_length_tv);
        mDescriptionEt = findViewById(R.id.description_et);

        mIntroductionLengthTv = findViewById(R.id.introduction_length_tv);
        mBasicShowAllTv = findViewById(R.id.basic_show_all_tv);
        mBasicShowAllIv = findViewById(R.id.basic_show_all_iv);
        mBasicInfoMoreLl = findViewById(R.id.basic_info_more_ll);

        mGoodsSpecificationTv = findViewById(R.id.goods_specification_tv);

        mOriginalPriceEt = findViewById(R.id.original_price_et);
        mSalePriceEt = findViewById(R.id.sale_price_et);
        mTotalStockEt = findViewById(R.id.total_stock_et);
        mSupplyPriceRatioEt = findViewById(R.id.supply_price_ratio_et);
        mSupplyPriceRegionTv = findViewById(R.id.supply_price_region_tv);
        mSupplyPriceRatioSv = findViewById(R.id.supply_price_ratio_sv);
        mFreeShipRatioSv = findViewById(R.id.free_ship_ratio_sv);
        mSalesShowAllTv = findViewById(R.id.sales_show_all_tv);
        mSalesShowAllIv = findViewById(R.id.sales_show_all_iv);
        mSalesInfoMoreLl = findViewById(R.id.sales_info_more_ll);

        mTransportCostEt = findViewById(R.id.transport_cost_et);
        mFreeShipTv = findViewById(R.id.free_ship_tv);

        mPlaceDeliveryTv = findViewById(R.id.place_delivery_tv);

        mSevenWithoutReasonSv = findViewById(R.id.seven_without_reason_sv);

        mXhourSv = findViewById(R.id.xhour_sv);
        mNotOpenXhourLl = findViewById(R.id.not_open_xhour_ll);
        mXhourRl = findViewById(R.id.xhour_rl);
        mHour24Iv = findViewById(R.id.hour_24_iv);
        mHour48Iv = findViewById(R.id.hour_48_iv);
        mHour72Iv = findViewById(R.id.hour_72_iv);

        mSaveBtn = findViewById(R.id.save_btn);

        // Each picture grid gets its own transaction, because a FragmentTransaction can be
        // committed only once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mWindowDisplayPictureFragment = GridImageTwoFragment.newInstance(10, 4, false);
        transaction.replace(R.id.window_display_picture_fl, mWindowDisplayPictureFragment).commit();

        transaction = getSupportFragmentManager().beginTransaction();
        mIntroductionPictureFragment = GridImageTwoFragment.newInstance(20, 4, false);
        transaction.replace(R.id.introduction_picture_fl, mIntroductionPictureFragment).commit();
    }

    /**
     * Edit mode is chosen only when the "data" extra parses into a GoodsDetails; otherwise the
     * screen stays blank for a new product.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                mGoodsDetails = ObjUtils.json2Obj(data, GoodsDetails.class);
            }
        }
        if (mGoodsDetails == null) {
            setTitleTv(R.string.merchant_new_goods);
        } else {
            setTitleTv(R.string.merchant_edit_goods);
            mSaveBtn.setText(R.string.save);
            mGoodsInfo = mGoodsDetails.getResGoodsInfo();
            if (mGoodsInfo != null) {
                // Reusing the existing goods id means publishGoods skips createNewId and uploads
                // images under this id.
                mUploadId = mGoodsInfo.getGoodsId();
            }

            // Both loads are asynchronous, so bindData first fills the form from the passed-in
            // copy, and loadData later binds it again with the server's copy.
            loadCategoryList();
            loadData();
            bindData();
        }

        // The seven-day switch is forced on and made unclickable in both modes.
        mSevenWithoutReasonSv.setIsOpen(true);
        mSevenWithoutReasonSv.setNoClickListener();
        mSevenWithoutReasonSv.setBackgroundResource(R.drawable.shape_solid_fe9697_r14);
    }

    private void initListener() {
        mTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only refreshes the counter; the 120 shown is not enforced here.
                mTitleLengthTv.setText(s.length() + "/120");
            }
        });

        mWindowDisplayPictureFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> pictures) {
                // Second step of the upload chain: store the window URLs, then upload the
                // introduction grid under the same id.
                mWindowDisplayPictureList = pictures;
                mIntroductionPictureFragment.uploadImage(mUploadId);
            }

            @Override
            public void onImageListChange(int size) {
                // Counter tracks the grid's current picture count, uploaded or not.
                mWindowDisplayLengthTv.setText(size + "/10");
            }
        });

        mDescriptionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mDescriptionLengthTv.setText(s.length() + "/300");
            }
        });

        mIntroductionPictureFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> pictures) {
                // Third step: once the introduction URLs are stored, specification images are
                // uploaded, and that step ends by calling publishGoods(true).
                mIntroductionPictureList = pictures;
                uploadSpecificationImage();
            }

            @Override
            public void onImageListChange(int size) {
                mIntroductionLengthTv.setText(size + "/20");
            }
        });

        // Original price only needs the two-decimal check, while sale price uses its own watcher
        // so that every edit also recomputes the supply price range.
        TextUtil.addWatchCheckTwoDecimal(mOriginalPriceEt);
        mSalePriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextUtil.checkTwoDecimal(mSalePriceEt);
                caclSupplyPriceRegion();
            }
        });
        // Total stock is limited to integer input, which publishGoods later relies on when it
        // calls Integer.parseInt.
        TextUtil.addWatchCheckInteger(mTotalStockEt);

        TextUtil.addWatchCheckTwoDecimal(mSupplyPriceRatioEt);
        // Runs after the two-decimal watcher added on the line above, so the range is computed
        // from the checked text.
        mSupplyPriceRatioEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextUtil.checkTwoDecimal(mSupplyPriceRatioEt);
                caclSupplyPriceRegion();
            }
        });
        // Closing the switch clears the ratio and the range; opening it recomputes nothing until
        // the ratio or sale price text changes.
        mSupplyPriceRatioSv.setListener((index, isOpen) -> {
            if (!isOpen) {
                mSupplyPriceRatioEt.setText("");
                mSupplyPriceRegionTv.setText("");
            }
        });
        // The cost field and the free-shipping label swap visibility, so only one of them is shown
        // at a time.
        mFreeShipRatioSv.setListener((index, isOpen) -> {
            mIsFreeTransportCost = isOpen;
            if (isOpen) {
                mTransportCostEt.setVisibility(View.GONE);
                mFreeShipTv.setVisibility(View.VISIBLE);
            } else {
                mTransportCostEt.setVisibility(View.VISIBLE);
                mFreeShipTv.setVisibility(View.GONE);
            }
        });
        TextUtil.addWatchCheckTwoDecimal(mTransportCostEt, "999999999", "0");

        // Only shows or hides the hour choices; mHourDelivery keeps its last value and is sent
        // only while the switch is open.
        mXhourSv.setListener((index, isOpen) -> mXhourRl.setVisibility(isOpen ? View.VISIBLE : View.GONE));
    }

    //-----==============================================【基本信息】========================================================================

    //选择商品分类
    public void onSelectCategory(View view) {
        Intent intent = new Intent(this, GoodsCategoryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CATEGORY);
    }

    //填写商品参数
    public void onSelectGoodsParameter(View view) {
        // Hands the current parameter list to the editor; its result replaces mGoodsParamList in
        // onActivityResult.
        GoodsParameterActivity.start(this, mGoodsParamList, REQUEST_CODE_EDIT_GOODS_PARAMTER);
    }

    //基本信息：展开全部
    private LinearLayout mBasicInfoMoreLl;

    /**
     * The text view's tag works as the expanded flag: null means collapsed, and any object means
     * expanded.
     */
    public void onBasicShowAll(View view) {
        if (mBasicShowAllTv.getTag() == null) {
            //展开
            mBasicInfoMoreLl.setVisibility(View.VISIBLE);

            mBasicShowAllTv.setTag(new Object());
            mBasicShowAllTv.setText(R.string.pack_up);
            mBasicShowAllIv.setImageResource(R.mipmap.icon_up);
        } else {
            //收起
            mBasicInfoMoreLl.setVisibility(View.GONE);

            mBasicShowAllTv.setTag(null);
            mBasicShowAllTv.setText(R.string.show_all);
            mBasicShowAllIv.setImageResource(R.mipmap.icon_down);
        }
    }
    //──────────────────────────────────────────────────────────────────────────────────────

    //-----==============================================【销售信息】========================================================================

    private LinearLayout mSalesInfoMoreLl;

    //商品规格
    public void onSelectSpecification(View view) {
        // Both lists go to the editor, and its result replaces them together, then resets sale
        // price, stock and the supply range.
        GoodsSpecificationActivity.start(this, mSpecificationList, mStockList, REQUEST_CODE_EDIT_GOODS_SPECIFICATION);
    }

    //销售信息：展开全部
    public void onSalesShowAll(View view) {
        // Same tag-as-flag toggle as onBasicShowAll, applied to the sales section.
        if (mSalesShowAllTv.getTag() == null) {
            //展开
            mSalesInfoMoreLl.setVisibility(View.VISIBLE);

            mSalesShowAllTv.setTag(new Object());
            mSalesShowAllTv.setText(R.string.pack_up);
            mSalesShowAllIv.setImageResource(R.mipmap.icon_up);
        } else {
            //收起
            mSalesInfoMoreLl.setVisibility(View.GONE);

            mSalesShowAllTv.setTag(null);
            mSalesShowAllTv.setText(R.string.show_all);
            mSalesShowAllIv.setImageResource(R.mipmap.icon_down);
        }
    }
    //──────────────────────────────────────────────────────────────────────────────────────

    //选择发货地
    public void onPlaceDelivery(View view) {
        Intent intent = new Intent(this, AreaSelectActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_AREA);
    }

    //X小时送达：激活现在
    public void onActivateNowXHour(View view) {

    }

    /**
     * A hand-made radio group: each handler stores its hours and highlights only its own icon.
     * bindServiceInfo calls these with null, so the view argument must stay unused.
     */
    public void onHour24(View view) {
        mHourDelivery = 24;
        mHour24Iv.setImageResource(R.mipmap.icon_radio2_s);
        mHour48Iv.setImageResource(R.mipmap.icon_radio2);
        mHour72Iv.setImageResource(R.mipmap.icon_radio2);
    }

    public void onHour48(View view) {
        mHourDelivery = 48;
        mHour24Iv.setImageResource(R.mipmap.icon_radio2);
        mHour48Iv.setImageResource(R.mipmap.icon_radio2_s);
        mHour72Iv.setImageResource(R.mipmap.icon_radio2);
    }

    public void onHour72(View view) {
        mHourDelivery = 72;
        mHour24Iv.setImageResource(R.mipmap.icon_radio2);
        mHour48Iv.setImageResource(R.mipmap.icon_radio2);
        mHour72Iv.setImageResource(R.mipmap.icon_radio2_s);
    }


    //保存草稿
    public void onSaveDraft(View view) {
        // A draft of existing goods keeps their current status, while new goods become drafts (0),
        // which turns off the required-field checks.
        if (mGoodsInfo == null) {
            mStatus = 0;
        } else {
            mStatus = mGoodsInfo.getStatus();
        }
        publishGoods(false);
    }

    //立即上架
    public void onShelves(View view) {
        // Forcing status 1 means every required-field check in publishGoods runs, and success
        // shows the shelf dialog.
        mStatus = 1;
        publishGoods(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave all current values untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_SELECT_CATEGORY:
                if (data == null) {
                    return;
                }
                String json = data.getStringExtra("data");
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                List<GoodsCategory> goodsCategories = ObjUtils.json2Obj(json, new TypeToken<List<GoodsCategory>>() {
                }.getType());
                if (goodsCategories != null && goodsCategories.size() > 0) {
                    // The category screen returns the chosen path, and only its last element is
                    // kept; for a path [top, middle, leaf] the leaf becomes mGoodsCategory.
                    GoodsCategory goodsCategory = goodsCategories.get(goodsCategories.size() - 1);
                    if (goodsCategory != null) {
                        mCategoryTv.setText(goodsCategory.getName());
                        mGoodsCategory = goodsCategory;
                    }
                }
                break;

            case REQUEST_CODE_EDIT_GOODS_PARAMTER:
                if (data == null) {
                    return;
                }
                // An empty result clears the label, and the list is then replaced from whatever
                // JSON came back.
                String parameterJson = data.getStringExtra("data");
                if (TextUtils.isEmpty(parameterJson)) {
                    mGoodsParameterTv.setText("");
                } else {
                    mGoodsParameterTv.setText(R.string.merchant_writed_edited);
                }
                mGoodsParamList = ObjUtils.json2Obj(parameterJson, new TypeToken<List<GoodsParam>>() {
                }.getType());
                break;

            case REQUEST_CODE_EDIT_GOODS_SPECIFICATION:
                if (data == null) {
                    return;
                }
                // Both lists are replaced as a pair, and each becomes null when its JSON is
                // absent.
                String specificationListJson = data.getStringExtra("specificationList");
                String stockListJson = data.getStringExtra("stockList");
                if (!TextUtils.isEmpty(specificationListJson)) {
                    mSpecificationList = ObjUtils.json2Obj(specificationListJson, new TypeToken<List<NewGoodsSpecification>>() {
                    }.getType());
                } else {
                    mSpecificationList = null;
                }
                if (!TextUtils.isEmpty(stockListJson)) {
                    mStockList = ObjUtils.json2Obj(stockListJson, new TypeToken<List<TempGoodsPriceStock>>() {
                    }.getType());
                } else {
                    mStockList = null;
                }

                // The label shows as filled only when both lists are non-empty.
                if (mSpecificationList != null && mSpecificationList.size() > 0 && mStockList != null && mStockList.size() > 0) {
                    mGoodsSpecificationTv.setText(R.string.merchant_writed_edited);
                } else {
                    mGoodsSpecificationTv.setText("");
                }
                // setStockPrice overwrites sale price and total stock from the rows, then the
                // range is recomputed from the new rows.
                setStockPrice();
                caclSupplyPriceRegion();
                break;

            case REQUEST_SELECT_AREA:
                if (data == null) {
                    return;
                }
                String areaJson = data.getStringExtra("data");
                if (TextUtils.isEmpty(areaJson)) {
                    return;
                }
                // The list is ordered province, city, area; a shorter list leaves the later levels
                // null, so two entries give a null area.
                List<AreaInfo> areaInfoList = ObjUtils.json2Obj(areaJson, new TypeToken<List<AreaInfo>>() {
                }.getType());
                if (areaInfoList != null && areaInfoList.size() > 0) {
                    initAreaView(areaInfoList.get(0), areaInfoList.size() > 1 ? areaInfoList.get(1) : null, areaInfoList.size() > 2 ? areaInfoList.get(2) : null);
                }
                break;
        }
    }

    /**
     * Makes a new server id for new goods, stores it in mUploadId and starts the first upload; on
     * error the loading indicator is dismissed.
     */
    private void createNewId() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long id) {
                if (id == null) {
                    return;
                }
                mUploadId = id;
                //上传图片
                mWindowDisplayPictureFragment.uploadImage(mUploadId);
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Stores the three levels for publishGoods and shows their names joined by spaces, for example
     * "P C A" when all three are set.
     */
    public void initAreaView(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo areaInfo) {
        mProvinceInfo = provinceInfo;
        mCityInfo = cityInfo;
        mAreaInfo = areaInfo;

        String str = "";
        if (mProvinceInfo != null) {
            str += mProvinceInfo.getName();
        }
        if (mCityInfo != null) {
            str += " " + mCityInfo.getName();
        }
        if (mAreaInfo != null) {
            str += " " + mAreaInfo.getName();
        }
        mPlaceDeliveryTv.setText(str);
    }

    /**
     * Hides loading as well, so every validation failure in publishGoods reported through
     * toast(int) also removes the spinner shown by the caller.
     */
    @Override
    public void toast(int strId) {
        super.toast(strId);
        dismissLoading();
    }

    //计算供货价区间
    private void caclSupplyPriceRegion() {
        if (!mSupplyPriceRatioSv.isOpen()) {
            return;
        }
        String salePrice = mSalePriceEt.getText().toString().trim();
        String supplyPriceRatio = mSupplyPriceRatioEt.getText().toString().trim();
        if (TextUtils.isEmpty(supplyPriceRatio)) {
            mSupplyPriceRegionTv.setText("");
            return;
        }
        String minSupplyPrice = null;
        String maxSupplyPrice = null;

        //根据规格信息计算供货价区间
        if (mStockList != null && mStockList.size() > 0) {
            for (TempGoodsPriceStock priceStock : mStockList) {
                if (priceStock == null) {
                    continue;
                }
                // A positive compareTo means the current minimum is above this row's price, so the
                // row's price becomes the new minimum; the max check mirrors this with a negative
                // result.
                if (minSupplyPrice == null || BigDecimalUtil.compareTo(minSupplyPrice, priceStock.getRetailPrice()) > 0) {
                    minSupplyPrice = priceStock.getRetailPrice();
                }
                if (maxSupplyPrice == null || BigDecimalUtil.compareTo(maxSupplyPrice, priceStock.getRetailPrice()) < 0) {
                    maxSupplyPrice = priceStock.getRetailPrice();
                }
            }
        }
        if (TextUtils.isEmpty(minSupplyPrice)) {
            mSupplyPriceRegionTv.setText("");
            return;
        }

        StringBuilder builder = new StringBuilder();
        String minRegionPrice = BigDecimalUtil.mul(minSupplyPrice, BigDecimalUtil.divide(supplyPriceRatio, "100"));
        builder.append("(").append(getString(R.string.coin)).append(" ").append(minRegionPrice);
        // Min and max are compared as strings, so only identical text collapses the range to a
        // single price.
        if (!TextUtils.isEmpty(maxSupplyPrice) && !minSupplyPrice.equals(maxSupplyPrice)) {
            maxSupplyPrice = BigDecimalUtil.mul(maxSupplyPrice, BigDecimalUtil.divide(supplyPriceRatio, "100"));
            builder.append("-").append(maxSupplyPrice);
        }
        builder.append(")");
        mSupplyPriceRegionTv.setText(builder.toString());
    }

    //组装PriceStock
    private List<GoodsPriceStock> getPriceStock() {
        if (mStockList == null || mStockList.isEmpty()) {
            return null;
        }
        List<GoodsPriceStock> list = new ArrayList<>();
        int size = mStockList.size();
        for (int i = 0; i < size; i++) {
            TempGoodsPriceStock priceStock = mStockList.get(i);
            if (priceStock == null) {
                continue;
            }
            GoodsPriceStock priceStock2 = new GoodsPriceStock();
            priceStock2.setId(priceStock.getId());

            priceStock2.setOriginalPrice(BigDecimalUtil.caclRealPrice(priceStock.getOriginalPrice()));
            priceStock2.setRetailPrice(BigDecimalUtil.caclRealPrice(priceStock.getRetailPrice()));
            // An empty stock string leaves stockNum unset, and non-numeric text would throw from
            // parseInt.
            if (!TextUtils.isEmpty(priceStock.getStockNum())) {
                priceStock2.setStockNum(Integer.parseInt(priceStock.getStockNum()));
            }
            priceStock2.setSpecificationIds(priceStock.getSpecificationIds());
            list.add(priceStock2);
        }
        return list;
    }

    /**
     * Runs in two passes. With isUploadImg false it validates and then starts the image upload
     * chain; with true (called when that chain ends) it validates again and sends the request.
     * Every check is skipped when mStatus is 0, so drafts may be saved incomplete.
     */
    private void publishGoods(boolean isUploadImg) {
        //类目
        if (mGoodsCategory == null && mStatus != 0) {
            toast(R.string.merchant_please_select_goods_category);
            return;
        }
        //标题
        String title = mTitleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title) && mStatus != 0) {
            toast(R.string.merchant_please_input_goods_title);
            return;
        }
        String salePrice = mSalePriceEt.getText().toString().trim();
        String originalPrice = mOriginalPriceEt.getText().toString().trim();
        //库存数量
        String totalStock = mTotalStockEt.getText().toString().trim();
        if (TextUtils.isEmpty(totalStock) && mStatus != 0) {
            ToastUtil.showToast(R.string.merchant_please_input_total_stock);
            return;
        }
        //运费
        String transportCost = mTransportCostEt.getText().toString().trim();
        // Transport cost is required only when free shipping is off.
        if (!mIsFreeTransportCost && TextUtils.isEmpty(transportCost) && mStatus != 0) {
            ToastUtil.showToast(R.string.merchant_please_input_transport_cost);
            return;
        }

        // The first pass returns here, and the request is built only when uploadSpecificationImage
        // calls back with true.
        if (!isUploadImg) {
            //先保存图片
            showLoading();
            // New goods need an id before any image can be uploaded, so createNewId starts the
            // chain once the id arrives.
            if (mUploadId == 0) {
                createNewId();
            } else {
                //上传图片
                mWindowDisplayPictureFragment.uploadImage(mUploadId);
            }
            return;
        }

        String description = mDescriptionEt.getText().toString().trim();
        String supplyPriceRatio = mSupplyPriceRatioEt.getText().toString().trim();
        // The shipping address is sent as the label text built by initAreaView or
        // bindLogisticsInfo.
        String shippingAddress = mPlaceDeliveryTv.getText().toString();

        GoodsBasicInfoReq req = new GoodsBasicInfoReq();
        req.setId(mUploadId);
        req.setStatus(mStatus);
        if (mGoodsCategory != null) {
            req.setCategoryId(mGoodsCategory.getId());
        }
        req.setName(title);
        req.setWindowDisplayJson(mWindowDisplayPictureList);//橱窗展示图
        req.setDetailDesc(description);
        req.setDetail(mIntroductionPictureList);//图片介绍
        req.setFloorOriginalPrice(BigDecimalUtil.caclRealPrice(originalPrice));//划线价
        req.setFloorPrice(BigDecimalUtil.caclRealPrice(salePrice));//标价
        if (!TextUtils.isEmpty(totalStock)) {
            req.setStockNum(Integer.parseInt(totalStock));
        }

        // The ratio is typed as a percentage and sent as a fraction, so 90 becomes 0.9; with the
        // switch off, a rate of "0" and flag 0 are sent.
        if (mSupplyPriceRatioSv.isOpen()) {
            //供货价比例
            req.setOtherSaledPriceRate(BigDecimalUtil.divide(supplyPriceRatio, "100"));
            req.setIsSaleToSendBox(1);
        } else {
            req.setOtherSaledPriceRate("0");
            req.setIsSaleToSendBox(0);
        }
        req.setIsFreeTransportCost(mIsFreeTransportCost ? 1 : 0);
        if (!mIsFreeTransportCost) {
            req.setTransportCost(BigDecimalUtil.caclRealPrice(transportCost));
        }
        req.setShippingAddress(shippingAddress);
        // The most specific level picked is preferred, area before city; the edited goods' stored
        // id is used only when no area level was picked at all.
        if (mAreaInfo != null) {
            req.setShippingAddressId(mAreaInfo.getId());
        } else if (mCityInfo != null) {
            req.setShippingAddressId(mCityInfo.getId());
        } else if (mProvinceInfo != null) {

        } else if (mGoodsInfo != null) {
            req.setShippingAddressId(mGoodsInfo.getShippingAddressId());
        }
        if (mXhourSv.isOpen()) {
            req.setxHours(mHourDelivery);
        }
        // Parameters, spec lists and price rows are read now, after the image URLs have been
        // written back into the spec values.
        MerchantHttpHelper.getInstance().releaseGoods(this, req, mGoodsParamList, mSpecificationList, getPriceStock(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                // Status 1 shows a dialog, where confirm opens the goods info screen, and either
                // choice closes this screen; other statuses toast and finish right away. Each
                // branch sends an update event with its own code.
                if (mStatus == 1) {
                    //立即上架
                    CommonTitleWarningDialog dialog = new CommonTitleWarningDialog(mActivity, R.string.merchant_on_the_shelves_success, R.string.merchant_goods_not_add_video_recommend, R.string.merchant_not_add, R.string.merchant_go_add, (id1, obj) -> {
                        if (id1 == com.belvitro.base.R.id.confirm_tv) {
                            StoreGoodsInfoActivity.start(mActivity, mUploadId, 0);
                        }
                        finish();
                    });
                    dialog.setIsCancelNotice(true);
                    dialog.showDialog();
                    // The update event goes out as soon as the dialog shows, before the user picks
                    // either button.
                    GoodsManager.sendUpdateEvent(null, null, mUploadId, 801);
                } else if (mStatus == -1) {
                    toast(R.string.save_succ);
                    GoodsManager.sendUpdateEvent(null, null, mUploadId, 806);
                    finish();
                } else {
                    //保存草稿
                    toast(R.string.merchant_save_draft_success);
                    GoodsManager.sendUpdateEvent(null, null, mUploadId, 802);
                    finish();
                }
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
                Logs.e(ex);
            }
        });
    }

    //加载所属分类
    private void loadCategoryList() {
        // Runs only for edited goods with a positive category id, and looks that id up in the full
        // category list through GoodsManager to fill the category label.
        if (mGoodsDetails == null || mGoodsInfo == null || mGoodsInfo.getCategoryId() <= 0) {
            return;
        }
        HttpHelper.getInstance().getCategories(this, new RxSubscriber<List<GoodsCategory>>() {
            @Override
            public void onSucc(List<GoodsCategory> data) {
                mGoodsCategory = GoodsManager.getGoodsCategory(data, mGoodsInfo.getCategoryId());
                if (mGoodsCategory != null) {
                    mCategoryTv.setText(mGoodsCategory.getName());
                }
            }

            @Override
            public void onErr(Throwable ex) {
                Logs.e(ex);
            }
        });
    }

    //绑定数据
    private void bindData() {
        // The four binders read mGoodsInfo without null checks, so this guard must stay in front
        // of them.
        if (mGoodsDetails == null || mGoodsInfo == null) {
            return;
        }
        bindBasicInfo();
        bindSalesInfo();
        bindLogisticsInfo();
        bindServiceInfo();
    }

    private void bindBasicInfo() {
        GoodsInfo goodsInfo = mGoodsInfo;
        //标题
        mTitleEt.setText(goodsInfo.getName());
        // The watchers are not attached yet during the first binding, so the counters are set here
        // directly.
        mTitleLengthTv.setText(mTitleEt.getText().length() + "/120");
        //橱窗展示图
        int size = 0;
        if (goodsInfo.getWindowDisplayJson() != null && mGoodsInfo.getWindowDisplayJson().size() > 0) {
            size = mGoodsInfo.getWindowDisplayJson().size();
            mWindowDisplayPictureFragment.loadUploadedImg(mGoodsInfo.getWindowDisplayJson());
        }
        mWindowDisplayLengthTv.setText(size + "/10");
        //商品参数
        mGoodsParamList = mGoodsDetails.getResGoodsParamList();
        if (mGoodsParamList == null || mGoodsParamList.isEmpty()) {
            mGoodsParameterTv.setText("");
        } else {
            mGoodsParameterTv.setText(R.string.merchant_writed_edited);
        }
        //商品描述
        mDescriptionEt.setText(goodsInfo.getDetailDesc());
        mDescriptionLengthTv.setText(mDescriptionEt.getText().length() + "/300");
        //商品介绍图
        size = 0;
        if (goodsInfo.getDetail() != null && goodsInfo.getDetail().size() > 0) {
            size = goodsInfo.getDetail().size();
            mIntroductionPictureFragment.loadUploadedImg(goodsInfo.getDetail());
        }
        mIntroductionLengthTv.setText(size + "/20");
    }

    /**
     * Builds the spec and stock lists first, because the supply range computed further down reads
     * mStockList.
     */
    private void bindSalesInfo() {
        GoodsInfo goodsInfo = mGoodsInfo;
        //规格信息
        setSpecificationAndStock();
        // Here either list being non-empty marks the specifications as filled.
        if (mSpecificationList != null && mSpecificationList.size() > 0) {
            mGoodsSpecificationTv.setText(R.string.merchant_writed_edited);
        } else if (mStockList != null && mStockList.size() > 0) {
            mGoodsSpecificationTv.setText(R.string.merchant_writed_edited);
        } else {
            mGoodsSpecificationTv.setText("");
        }
        //划线价
        if (goodsInfo.getFloorOriginalPrice() > 0) {
            mOriginalPriceEt.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorOriginalPrice()));
        }
        //售价
        mSalePriceEt.setText(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
        //库存数量
        mTotalStockEt.setText("" + goodsInfo.getStockNum());

        if (goodsInfo.getIsSaleToSendBox() == 1) {
            mSupplyPriceRatioSv.setIsOpen(true);
            // The stored rate is a fraction, shown as a percentage, so 0.9 is displayed from 0.9 ×
            // 100.
            mSupplyPriceRatioEt.setText("" + BigDecimalUtil.mul(Double.valueOf(goodsInfo.getOtherSaledPriceRate()), Double.valueOf(100.0)));
            caclSupplyPriceRegion();
        } else {
            mSupplyPriceRatioSv.setIsOpen(false);
            mSupplyPriceRatioEt.setText("");
            mSupplyPriceRegionTv.setText("");
        }
    }

    /**
     * Turns the server's specifications and stock rows into the editable models kept in
     * mSpecificationList and mStockList. valueMap collects every value id with its text, so stock
     * rows can be named. Both fields end up non-null, though possibly empty.
     */
    private void setSpecificationAndStock() {
        //规格
        List<GoodsSpecification> specificationList = mGoodsDetails.getResGoodsSpecificationList();
        List<NewGoodsSpecification> newSpecificationList = new ArrayList<>();
        Map<Long, String> valueMap = new HashMap<>();
        if (specificationList != null && specificationList.size() > 0) {
            NewGoodsSpecification importantSpecification = null;
            for (int i = 0, n = specificationList.size(); i < n; i++) {
                //遍历规格
                GoodsSpecification specification = specificationList.get(i);
                // Specifications without a name are dropped, and so are their values, which are
                // then missing from valueMap.
                if (specification == null || TextUtils.isEmpty(specification.getName())) {
                    continue;
                }
                NewGoodsSpecification newSpecification = new NewGoodsSpecification();
                newSpecification.setSpecificationId(specification.getSpecificationId());
                newSpecification.setName(specification.getName());

                //遍历规格值
                List<GoodsSpecification.SpecificationValueInfo> specificationValueInfoList = specification.getSpecificationValueInfoList();
                if (specificationValueInfoList != null && specificationValueInfoList.size() > 0) {
                    List<NewSpecificationValueInfo> specificationValueInfoList1 = new ArrayList<>();
                    for (int j = 0, m = specificationValueInfoList.size(); j < m; j++) {
                        GoodsSpecification.SpecificationValueInfo specificationValueInfo = specificationValueInfoList.get(j);
                        if (specificationValueInfo == null) {
                            continue;
                        }

                        valueMap.put(specificationValueInfo.getId(), specificationValueInfo.getValue());

                        NewSpecificationValueInfo newSpecificationValueInfo = new NewSpecificationValueInfo();
                        newSpecificationValueInfo.setId(specificationValueInfo.getId());
                        newSpecificationValueInfo.setValue(specificationValueInfo.getValue());
                        newSpecificationValueInfo.setPicUrl(specificationValueInfo.getPicUrl());
                        specificationValueInfoList1.add(newSpecificationValueInfo);
                        // Remembers the first specification that has any value with a picture.
                        if (importantSpecification == null && !TextUtils.isEmpty(specificationValueInfo.getPicUrl())) {
                            importantSpecification = newSpecification;
                        }
                    }
                    newSpecification.setSpecificationValueInfoList(specificationValueInfoList1);
                }
                newSpecification.setTempId(specification.getSpecificationId() * 10000);
                newSpecificationList.add(newSpecification);
            }

            //带图片的规格排在最前
            if (importantSpecification != null && newSpecificationList.indexOf(importantSpecification) > 0) {
                newSpecificationList.remove(importantSpecification);
                newSpecificationList.add(0, importantSpecification);
            }
        }
        mSpecificationList = newSpecificationList;

        //规格库存
        List<GoodsSpecificationStock> stockList = mGoodsDetails.getResGoodsSpecificationStockList();
        // Sorting in place reorders the server's stock list and each row's id list to follow the
        // new spec order before the rows are copied.
        sortSpecificationStock(newSpecificationList, stockList);

        List<TempGoodsPriceStock> finalStockList = new ArrayList<>();
        if (stockList != null && stockList.size() > 0) {
            for (int i = 0, n = stockList.size(); i < n; i++) {
                GoodsSpecificationStock specificationStock = stockList.get(i);
                if (specificationStock == null) {
                    continue;
                }
                List<Long> specificationIdList = specificationStock.getSpecificationIds();
                // A row whose ids are exactly [0] carries no specification and is dropped.
                if (specificationIdList != null && specificationIdList.size() == 1 && specificationIdList.get(0) == 0) {
                    //去掉没有规格信息的
                    continue;
                }
                TempGoodsPriceStock tempGoodsPriceStock = new TempGoodsPriceStock();
                tempGoodsPriceStock.setId(specificationStock.getGoodsStockId());
                if (specificationStock.getOriginalPrice() > 0) {
                    tempGoodsPriceStock.setOriginalPrice(BigDecimalUtil.caclPrice(specificationStock.getOriginalPrice()));
                }
                tempGoodsPriceStock.setRetailPrice(BigDecimalUtil.caclPrice(specificationStock.getRetailPrice()));
                tempGoodsPriceStock.setStockNum("" + specificationStock.getStockNum());
                tempGoodsPriceStock.setSpecificationIds(specificationStock.getSpecificationIds());
                // The row name joins value texts with "-" in id order; for ids [11, 21] mapped to
                // "Red" and "L" it becomes "Red-L", and ids missing from valueMap are skipped.
                if (specificationIdList != null && specificationIdList.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0, m = specificationIdList.size(); j < m; j++) {
                        Long id = specificationIdList.get(j);
                        if (id == null) {
                            continue;
                        }
                        String value = valueMap.get(id);
                        if (value != null) {
                            if (builder.length() > 0) {
                                builder.append("-");
                            }
                            builder.append(value);
                        }
                    }
                    tempGoodsPriceStock.setTempName(builder.toString());
                }
                finalStockList.add(tempGoodsPriceStock);
            }
        }
        mStockList = finalStockList;
    }

    private void bindLogisticsInfo() {
        GoodsInfo goodsInfo = mGoodsInfo;
        // Only a value of 1 counts as free shipping, and the switch and both views are set to
        // match.
        mIsFreeTransportCost = goodsInfo.getIsFreeTransportCost() == 1;
        if (mIsFreeTransportCost) {
            //包邮
            mFreeShipRatioSv.setIsOpen(true);
            mTransportCostEt.setVisibility(View.GONE);
            mFreeShipTv.setVisibility(View.VISIBLE);
        } else {
            //不包邮
            mFreeShipRatioSv.setIsOpen(false);
            mTransportCostEt.setVisibility(View.VISIBLE);
            mFreeShipTv.setVisibility(View.GONE);

            // A cost of 0 or less leaves the field empty instead of showing zero.
            if (goodsInfo.getTransportCost() > 0) {
                mTransportCostEt.setText(BigDecimalUtil.caclPrice(goodsInfo.getTransportCost()));
            }
        }


        // The label is restored as text only; the three AreaInfo fields stay null, so publishGoods
        // falls back to the goods' stored address id.
        mPlaceDeliveryTv.setText(goodsInfo.getShippingAddress());
    }

    private void bindServiceInfo() {
        GoodsInfo goodsInfo = mGoodsInfo;
        //X小时送达
        if (goodsInfo.getxHours() > 0) {
            mXhourSv.setIsOpen(true);
            mXhourRl.setVisibility(View.VISIBLE);

            switch (goodsInfo.getxHours()) {
                case 24:
                    onHour24(null);
                    break;

                case 48:
                    onHour48(null);
                    break;

                case 72:
                    onHour72(null);
                    break;
            }
            mHourDelivery = goodsInfo.getxHours();
        } else {
            mXhourSv.setIsOpen(false);
            mXhourRl.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches fresh details by shop goods id, asking for match info and assembled spec stock, then
     * replaces mGoodsDetails and mGoodsInfo and binds again.
     */
    private void loadData() {
        if (mGoodsInfo == null) {
            return;
        }
        showLoading();
        List<Long> ids = new ArrayList<>();
        ids.add(mGoodsInfo.getShopGoodsId());

        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(ids);
        req.setGetMatchInfo(true);//是否需要搭配信息
        req.setGetStyleSizeStockPrice(true);//是否需要加载组装好的商品规格库存数据
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                // The screen may already be closing when the response arrives, so nothing is bound
                // then.
                if (isFinishing()) return;
                dismissLoading();
                if (data == null || data.isEmpty()) {
                    return;
                }
                mGoodsDetails = data.get(0);
                if (mGoodsDetails != null) {
                    mGoodsInfo = mGoodsDetails.getResGoodsInfo();
                }
                bindData();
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
     * Final upload step. It collects each spec value whose MediaInfo has no URL, uploads them
     * under mUploadId, writes the returned URLs into the owning values, then calls
     * publishGoods(true). With nothing to upload it calls publishGoods(true) at once.
     */
    private void uploadSpecificationImage() {
        //上传规格图片
        Map<MediaInfo, NewSpecificationValueInfo> map = null;
        List<MediaInfo> imageList = null;

        if (mSpecificationList != null && mSpecificationList.size() > 0) {
            map = new HashMap<>();
            imageList = new ArrayList<>();

            //遍历规格
            for (int i = 0, n = mSpecificationList.size(); i < n; i++) {
                NewGoodsSpecification specification = mSpecificationList.get(i);
                if (specification == null) {
                    continue;
                }
                //遍历规格值
                List<NewSpecificationValueInfo> specificationValueInfoList = specification.getSpecificationValueInfoList();
                if (specificationValueInfoList == null || specificationValueInfoList.isEmpty()) {
                    continue;
                }
                for (int j = 0, m = specificationValueInfoList.size(); j < m; j++) {
                    NewSpecificationValueInfo specificationValueInfo = specificationValueInfoList.get(j);
                    if (specificationValueInfo == null) {
                        continue;
                    }

                    if (specificationValueInfo.getMediaInfo() != null && TextUtils.isEmpty(specificationValueInfo.getMediaInfo().getUrl())) {
                        imageList.add(specificationValueInfo.getMediaInfo());
                        // The map links each MediaInfo back to its value, so the finished URL can
                        // be written to the right one.
                        map.put(specificationValueInfo.getMediaInfo(), specificationValueInfo);
                    }
                }
            }
        }

        if (imageList == null || imageList.isEmpty()) {
            publishGoods(true);
            return;
        }

        if (mUploadImageManager != null) {
            // A previous manager still running is stopped, so two uploads never race to write the
            // same values.
            mUploadImageManager.stop();
        }

        // The anonymous listener needs an effectively final copy of the map.
        Map<MediaInfo, NewSpecificationValueInfo> finalMap = map;
        mUploadImageManager = new UploadImageManager(mUploadId, imageList, new UploadImageManager.OnUploadListener() {
            @Override
            public void uploadFinish(List<String> pictures, List<MediaInfo> mediaInfoList) {
                if (mediaInfoList != null && mediaInfoList.size() > 0 && finalMap != null) {
                    for (int i = 0, n = mediaInfoList.size(); i < n; i++) {
                        MediaInfo mediaInfo = mediaInfoList.get(i);
                        if (mediaInfo == null) {
                            continue;
                        }
                        // The lookup goes through HashMap, so the returned MediaInfo must match
                        // the stored key under equals and hashCode.
                        NewSpecificationValueInfo specificationValueInfo = finalMap.get(mediaInfo);
                        if (specificationValueInfo != null) {
                            specificationValueInfo.setPicUrl(mediaInfo.getUrl());
                        }
                    }
                }
                publishGoods(true);
            }

            @Override
            public void uploadError(String error) {
                // Failure ends the chain, and no request is sent.
                dismissLoading();
                toast(error);
            }
        });
        mUploadImageManager.uploadImage();
    }

    @Override
    protected void onDestroy() {
        // Stops any upload still running, so its callbacks do not touch a destroyed screen.
        if (mUploadImageManager != null) {
            mUploadImageManager.stop();
            mUploadImageManager = null;
        }
        super.onDestroy();
    }

    //根据规格信息设置价格、库存
    private void setStockPrice() {
        if (mStockList == null || mStockList.isEmpty()) {
            return;
        }
        String retailPrice = null;
        int stockNum = 0;
        for (TempGoodsPriceStock priceStock : mStockList) {
            if (priceStock == null) {
                continue;
            }
            if (retailPrice == null || BigDecimalUtil.compareTo(retailPrice, priceStock.getRetailPrice()) > 0) {
                retailPrice = priceStock.getRetailPrice();
            }
            if (!TextUtils.isEmpty(priceStock.getStockNum())) {
                try {
                    stockNum += Integer.parseInt(priceStock.getStockNum());
                } catch (Exception ex) {
                    Logs.e(ex);
                }
            }
        }
        if (retailPrice != null) {
            mSalePriceEt.setText(retailPrice);
        }
        // A total of 0 leaves the typed stock unchanged.
        if (stockNum > 0) {
            mTotalStockEt.setText("" + stockNum);
        }
    }

    //对规格名称、值、库存进行排序，保证库存顺序和规格顺序保持一致
    private void sortSpecificationStock(List<NewGoodsSpecification> specificationList, List<GoodsSpecificationStock> stockList) {
        if (specificationList == null || specificationList.size() < 2 || stockList == null || stockList.isEmpty()) {
            return;
        }

        int size = specificationList.size();
        Map<Long, Integer> map = new HashMap<>();

        int index = 0;
        //遍历规格
        for (int i = 0; i < size; i++) {
            NewGoodsSpecification specification = specificationList.get(i);

            //遍历规格值
            List<NewSpecificationValueInfo> specificationValueInfoList = specification.getSpecificationValueInfoList();
            if (specificationValueInfoList == null || specificationValueInfoList.size() <= 0) {
                continue;
            }
            for (int j = 0, m = specificationValueInfoList.size(); j < m; j++) {
                NewSpecificationValueInfo specificationValueInfo = specificationValueInfoList.get(j);
                if (specificationValueInfo == null) {
                    continue;
                }

                // Positions start at 1 and keep counting across specs, so every value id in every
                // spec gets its own rank.
                ++index;
                map.put(specificationValueInfo.getId(), index);
            }
        }

        //对规格值进行排序
        Comparator<Long> comparator = (id1, id2) -> {
            Integer index1 = map.get(id1);
            Integer index2 = map.get(id2);
            // Ids without a rank compare as equal and keep their relative order, since
            // Collections.sort is stable.
            if (index1 == null || index2 == null) return 0;

            if (index1 < index2) {
                return -1;
            } else if (index1 > index2) {
                return 1;
            }
            return 0;
        };

        for (int i = 0, n = stockList.size(); i < n; i++) {
            GoodsSpecificationStock specificationStock = stockList.get(i);
            List<Long> specificationIds = specificationStock.getSpecificationIds();

            if (specificationIds == null || specificationIds.size() <= 0) {
                continue;
            }
            //对规格值进行排序
            Collections.sort(specificationIds, comparator);
        }

        //对库存进行排序，对规格值进行排序Id结合进行比较
        Collections.sort(stockList, (specificationStock1, specificationStock2) -> {
            List<Long> specificationIds1 = specificationStock1.getSpecificationIds();
            List<Long> specificationIds2 = specificationStock2.getSpecificationIds();
            // Rows with different id counts compare as equal; otherwise ranks are compared
            // position by position, and the first difference decides.
            if (specificationIds1.size() != specificationIds2.size()) {
                return 0;
            }
            for (int i = 0, n = specificationIds1.size(); i < n; i++) {
                Integer index1 = map.get(specificationIds1.get(i));
                Integer index2 = map.get(specificationIds2.get(i));
                if (index1 == null || index2 == null) {
                    return 0;
                }
                if (index1 < index2) {
                    return -1;
                } else if (index1 > index2) {
                    return 1;
                }
            }
            return 0;
        });
    }
    //──────────────────────────────────────────────────────────────────────────────────────

}
