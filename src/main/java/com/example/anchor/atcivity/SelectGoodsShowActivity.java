/*
 * Shows the logged-in user's preselected goods in two lists: one for goods that can be ordered,
 * and one for goods that are off the shelf or whose chosen stock is missing or empty. The user can
 * remove an entry or change its specification. A fresh load clears local state, fetches the
 * preselection entries, and records each goods id's chosen stock id and full entry. It then
 * requests goods details, which are sorted into the two lists. Removing or changing an entry calls
 * the server and, on success, reloads everything from scratch.
 */
package com.example.anchor.atcivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.EditGoodsAdapter;
import com.example.anchor.dialog.SelectGoodsSpecDialog;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.anchor.RemoveGoodsInfo;
import com.belvitro.base.model.anchor.SelectGoodsListInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGoodsShowActivity extends BaseRefreshActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerView2;
    private TextView tv_list_isempty;

    private EditGoodsAdapter mAdapter;
    private EditGoodsAdapter mAdapter2;
    /**
     * Goods ids from the last preselection fetch; a load for more reuses this list instead of
     * fetching the entries again.
     */
    private List<Long> mIdList;

    //当前选择的spu和库存id的map
    private Map<Long, Long> mDecMap = new HashMap<>();
    //全部倍选商品的map
    private Map<Long, SelectGoodsListInfo> mSelectMap = new HashMap<>();

    private SelectGoodsSpecDialog goodsSpecDialog;
    /**
     * Details that pass both the shelf check and the stock check in getDetails; shown by mAdapter.
     */
    private List<GoodsDetails> dataOnline = new ArrayList<>();
    /**
     * Details that are off the shelf or lack stock for the chosen spec; shown by mAdapter2.
     * tv_list_isempty is visible only while this list has entries.
     */
    private List<GoodsDetails> dataNoline = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.activity_select_goods_show);
        initView();
    }

    private void initView() {
        setTitleTv("预选单");
        initRefreshLayout(true, true);
        tv_list_isempty = findViewById(R.id.tv_list_isempty);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView2 = findViewById(R.id.recycler_view2);
        // The gap between rows is 1dp.
        int px1 = ScreenUtils.dp2px(getContext(), 1);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(0, px1, 0, 0);
        mRecyclerView.addItemDecoration(spaceDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new EditGoodsAdapter(this, null);
        mAdapter.setOnSelectChangeListener(new EditGoodsAdapter.OnSelectChangeListener() {

            @Override
            public void onRemove(long goodsId, long goodsSiId) {
                removeSelectGoods(goodsId,goodsSiId);
            }

            @Override
            public void onStockClicked(int dataPos, long goodsId, GoodsDetails goodsDetails, int stockPos) {
                showGoodsStockDialog(goodsDetails);
            }

        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView2.addItemDecoration(spaceDecoration);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        // The second adapter is built with an extra true flag and receives dataNoline. It shares
        // the same decoration and the same remove and spec-change handling as the first.
        mAdapter2 = new EditGoodsAdapter(this, null,true);
        mAdapter2.setOnSelectChangeListener(new EditGoodsAdapter.OnSelectChangeListener() {

            @Override
            public void onRemove(long goodsId, long goodsSiId) {
                removeSelectGoods(goodsId,goodsSiId);
            }

            @Override
            public void onStockClicked(int dataPos, long goodsId, GoodsDetails goodsDetails, int stockPos) {
                showGoodsStockDialog(goodsDetails);
            }

        });
        mRecyclerView2.setAdapter(mAdapter2);
        loadData(false);
    }

    @Override
    public void loadData(boolean isMore) {
        super.loadData(isMore);
        // A fresh load empties both detail lists and both maps first, because the callbacks below
        // only add to them. Without the clears, a reload would add the same entries again.
        if (isMore()){
            getDetails(mIdList);
        }else {
            dataNoline.clear();
            dataOnline.clear();
            mDecMap.clear();
            mSelectMap.clear();
            selectGoodList();
        }
    }

    //跳转到下单页面
    public void goOrder(View view){
        // Opens the live base picker; nothing from this list is passed along.
        startActivity(new Intent(this,SelectLiveBaseActivity.class));
    }

    //获取选品单列表然后获取商品信息
    private void selectGoodList() {
        // Without a login no request is made and the lists stay as they are.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        AnchorHttpHelper.getInstance().selectGoodList(0, new RxSubscriber<List<SelectGoodsListInfo>>() {

            @Override
            public void onSucc(List<SelectGoodsListInfo> data) {
                List<Long> cartIdList = new ArrayList<>();
                if (data!=null){
                    for (int i = 0; i < data.size(); i++) {
                        // Each entry adds its goods id to the request list and is stored under
                        // that id in both maps. If two entries share a goods id, the later one
                        // wins in the maps while the id appears twice in the list.
                        cartIdList.add(data.get(i).getGoodsId());
                        mDecMap.put(data.get(i).getGoodsId(), data.get(i).getGoodsStockId());
                        mSelectMap.put(data.get(i).getGoodsId(),data.get(i));
                    }
                }
                mIdList = cartIdList;
                // Both adapters get the goods id to stock id map before any details arrive.
                mAdapter.setDecMap(mDecMap, false);
                mAdapter2.setDecMap(mDecMap, false);
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                Logs.e(t);
                loadComplete();
            }

        });
    }
    //获取商品信息
    public void getDetails(List<Long> ids) {
        if (mAdapter==null || mAdapter2==null){
            return;
        }
        // getPageIdList derives an id list for each adapter from ids. If either list is null or
        // empty, nothing is requested and only the label visibility is refreshed.
        List<Long> goodsIdList = getPageIdList(mAdapter, ids);
        List<Long> goodsIdList2 = getPageIdList(mAdapter2, ids);
        if (goodsIdList == null || goodsIdList.isEmpty() || goodsIdList2 == null || goodsIdList2.isEmpty()) {
            if (dataNoline.size() != 0) {
                tv_list_isempty.setVisibility(View.VISIBLE);
            } else {
                tv_list_isempty.setVisibility(View.GONE);
            }
            return;
        }

        GoodsDetailsReq req = new GoodsDetailsReq();
        // Only the first adapter's ids are sent. Per-spec stock and price is requested because the
        // stock check below needs each spec's stock count.
        req.setShopGoodsIds(goodsIdList);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(true);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                //快速销毁时，过了一会Activity才走到这的话，可能会出现空指针异常
                if (isFinishing()) {
                    return;
                }

                //处理是否下架和库存不足
                for (int i = 0; i < data.size(); i++) {
                    //如果下架或者库存不足，放入下架列表
                    if (isOffShelf(data.get(i))||isStockLacking(data.get(i), mDecMap.get(data.get(i).getResGoodsInfo().getGoodsId()))) {
                        dataNoline.add(data.get(i));
                    }else {
                        dataOnline.add(data.get(i));
                    }
                }
                if (dataNoline.size() != 0) {
                    tv_list_isempty.setVisibility(View.VISIBLE);
                } else {
                    tv_list_isempty.setVisibility(View.GONE);
                }
                // Both adapters receive the whole accumulated lists.
                mAdapter.setData(dataOnline, isMore());
                mAdapter2.setData(dataNoline, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                onLoadError(t);
                // On a failed fresh load both lists are emptied; a failed load for more keeps what
                // is already shown.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                    mAdapter2.setData(null, false);
                    if (dataNoline.size() != 0) {
                        tv_list_isempty.setVisibility(View.VISIBLE);
                    } else {
                        tv_list_isempty.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    /**
     * A null details object counts as on the shelf.
     */
    public boolean isOffShelf(GoodsDetails goodsDetails) {
        return goodsDetails != null ? goodsDetails.getResGoodsInfo().isOffShelf() : false;
    }

    /**
     * Starts by assuming stock is lacking and clears that only if a spec with the given stock id
     * exists; a matching spec with zero stock returns true at once. For specs {5: 3 left, 7: 0
     * left}, id 5 gives false, id 7 gives true, and id 9 gives true because no spec matches.
     */
    public boolean isStockLacking(GoodsDetails goodsDetails, long goodsStockId) {
        boolean stockLacking = true;
        List<GoodsSpecificationStock> specStockList = goodsDetails.getResGoodsSpecificationStockList();
        for (GoodsSpecificationStock specificationStock : specStockList) {
            if (specificationStock.getGoodsStockId() == goodsStockId) {
                stockLacking = false;
                if (specificationStock.getStockNum() == 0) {
                    return true;
                }
            }
        }
        return stockLacking;
    }

    //修改规格
    private void showGoodsStockDialog(final GoodsDetails goodsDetails) {
        // A user who is not logged in is sent to login instead of seeing the dialog.
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        if (goodsDetails != null) {
            GoodsSpecificationStock selectSpec = null;
            if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
                // Looks for the spec whose stock id equals the one saved in the preselection
                // entry, so the dialog can preselect it. If none matches, null is passed; if
                // several match, the last one wins.
                for (int i = 0; i < goodsDetails.getResGoodsSpecificationStockList().size(); i++) {
                    if (goodsDetails.getResGoodsSpecificationStockList().get(i).getGoodsStockId() == mSelectMap.get(goodsDetails.getResGoodsInfo().getGoodsId()).getGoodsStockId()) {
                        selectSpec = goodsDetails.getResGoodsSpecificationStockList().get(i);
                    }
                }
            }
            goodsSpecDialog = new SelectGoodsSpecDialog(this, goodsDetails, selectSpec,mSelectMap.get(goodsDetails.getResGoodsInfo().getGoodsId()).getGoodsStockIds(), new SelectGoodsSpecDialog.OnGoodsSpecListener() {
                @Override
                public void onSpecChanged(GoodsSpecificationStock stock) {

                }

                @Override
                public void onConfirmClicked(GoodsSpecificationStock stock) {
                    // mDecMap takes the new stock id now while mSelectMap keeps the old one until
                    // the reload, so updateSelectGoods can send both.
                    mDecMap.put(goodsDetails.getResGoodsInfo().getGoodsId(), stock.getGoodsStockId());
                    updateSelectGoods(goodsDetails,stock.getGoodsStockId());
                }
            });
            goodsSpecDialog.show();
        }
    }

    //更新预选单商品
    private void updateSelectGoods(GoodsDetails goodsDetails,long choogoodsStockId) {
        // Sends the new stock id together with the entry's previous stock id, source type and live
        // location. Success triggers a full reload, which rebuilds both maps from the server.
        AnchorHttpHelper.getInstance().updateSelectGoods(goodsDetails.getResGoodsInfo().getShopGoodsId(),
                goodsDetails.getResGoodsInfo().getGoodsId(),
                choogoodsStockId,
                mSelectMap.get(goodsDetails.getResGoodsInfo().getGoodsId()).getGoodsStockId(),
                mSelectMap.get(goodsDetails.getResGoodsInfo().getGoodsId()).getGoodsSampleSourceType(),
                mSelectMap.get(goodsDetails.getResGoodsInfo().getGoodsId()).getLiveLocId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                loadData(false);
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                Logs.e(t);
            }
        });
    }

    //删除预选单商品
    private void removeSelectGoods(long goodsId,long goodsSiId) {
        // Builds a single-entry removal request. The source type and live location are read from
        // the stored entry, so goodsId must be a key in mSelectMap.
        List<RemoveGoodsInfo> list = new ArrayList<>();
        RemoveGoodsInfo removeGoodsInfo = new RemoveGoodsInfo();
        removeGoodsInfo.setGoodsId(goodsId);
        removeGoodsInfo.setGoodsSampleSourceType(mSelectMap.get(goodsId).getGoodsSampleSourceType());
        removeGoodsInfo.setGoodsStockId(goodsSiId);
        removeGoodsInfo.setLiveLocId(mSelectMap.get(goodsId).getLiveLocId());
        list.add(removeGoodsInfo);
        AnchorHttpHelper.getInstance().removeSelectGoods(list, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                loadData(false);
                // After the reload starts, an AnchorEvent with action 1103 is posted for other
                // subscribers.
                new AnchorEvent(1103).post();
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
                Logs.e(t);
            }
        });
    }
}
