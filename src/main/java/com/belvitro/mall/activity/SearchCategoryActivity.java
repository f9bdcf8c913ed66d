/*
 * Shows a two-column grid of goods for one activity or category, loaded in two stages. A search
 * request returns a light list of every match, which is sorted on the device by the chosen order.
 * Full details are then fetched ten at a time from that sorted list. The adapter's item count is
 * the paging cursor: each fetch takes the next slice after the items already shown. Any new search
 * or change of sort clears the adapter and starts again from the first slice.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsSimpleInfo;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.GoodsIdsReq;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.home.GoodsLikeAdapter;
import com.belvitro.mall.utils.GoodsComparator;
import com.belvitro.mall.widget.StaggeredDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchCategoryActivity extends BaseRefreshActivity {

    /**
     * Launch type read from the intent: 6 also sets shop type 1 on the search request, 8 makes
     * each fetched detail take its floor group purchase price, and the value is handed to the
     * adapter.
     */
    private int type;
    private EditText et;
    private TextView complexTv;
    private TextView ordersTv;
    private TextView priceTv;
    private TextView filterTv;
    private ImageView priceImg;

    /**
     * Sort label that is currently highlighted; updateTv deselects it before selecting the next
     * one.
     */
    private TextView currTv;

    /**
     * Sort codes passed to GoodsComparator; sortType holds the active one and starts at the
     * complex order.
     */
    private int SORT_TYPE_COMPLEX = 0;
    private int SORT_TYPE_ORDERS = 1;
    private int SORT_TYPE_PRICE_ASC = 2;
    private int SORT_TYPE_PRICE_DESC = 3;
    private int sortType = SORT_TYPE_COMPLEX;

    private GoodsLikeAdapter adapter;

    /**
     * One request object is reused for every search: activity id, type and shop type are set once
     * in initView, and getIndexs overwrites only the keyword.
     */
    private GoodsIdsReq searchReq = new GoodsIdsReq();
    /**
     * Unsorted result of the latest search, replaced as a whole on each success.
     */
    private List<GoodsSimpleInfo> goodsSimpleInfos = new ArrayList<>();
    /**
     * Sorted copy of goodsSimpleInfos; getReqIds and getReqfloorGroupPurchasePrice index into it
     * by adapter position.
     */
    private List<GoodsSimpleInfo> orderedList = new ArrayList<>();

    /**
     * Passes the activity as JSON under "data"; when initView finds that extra it takes the id and
     * title from it and ignores "categoryId".
     */
    public static void start(Context context, int type, ActivityDoData data) {
        Intent calendar_intent = new Intent(context, SearchCategoryActivity.class);
        calendar_intent.putExtra("data", ObjUtils.obj2Json(data));
        calendar_intent.putExtra("type", type);
        context.startActivity(calendar_intent);
    }

    /**
     * Without a "data" extra, initView uses this id as the request's activity id and shows the
     * title only if it is non-empty.
     */
    public static void start(Context context, int type, int id, String title) {
        Intent calendar_intent = new Intent(context, SearchCategoryActivity.class);
        calendar_intent.putExtra("categoryId", id);
        calendar_intent.putExtra("type", type);
        calendar_intent.putExtra("title", title);
        context.startActivity(calendar_intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_search_category);
        enableFullScreen();
        initView();
    }

    private void initView() {
        initRefreshLayout(true, true);
        et = findViewById(R.id.search_et);
        complexTv = findViewById(R.id.search_complexTv);
        ordersTv = findViewById(R.id.search_ordersTv);
        priceTv = findViewById(R.id.search_priceTv);
        filterTv = findViewById(R.id.search_filterTv);
        priceImg = findViewById(R.id.search_priceImg);

        // Matches the default sortType, so the complex label starts highlighted.
        complexTv.setSelected(true);

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search is run for the search action, or when a key event came with the action.
                // Returning false lets the editor go on with its default handling.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        getIndexs();
                    }
                }
                return false;
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reruns the search with an empty keyword, so the unfiltered list
                // comes back without pressing search.
                if (StringUtils.isEmpty(et.getText().toString())) {
                    getIndexs();
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.search_listView);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(this, 10,
                2));
        // With no extras no request is made and the grid stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            int id = bundle.getInt("categoryId");
            String title = bundle.getString("title");
            String json = bundle.getString("data");

            // getInt gives 0 when "categoryId" is absent, so that 0 becomes the activity id.
            if (StringUtils.isEmpty(json)) {
                if (StringUtils.isNotEmpty(title)) {
                    setTitleTv(title);
                }
                searchReq.setActivityId(id);
                searchReq.setType(type);
                if (type == 6) {
                    searchReq.setShopType(1);
                }
                getIndexs();

            } else {
                ActivityDoData data = ObjUtils.json2Obj(json, ActivityDoData.class);
                // If the JSON does not parse to an object, no search is started.
                if (data != null) {
                    setTitleTv(data.getName());
                    searchReq.setActivityId(data.getId());
                    searchReq.setType(type);
                    if (type == 6) {
                        searchReq.setShopType(1);
                    }
                    getIndexs();
                }
            }
        }
        adapter = new GoodsLikeAdapter(this, type, new ArrayList<>());

        recyclerView.setAdapter(adapter);
        // Set here so the first updateTv call deselects the complex label.
        currTv = complexTv;
    }

    public void onComplexClicked(View view) {
        // The highlight always moves here; tapping the sort that is already active doesn't
        // refetch the list.
        updateTv(complexTv);
        if (sortType == SORT_TYPE_COMPLEX) return;
        sortType = SORT_TYPE_COMPLEX;
        sortData();
    }

    public void onOrdersClicked(View view) {
        updateTv(ordersTv);
        if (sortType == SORT_TYPE_ORDERS) return;
        sortType = SORT_TYPE_ORDERS;
        sortData();
    }

    /**
     * Tapping price from another sort selects ascending; each later tap flips between ascending
     * and descending, and the icon follows. Unlike the other sort buttons, every tap re-sorts and
     * refetches.
     */
    public void onPriceClicked(View view) {
        if (sortType == SORT_TYPE_PRICE_ASC) {
            sortType = SORT_TYPE_PRICE_DESC;
            priceImg.setImageResource(R.mipmap.mall_price2);
        } else if (sortType == SORT_TYPE_PRICE_DESC) {
            sortType = SORT_TYPE_PRICE_ASC;
            priceImg.setImageResource(R.mipmap.mall_price3);
        } else {
            sortType = SORT_TYPE_PRICE_ASC;
            priceImg.setImageResource(R.mipmap.mall_price3);
        }
        updateTv(priceTv);
        sortData();
    }

    /**
     * Moves only the highlight; sortType and the list stay as they are.
     */
    public void onFilterClicked(View view) {
        updateTv(filterTv);
    }

    /**
     * Rebuilds orderedList from goodsSimpleInfos under the current comparator and empties the
     * adapter, so the cursor returns to 0 and the first slice is fetched. For example, 23 matches
     * leads to a request for positions 0 to 9.
     */
    private void sortData() {
        mPage = 1;
        orderedList.clear();
        orderedList.addAll(goodsSimpleInfos);
        Collections.sort(orderedList, new GoodsComparator(sortType));
        adapter.clear();
        getGoodsDetails(getReqIds(), getReqfloorGroupPurchasePrice());
    }

    private void updateTv(TextView tv) {
        if (currTv != null) {
            currTv.setSelected(false);
        }
        currTv = tv;
        currTv.setSelected(true);
    }

    /**
     * With refresh true, the next slice is appended, or a "no more" toast is shown once all are
     * loaded. Otherwise the search reruns, which restarts paging.
     */
    @Override
    public void loadData(boolean refresh) {
        if (refresh) {
            List<Long> ids = getReqIds();
            if (ids.isEmpty()) {
                loadComplete();
                toast(getString(R.string.there_are_no_more));
            } else {
                getGoodsDetails(ids, getReqfloorGroupPurchasePrice());
            }
        } else {
            getIndexs();
        }
    }

    @Override
    public void loadComplete() {
        super.loadComplete();
    }

    @Override
    public void onLoadError(Throwable throwable) {
        super.onLoadError(throwable);
    }

    /**
     * Returns up to ten shop goods ids, starting at the adapter's item count. For example, with 23
     * sorted items and 20 shown, leftCount is 3 and positions 20, 21 and 22 are returned. An empty
     * list means everything is shown.
     */
    private List<Long> getReqIds() {
        int index = adapter.getItemCount();
        int leftCount = orderedList.size() - index;
        if (leftCount <= 0) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        if (leftCount >= 10) {//直接取
            for (int i = index; i < index + 10; i++) {
                ids.add(orderedList.get(i).getShopGoodsId());
            }
        } else {
            for (int i = index; i < index + leftCount; i++) {
                ids.add(orderedList.get(i).getShopGoodsId());
            }
        }
        return ids;
    }

    /**
     * Uses the same window as getReqIds, so the price at each position belongs to the id at that
     * position.
     */
    private List<Long> getReqfloorGroupPurchasePrice() {
        int index = adapter.getItemCount();
        int leftCount = orderedList.size() - index;
        if (leftCount <= 0) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        if (leftCount >= 10) {//直接取
            for (int i = index; i < index + 10; i++) {
                ids.add(orderedList.get(i).getFloorGroupPurchasePrice());
            }
        } else {
            for (int i = index; i < index + leftCount; i++) {
                ids.add(orderedList.get(i).getFloorGroupPurchasePrice());
            }
        }
        return ids;
    }

    /**
     * Reads the keyword from the edit text on every call. On success, sortData replaces the
     * displayed list from the start; on failure the refresh indicator stops and the error message
     * is shown.
     */
    private void getIndexs() {
        searchReq.setKeyWord(et.getText().toString());
        MallHttpHelper.getInstance().searchGoods(searchReq, new RxSubscriber<List<GoodsSimpleInfo>>() {
            @Override
            public void onSucc(List<GoodsSimpleInfo> list) {
                goodsSimpleInfos = list;
                sortData();
            }

            @Override
            public void onErr(Throwable e) {
                loadComplete();
                toast(e.getMessage());
            }
        });
    }

    private void getGoodsDetails(List<Long> shopGoodsIds, List<Long> price) {
        // An empty id list calls loadComplete() and returns at once.
        if (shopGoodsIds.isEmpty()) {
            loadComplete();
            return;
        }
        GoodsDetailsReq detailsReq = new GoodsDetailsReq();
        detailsReq.setShopGoodsIds(shopGoodsIds);
        MallHttpHelper.getInstance().getGoodsDetails(detailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                // Stops the refresh indicator before the data is added, whether or not the list is
                // null.
                loadComplete();
                if (list != null) {
                    // Prices are paired with details by position, and only when both lists have
                    // the same length; otherwise the details are added unchanged.
                    if (type == 8) {
                        if (price.size() == list.size())
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).getResGoodsInfo().setCreazyLowPrice(price.get(i));
                            }
                    }
                }
                if (adapter != null) {
                    adapter.addData(list);
                }
            }

            @Override
            public void onErr(Throwable e) {
                loadComplete();
                toast(e.getMessage());
            }
        });
    }
}
