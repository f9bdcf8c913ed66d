/*
 * Drives the live-room booking screen. The user first picks a date and time slot in
 * OrderTimeActivity. The code then fetches the location's sample goods ids and requests their
 * details 20 at a time. It drops goods whose ids the selectGoodList call returns and lists the
 * rest with checkboxes and a spec picker. A second list holds goods chosen in EditGoodsActivity.
 * selectMap and decMap are keyed by a running row position (mUpPos) that matches indices in
 * goodsDetail. orderRoom relies on that alignment to merge both lists into one booking request.
 */
package com.example.anchor.atcivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.RoomTopAdapter;
import com.example.anchor.adapter.SelectGoodsTwoAdapter;
import com.example.anchor.dialog.SelectGoodsSpecDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.base.model.anchor.OrderRoomReq;
import com.belvitro.base.model.anchor.SampleIdsInfo;
import com.belvitro.base.model.anchor.SelectGoodsListInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.base.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRoomActivity extends BaseActivity {
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvTime;
    private TextView tvData;
    private TextView tv_isEmpty1;
    private TextView tv_isEmpty2;
    private TextView tv_edit_goods;
    private TextView tv_all_num;
    private TextView tv_top_num;
    private TextView tv_mid_num;
    private RecyclerView mRecyclerViewTop;
    private RecyclerView mRecyclerView;
    private RoomTopAdapter mRoomAdapter;
    private SelectGoodsTwoAdapter mAdapter;
    private SelectGoodsSpecDialog goodsSpecDialog;
    public SmartRefreshLayout mRefreshLayout;

    /**
     * Request codes that onActivityResult uses to tell the time-slot result from the goods-edit
     * result.
     */
    private static int ORDER_TIME = 0X41;
    private static int SELECT_GOODS = 0X82;
    private LiveLocListInfo liveLocListInfo;
    private String selectData;
    private String beginTime;
    private String endTime;
    private int liveRoomId;
    private List<Long> mIdList;
    private int selectPos;
    /**
     * Row position to chosen goodsStockId; 0 means no spec picked yet, and orderRoom refuses to
     * book while any checked row still holds 0.
     */
    private Map<Integer, Long> decMap = new HashMap<>();
    /**
     * Row position to checkbox state, filled with false for every row as pages load.
     */
    private Map<Integer, Boolean> selectMap = new HashMap<>();
    /**
     * Every loaded row in append order, so index i here is the same row as key i in selectMap and
     * decMap.
     */
    private List<GoodsDetails> goodsDetail = new ArrayList<>();
    private List<SampleIdsInfo> mSampleList = new ArrayList<>();
    private List<GoodsDetails> selectGoodsList = new ArrayList<>();
    /**
     * Stock ids returned by EditGoodsActivity; orderRoom reads them by the same index as
     * selectGoodsList.
     */
    private List<Long> decList = new ArrayList<>();
    /**
     * Becomes true only once a time slot has been returned; until then both edit-goods buttons do
     * nothing.
     */
    private boolean haveTime = false;
    /**
     * 第一次请求的页数
     */
    public int mPage = 1;
    /**
     * item 刷新的position
     */
    public int mUpPos = 0;
    /**
     * 每页显示的数量
     */
    public final int mPageSize = 20;

    /**
     * 底部刷新初始化
     */
    public void initRefreshLayout() {
        // Without a refresh layout the load-more hook is never installed, and loadComplete also
        // returns early on null.
        mRefreshLayout = findViewById(R.id.refresh_layout);
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Waits one second, then advances the page and pages mIdList again through
                // loadData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage++;
                        loadData(true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Cuts the current page out of allList: with 45 ids and mPage 3 it returns indices 40 to 44 (5
     * ids); at mPage 4 fromIndex is 60, so the page is null, mPage falls back to 3 and a no-data
     * toast shows. A null or empty allList clears the adapter and finishes the indicator.
     */
    public List<Long> getPageIdList(BaseRecyclerAdapter adapter, List<Long> allList) {
        if (allList == null || allList.isEmpty()) {
            if (adapter != null) {
                adapter.setData(null, false);
            }
            loadComplete();
            return null;
        }
        int total = allList.size();
        int fromIndex = (mPage - 1) * mPageSize;
        int toIndex = mPage * mPageSize;
        if (toIndex > total) {
            toIndex = total;
        }
        List<Long> pageList;
        if (fromIndex < total) {
            pageList = allList.subList(fromIndex, toIndex);
        } else {
            pageList = null;
        }
        if ((pageList == null || pageList.isEmpty()) && isMore()) {
            loadComplete();
            mPage--;
            // Suppresses the toast when every id already fit on the first page: with 15 ids, a
            // load-more to page 2 finds nothing, mPage returns to 1, and 15 ≤ 20 returns null
            // silently.
            if (mPage == 1 && allList.size() <= mPageSize) {
                return null;
            }
            toast(com.belvitro.base.R.string.no_data);
        }
        return pageList;
    }

    /**
     * 当 前请求完成时使用
     */
    public void loadComplete() {
        if (mRefreshLayout == null) {
            return;
        }
        // A page above 1 means a load-more is pending, so that indicator is finished; otherwise
        // the refresh indicator is. The loading dialog is dismissed either way.
        if (mPage > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        dismissLoading();
    }

    public boolean isMore() {
        return mPage > 1;
    }

    /**
     * A failed load finishes its indicator and rolls a load-more's page back, so the next
     * load-more asks for the same page again.
     */
    private void onLoadError() {
        loadComplete();
        if (isMore()) {
            mPage--;
        }
    }

    /**
     * Re-pages the current id list at the current mPage; the flag does not change what is
     * requested.
     */
    public void loadData(boolean isNetNeed) {
        getDetails(mIdList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_order_room);
        setTitleTv("直播间预定");
        initView();
    }

    private void initView() {
        initRefreshLayout();
        // Name and address are filled only when this extra is present.
        liveLocListInfo = (LiveLocListInfo) getIntent().getSerializableExtra("liveLocListInfo");
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        tvTime = findViewById(R.id.tv_time);
        tvData = findViewById(R.id.tv_data);
        tv_isEmpty1 = findViewById(R.id.tv_isEmpty1);
        tv_isEmpty2 = findViewById(R.id.tv_isEmpty2);
        tv_edit_goods = findViewById(R.id.tv_edit_goods);
        tv_top_num = findViewById(R.id.tv_top_num);
        tv_mid_num = findViewById(R.id.tv_mid_num);
        tv_all_num = findViewById(R.id.tv_all_num);
        mRecyclerView = findViewById(R.id.rlv);
        mRecyclerViewTop = findViewById(R.id.rlv_top);
        if (liveLocListInfo != null) {
            tvName.setText(liveLocListInfo.getName());
            tvAddress.setText(liveLocListInfo.getFullAddressInfo());
        }

        //预选
        mRecyclerViewTop.setNestedScrollingEnabled(false);
        mRecyclerViewTop.setLayoutManager(new LinearLayoutManager(getContext()));
        mRoomAdapter = new RoomTopAdapter(this, null);
        mRecyclerViewTop.setAdapter(mRoomAdapter);
        //直播间
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SelectGoodsTwoAdapter(this, null);
        mAdapter.setOnSelectChangeListener(new SelectGoodsTwoAdapter.OnSelectChangeListener() {
            @Override
            public void onCheckSelectChanged(int pos, boolean isChecked) {
                // Records the row's new state, then counts every true entry so the label shows the
                // number of checked rows.
                selectMap.put(pos, isChecked);
                int num = 0;
                for (Integer key : selectMap.keySet()) {
                    System.out.println("key:" + key + " Value:" + selectMap.get(key));
                    if (selectMap.get(key)) {
                        num++;
                    }
                }
                SpanUtils.with(tv_mid_num)
                        .append("已选 ").append(num + "")
                        .setForegroundColor(ContextCompat.getColor(OrderRoomActivity.this, R.color.color_ff8a23))
                        .append(" 件")
                        .create();
                // Refreshes the grand total so it includes the newly checked or unchecked row.
                setAllNum();
                mAdapter.setCheckList(selectMap, true);
            }

            @Override
            public void onNumChanged(long goodsId, long oldNum, long newNum, int position) {
            }

            @Override
            public void onStockClicked(int position, long goodsStockId, GoodsDetails goodsDetails, int deComs) {
                // Remembers the row so the dialog's confirm callback writes the chosen stock id to
                // that row in decMap.
                selectPos = position;
                showGoodsStockDialog(goodsDetails);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        tv_edit_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current preselected list to the edit screen so it starts from what is
                // already chosen; the result returns under SELECT_GOODS.
                if (haveTime) {
                    Intent intent = new Intent(OrderRoomActivity.this, EditGoodsActivity.class);
                    intent.putExtra("selectList", (Serializable) selectGoodsList); //选中传过去
                    startActivityForResult(intent, SELECT_GOODS);
                }
            }
        });
        tv_isEmpty1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haveTime) {
                    Intent intent = new Intent(OrderRoomActivity.this, EditGoodsActivity.class);
                    intent.putExtra("selectList", (Serializable) selectGoodsList); //选中传过去
                    startActivityForResult(intent, SELECT_GOODS);
                }
            }
        });

    }

    /**
     * Opens the time picker for this location; the chosen date, times and room id come back under
     * ORDER_TIME.
     */
    public void goSeleceTime(View view) {
        Intent intent = new Intent(this, OrderTimeActivity.class);
        intent.putExtra("liveLocId", liveLocListInfo.getId());
        startActivityForResult(intent, ORDER_TIME);
    }

    /**
     * Total shown is checked rows plus preselected goods: 3 checked rows and 2 entries in
     * selectGoodsList give 5.
     */
    public void setAllNum() {
        int nums = 0;
        for (Integer key : selectMap.keySet()) {
            System.out.println("key:" + key + " Value:" + selectMap.get(key));
            if (selectMap.get(key)) {
                nums++;
            }
        }
        nums = nums + selectGoodsList.size();
        tv_all_num.setText("" + nums);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so earlier selections stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ORDER_TIME) {
                if (data != null) {
                    beginTime = data.getStringExtra("beginTime");
                    endTime = data.getStringExtra("endTime");
                    selectData = data.getStringExtra("selectData");
                    liveRoomId = data.getIntExtra("liveRoomId", 0);
                    tvData.setText(selectData);
                    tvTime.setText(beginTime + '-' + endTime);
                    tvData.setTextColor(getResources().getColor(R.color.black));
                    tvTime.setTextColor(getResources().getColor(R.color.black));
                    // A new slot restarts row state and paging, so row positions begin again at 0
                    // before the ids are refetched.
                    decMap.clear();
                    selectMap.clear();
                    goodsDetail.clear();
                    mSampleList.clear();
                    mUpPos = 0;
                    mPage = 1;
                    tv_edit_goods.setTextColor(getResources().getColor(R.color.color_36a1ff));
                    tv_isEmpty1.setTextColor(getResources().getColor(R.color.black));
                    tv_isEmpty1.setText("+ 从预选单内添加商品");
                    liveSampleIds();
                    haveTime = true;
                }
            } else if (requestCode == SELECT_GOODS) {
                // The top list and its count are replaced only when the returned list is
                // non-empty; an empty result keeps the previous selection.
                List<GoodsDetails> selectList = (List<GoodsDetails>) data.getSerializableExtra("selectList");
                List<Long> decListss = (List<Long>) data.getSerializableExtra("decList");
                Map<Long, Long> decMaps = (Map<Long, Long>) data.getSerializableExtra("decMap");
                if (selectList.size() != 0) {
                    selectGoodsList.clear();
                    selectGoodsList.addAll(selectList);
                    tv_isEmpty1.setVisibility(View.GONE);
                    // The top adapter receives the goods-id-keyed stock map before the data, so
                    // rows can show their chosen specs.
                    mRoomAdapter.setDecMap(decMaps, false);
                    mRoomAdapter.setData(selectGoodsList, false);
                    SpanUtils.with(tv_top_num)
                            .append("已选 ").append(selectList.size() + "")
                            .setForegroundColor(ContextCompat.getColor(OrderRoomActivity.this, R.color.color_ff8a23))
                            .append(" 件")
                            .create();
                    setAllNum();
                }
                // decList is likewise replaced only by a non-empty list, keeping it in step with
                // selectGoodsList for orderRoom.
                if (decListss.size() != 0) {
                    decList.clear();
                    decList.addAll(decListss);
                }
            }
        }
    }

    /**
     * 请求商品ID
     */

    private void liveSampleIds() {
        // Collects each sample's goodsId into mIdList in server order and keeps the samples for
        // the spec dialog's lookup, then loads the first page.
        AnchorHttpHelper.getInstance().liveSampleIds(liveLocListInfo.getId(), 1, new RxSubscriber<List<SampleIdsInfo>>() {
            @Override
            public void onSucc(List<SampleIdsInfo> data) {
                List<Long> ids = new ArrayList<>();
                if (data != null) {
                    for (SampleIdsInfo info : data) {
                        ids.add(info.getGoodsId());
                    }
                    mSampleList.addAll(data);
                }
                mIdList = ids;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the goods list is cleared and the error message shown.
                toast(e.getMessage());
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     * 商品详情
     */
    public void getDetails(List<Long> mIdList) {
        // Nothing is requested when the page slice is empty; getPageIdList has already finished
        // the indicator in that case.
        if (mAdapter == null) {
            return;
        }
        List<Long> goodsIdList = getPageIdList(mAdapter, mIdList);
        if (goodsIdList == null || goodsIdList.isEmpty()) {
            return;
        }
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(goodsIdList);
        req.setGetMatchInfo(false);
        // Asks for style, size, stock and price data, which the spec dialog reads from
        // getResGoodsSpecificationStockList.
        req.setGetStyleSizeStockPrice(true);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                // Results that arrive after the activity starts finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                selectGoodList(data);
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError();
            }
        });
    }

    /**
     * 预选商品列表
     */
    private void selectGoodList(List<GoodsDetails> data) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // Fetches the location's list and removes from this page any goods whose id it contains,
        // before the page gets row positions.
        AnchorHttpHelper.getInstance().selectGoodList(liveLocListInfo.getId(), new RxSubscriber<List<SelectGoodsListInfo>>() {
            @Override
            public void onSucc(List<SelectGoodsListInfo> result) {
                if (result != null) {
                    for (SelectGoodsListInfo data1 : result) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data1.getGoodsId() == data.get(i).getResGoodsInfo().getGoodsId()) {
                                data.remove(i);
                            }
                        }
                    }
                    // Each remaining row gets the next position, unchecked, with stock 0: a first
                    // page of 20 rows takes keys 0–19 and the next page 20–39, matching
                    // goodsDetail indices.
                    for (int i = 0; i < data.size(); i++) {
                        decMap.put(mUpPos, 0L);
                        selectMap.put(mUpPos, false);
                        mUpPos++;
                    }
                    goodsDetail.addAll(data);
                    mAdapter.setCheckList(selectMap, false);
                    mAdapter.setIdList(decMap, false);
                    // The second argument is isMore(), true for every page after the first.
                    mAdapter.setData(data, isMore());
                    // The empty hint depends only on this page's rows after filtering.
                    if (data.size() != 0) {
                        tv_isEmpty2.setVisibility(View.GONE);
                    } else {
                        tv_isEmpty2.setVisibility(View.VISIBLE);
                    }
                    loadComplete();
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                Logs.e(e);
                onLoadError();
            }
        });
    }

    /**
     * Requires login, then finds the sample for this goods id (the last match wins) and shows
     * nothing if there is none. The dialog's initial stock is the spec entry whose id equals the
     * sample's goodsStockId, or null when none matches.
     */
    private void showGoodsStockDialog(GoodsDetails goodsDetails) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        if (goodsDetails != null) {
            SampleIdsInfo sampleIdsInfo = null;
            for (SampleIdsInfo sample : mSampleList) {
                if (goodsDetails.getResGoodsInfo().getGoodsId() == sample.getGoodsId()) {
                    sampleIdsInfo = sample;
                }
            }
            if (sampleIdsInfo == null) {
                return;
            }
            GoodsSpecificationStock stock = null;
            if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
                for (int i = 0; i < goodsDetails.getResGoodsSpecificationStockList().size(); i++) {
                    if (goodsDetails.getResGoodsSpecificationStockList().get(i).getGoodsStockId() == sampleIdsInfo.getGoodsStockId()) {
                        stock = goodsDetails.getResGoodsSpecificationStockList().get(i);
                    }
                }
            }
            goodsSpecDialog = new SelectGoodsSpecDialog(this, goodsDetails, stock, sampleIdsInfo.getGoodsStockIds()
                    , new SelectGoodsSpecDialog.OnGoodsSpecListener() {
                @Override
                public void onSpecChanged(GoodsSpecificationStock stock) {
                }

                @Override
                public void onConfirmClicked(GoodsSpecificationStock stock) {
                    // Stores the confirmed spec for the row saved in selectPos and redraws the
                    // list with it.
                    decMap.put(selectPos, stock.getGoodsStockId());
                    mAdapter.setIdList(decMap, true);
                }
            });
            goodsSpecDialog.show();
        }
    }

    /**
     * Builds the booking from the slot fields set in onActivityResult. Checked rows come first;
     * the first checked row without a spec aborts the whole booking with a toast. Every
     * preselected goods is then appended with the stock id at its index in decList.
     */
    public void orderRoom(View view) {
        OrderRoomReq req = new OrderRoomReq();
        req.setLiveRoomId(liveRoomId);
        req.setBookDate(selectData);
        req.setBookStartTime(beginTime);
        req.setBookEndTime(endTime);
        List<OrderRoomReq.BookGoodsSampleListBean> list = new ArrayList<>();
        for (int i = 0; i < goodsDetail.size(); i++) {
            if (selectMap.get(i)) {
                if (decMap.get(i) == 0L) {
                    toast("有未选择规格商品，请选择");
                    return;
                } else {
                    OrderRoomReq.BookGoodsSampleListBean bgs = new OrderRoomReq.BookGoodsSampleListBean();
                    bgs.setGoodsId(goodsDetail.get(i).getResGoodsInfo().getGoodsId());
                    // Both sources are sent with sample source type 1.
                    bgs.setGoodsSampleSourceType(1);
                    bgs.setGoodsStockId((decMap.get(i)));
                    list.add(bgs);
                }
            }
        }
        for(int i = 0; i < selectGoodsList.size(); i++){
            OrderRoomReq.BookGoodsSampleListBean bgs = new OrderRoomReq.BookGoodsSampleListBean();
            bgs.setGoodsId(selectGoodsList.get(i).getResGoodsInfo().getGoodsId());
            bgs.setGoodsSampleSourceType(1);
            bgs.setGoodsStockId((decList.get(i)));
            list.add(bgs);
        }

        req.setBookGoodsSampleList(list);
        // With no checked rows and no preselected goods the request is not sent.
        if (list.size() == 0) {
            ToastUtil.showToast("请选择商品");
            return;
        }
        // On success posts an AnchorEvent with code 1102 and closes the screen; on failure only
        // the error message is shown and the screen stays open.
        AnchorHttpHelper.getInstance().bookRoom(req,new RxSubscriber<String>() {
            @Override
            public void onSucc(String result) {
                ToastUtil.showToast("直播间预定成功");
                new AnchorEvent(1102).post();
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }
        });
    }

}
