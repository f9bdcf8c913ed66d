/*
 * Edits goods specifications and the price/stock row for every combination of their values, then
 * returns both as JSON. Specifications come from the caller's extras. When none are given, they
 * come from the server's config list, where each config not yet present is added as a
 * specification. The picker dialog adds more later from the same configs. Whenever the adapter
 * reports a change other than the add button, updatePriceStock rebuilds the rows as the cartesian
 * product of all specification values, keeping rows whose value-id list already existed. onSave
 * checks each row's prices before returning.
 */
package com.belvitro.merchant.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.specification.GoodsSpecificationConfig;
import com.belvitro.base.model.goods.specification.NewGoodsSpecification;
import com.belvitro.base.model.goods.specification.NewSpecificationValueInfo;
import com.belvitro.base.model.goods.specification.TempGoodsPriceStock;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.widget.CustomEditText;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.specification.GoodsSpecificationStockAdapter;
import com.belvitro.merchant.dialog.goods.GoodsSpecificationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSpecificationActivity extends BaseActivity {

    private RecyclerView mPriceStockRv;
    private GoodsSpecificationStockAdapter mGoodsSpecificationStockAdapter;
    /**
     * Configs from the last successful fetch; while this is null or empty, the picker cannot open.
     */
    private List<GoodsSpecificationConfig> mConfigList;
    private List<NewGoodsSpecification> mSpecificationList;
    private List<TempGoodsPriceStock> mStockList;
    private TempGoodsPriceStock mTempGoodsPriceStock;

    /**
     * Both lists travel as JSON extras; a null activity is ignored.
     */
    public static void start(Activity activity, List<NewGoodsSpecification> specificationList, List<TempGoodsPriceStock> stockList, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GoodsSpecificationActivity.class);
        intent.putExtra("specificationList", ObjUtils.obj2Json(specificationList));
        intent.putExtra("stockList", ObjUtils.obj2Json(stockList));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_goods_specification);

        initView();
        initData();
    }

    private void initView() {
        mPriceStockRv = findViewById(R.id.price_stock_rv);
        mPriceStockRv.setLayoutManager(new LinearLayoutManager(this));
        // The add-specification view reuses onAddSpecification. Every other callback is treated as
        // a change to specifications or their values and rebuilds the price/stock rows.
        mGoodsSpecificationStockAdapter = new GoodsSpecificationStockAdapter(this,  null, (resourceId, data) -> {
            if (resourceId == R.id.add_specifications_ll) {
                onAddSpecification(null);
            } else {
                updatePriceStock();
            }
        });
        mPriceStockRv.setAdapter(mGoodsSpecificationStockAdapter);
    }

    private void initData() {
        setTitleTv(R.string.merchant_goods_specification);
        Intent intent = getIntent();
        if (intent != null) {
            String specificationJson = intent.getStringExtra("specificationList");
            String stockJson = intent.getStringExtra("stockList");
            if (!TextUtils.isEmpty(specificationJson)) {
                mSpecificationList = ObjUtils.json2Obj(specificationJson, new TypeToken<List<NewGoodsSpecification>>(){}.getType());
            }
            if (!TextUtils.isEmpty(stockJson)) {
                mStockList = ObjUtils.json2Obj(stockJson, new TypeToken<List<TempGoodsPriceStock>>(){}.getType());
            }
        }
        mGoodsSpecificationStockAdapter.setSpecificationList(mSpecificationList);
        mGoodsSpecificationStockAdapter.setNewData(mStockList);
        // With no incoming specifications the configs are fetched at once, and the success handler
        // adds them as specifications.
        if (mSpecificationList == null || mSpecificationList.isEmpty()) {
            showLoading();
            getSpecificationCfgList();
        }
    }

    public void onAddSpecification(View v) {
        // The first tap only fetches configs, which adds each one not yet present as a
        // specification. The picker dialog opens only once mConfigList is filled.
        if (mConfigList == null || mConfigList.isEmpty()) {
            showLoading();
            getSpecificationCfgList();
            return;
        }
        showGoodsSpecificationDialog();
    }

    /**
     * Checks each non-null row in order and stops at the first bad one with a toast prefixed by
     * the row's name in 【】 brackets. The retail price must be present and not below 0, and an
     * original price, when given, must not be below the retail price; e.g. retail 12.50 with
     * original 10 is rejected.
     */
    public void onSave(View v) {

        List<NewGoodsSpecification> specificationList = mGoodsSpecificationStockAdapter.getSpecificationList();
        List<TempGoodsPriceStock> stockList = mGoodsSpecificationStockAdapter.getData();
        if (stockList != null && stockList.size() > 0) {
            for (TempGoodsPriceStock stock : stockList) {
                if (stock == null) {
                    continue;
                }
                if (TextUtils.isEmpty(stock.getRetailPrice())) {
                    toast("【" + stock.getTempName() + "】" + getString(R.string.merchant_please_input_sale_price));
                    return;
                }
                if (BigDecimalUtil.compareTo(stock.getRetailPrice(), "0") < 0) {
                    toast("【" + stock.getTempName() + "】" + getString(R.string.merchant_sale_price_less_than));
                    return;
                }
                if (!TextUtils.isEmpty(stock.getOriginalPrice()) && BigDecimalUtil.compareTo(stock.getOriginalPrice(), stock.getRetailPrice()) < 0) {
                    toast("【" + stock.getTempName() + "】" + getString(R.string.merchant_sale_cannot_big_original_price));
                    return;
                }
            }
        }
        Intent intent = new Intent();
        // Extras are written only when either list has entries; otherwise RESULT_OK comes back
        // with no extras.
        if ((specificationList != null && specificationList.size() > 0) || (stockList != null && stockList.size() > 0)) {
            intent.putExtra("specificationList", ObjUtils.obj2Json(specificationList));
            intent.putExtra("stockList", ObjUtils.obj2Json(stockList));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fetches specification configs. Callers show loading beforehand, and it is dismissed on both
     * success and failure.
     */
    private void getSpecificationCfgList() {
        HttpHelper.getInstance().getSpecificationCfgList(this, new RxSubscriber<List<GoodsSpecificationConfig>>() {
            @Override
            public void onSucc(List<GoodsSpecificationConfig> configList) {

                if (configList != null && configList.size() > 0) {
                    // size is the last index, and the second loop below reuses it because the
                    // first loop counts with i.
                    int size = configList.size() - 1;
                    for (int i = size; i >= 0; i--) {
                        GoodsSpecificationConfig config = configList.get(i);
                        if (config != null) {
                            // tempPosition is set to the specification id, so tempId below is that
                            // id times 10000, e.g. id 3 gives 30000. The dialog callback computes
                            // it the same way.
                            config.setTempPosition(config.getSpecificationId());
                        }
                    }
                    for ( ; size >= 0; size--) {
                        GoodsSpecificationConfig config = configList.get(size);
                        // Walks from the last config to the first, adding only those whose id the
                        // adapter reports as not existing, so a repeated fetch does not re-add
                        // them.
                        if (config != null && !mGoodsSpecificationStockAdapter.isExist(config.getSpecificationId())) {
                            NewGoodsSpecification specification = new NewGoodsSpecification();
                            specification.setSpecificationId(config.getSpecificationId());
                            specification.setName(config.getSpecificationName());
                            specification.setTempId(config.getTempPosition() * 10000);
                            mGoodsSpecificationStockAdapter.addNewGoodsSpecification(specification);
                        }
                    }
                }
                // Stored even when empty or null; in that case the next add tap fetches again
                // instead of opening the dialog.
                mConfigList = configList;
                dismissLoading();
            }

            @Override
            public void onErr(Throwable e) {
                // mConfigList keeps its previous value, so if it was empty the next add tap
                // retries the fetch.
                dismissLoading();
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    private void showGoodsSpecificationDialog() {
        if (mConfigList == null || mConfigList.isEmpty()) {
            return;
        }

        // Picks the adapter already reports as existing are ignored. Others are added with the
        // same fields and the same tempId formula as the auto-added ones.
        GoodsSpecificationDialog dialog = new GoodsSpecificationDialog(this, mConfigList, (position, data) -> {
            if (data == null) {
                return;
            }
            if (mGoodsSpecificationStockAdapter.isExist(data.getSpecificationId())) {
                return;
            }
            NewGoodsSpecification specification = new NewGoodsSpecification();
            specification.setSpecificationId(data.getSpecificationId());
            specification.setName(data.getSpecificationName());
            specification.setTempId(data.getTempPosition() * 10000);
            mGoodsSpecificationStockAdapter.addNewGoodsSpecification(specification);
        });
        dialog.showDialog();
    }

    /**
     * Regenerates all rows after a specification change; with no specifications the rows are
     * cleared.
     */
    private void updatePriceStock() {
        List<NewGoodsSpecification> specificationList = mGoodsSpecificationStockAdapter.getSpecificationList();
        if (specificationList == null || specificationList.isEmpty()) {
            mGoodsSpecificationStockAdapter.setNewData(null);
            return;
        }

        // Old rows are indexed by their id-list string so that prices and stock typed in earlier
        // survive the rebuild. addPriceStock looks rows up by List.toString(), e.g. "[11, 21]", so
        // only rows whose key has that form are reused. Rows whose value combination no longer
        // occurs are dropped.
        Map<String, TempGoodsPriceStock> priceStockMap = new HashMap<>();
        List<TempGoodsPriceStock> priceStockList = mGoodsSpecificationStockAdapter.getData();
        if (priceStockList != null && priceStockList.size() > 0) {
            int size = priceStockList.size();
            for (int i = 0; i < size; i++) {
                TempGoodsPriceStock priceStock = priceStockList.get(i);
                if (priceStock == null) {
                    continue;
                }
                String key = priceStock.getSpecificationIdsString();
                if (!TextUtils.isEmpty(key)) {
                    priceStockMap.put(key, priceStock);
                }

            }
        }

        List<TempGoodsPriceStock> list = new ArrayList<>();
        // Any exception during the build is logged, and the rows collected before it are still
        // shown.
        try {
            addPriceStock(specificationList, null, null, 0, list, priceStockMap);
        } catch (Exception e) {
            Logs.e(e);
        }
        mGoodsSpecificationStockAdapter.setNewData(list);
    }

    /**
     * Builds every combination of specification values recursively, reusing existing entries keyed by their id list.
     */
    private static void addPriceStock(List<NewGoodsSpecification> specificationList, String parentName, List<Long> parentIdList, int position, List<TempGoodsPriceStock> list, Map<String, TempGoodsPriceStock> priceStockMap) {
        // size is the last index; rows are emitted only when the recursion reaches it.
        int size = specificationList.size() - 1;
        NewGoodsSpecification specification = specificationList.get(position);
        // A null specification ends this branch, so none of the combinations under it get rows.
        if (specification == null) {
            return;
        }

        List<NewSpecificationValueInfo> valueInfoList = specification.getSpecificationValueInfoList();
        int valueSize = valueInfoList.size();
        // Depth-first over the values in list order. Example: Color {Red 11, Blue 12} and Size {S
        // 21, M 22} give Red-S [11, 21], Red-M [11, 22], Blue-S [12, 21] and Blue-M [12, 22]. A
        // specification with no values yields no rows at all.
        for (int i = 0; i < valueSize; i++) {
            NewSpecificationValueInfo valueInfo = valueInfoList.get(i);
            if (valueInfo == null) {
                continue;
            }
            String name = (parentName == null ? "" : parentName + "-") + valueInfo.getValue();
            // A fresh list per value keeps sibling branches from sharing ids.
            List<Long> idList = new ArrayList<>();
            if (parentIdList != null && parentIdList.size() > 0) {
                idList.addAll(parentIdList);
            }
            idList.add(valueInfo.getId());
            if (position == size) {
                TempGoodsPriceStock priceStock = null;
                if (idList.size() > 0) {
                    priceStock = priceStockMap.get(idList.toString());
                }
                if (priceStock == null) {
                    priceStock = new TempGoodsPriceStock();
                    priceStock.setSpecificationIds(idList);
                }
                // The name is also set on reused rows, so renamed values show their new names
                // while the prices stay.
                priceStock.setTempName(name);
                list.add(priceStock);
            } else {
                addPriceStock(specificationList, name,  idList, position + 1, list, priceStockMap);
            }
        }
    }

    /**
     * 点击任意区域隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no view consumed; the focused view needs a window token for the
        // keyboard to be hidden from it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                SoftInputUtil.hideSoftKeyboard(this, view);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击EditText或者非使用键盘的控件隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before any view sees the touch. When isShouldHideKeyboard approves, the two name
        // fields first have their editor action listener run with IME_ACTION_DONE, so leaving them
        // acts like pressing Done. The event is then dispatched normally in either case.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                if (view instanceof CustomEditText && (view.getId() == R.id.add_name_et || view.getId() == R.id.name_et)) {
                    CustomEditText editText = (CustomEditText) view;
                    TextView.OnEditorActionListener listener = editText.getOnEditorActionListener();
                    if (listener != null) {
                        listener.onEditorAction(editText, EditorInfo.IME_ACTION_DONE, null);
                    }
                }
                SoftInputUtil.hideSoftKeyboard(this, view);
                return super.dispatchTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
