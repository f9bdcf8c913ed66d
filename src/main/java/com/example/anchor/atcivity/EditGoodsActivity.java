/*
 * Lets the user pick goods from a preselected list and returns the choice to the calling screen. A
 * load first fetches the preselected entries, which fill three maps keyed by goods id: the chosen
 * stock id, the check state and the raw entry. It then fetches goods details page by page and
 * splits each page into available goods, shown in the first list, and off-shelf or out-of-stock
 * goods, shown in the second. The stock-spec dialog changes an entry's stock on the server and
 * then reloads everything from scratch. selectGoods sends back the checked available goods, their
 * stock ids and the stock map in the result intent.
 */
package com.example.anchor.atcivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.EditGoodsTwoAdapter;
import com.example.anchor.dialog.SelectGoodsSpecDialog;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.anchor.SelectGoodsListInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.SpaceItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditGoodsActivity extends BaseRefreshActivity {

    private RecyclerView mRecyclerView,mRecyclerView2;
    private EditGoodsTwoAdapter mAdapter,mAdapter2;
    //商品id -> 已选库存规格id
    private Map<Long, Long> mDecMap = new HashMap<>();
    //全部选中ids
    private Map<Long, Boolean> selectMap = new HashMap<>();
    //所有选中的商品ids
    private Map<Long, SelectGoodsListInfo> mSelectMap = new HashMap<>();
    //传过来已经选中的list
    private List<GoodsDetails> selectGoodsList;
    /**
     * Every preselected goods id, kept so that later pages can be cut from the same list.
     */
    private List<Long> mIdList;
    private ImageView ckAll;
    private TextView tvNum;
    private TextView tv_list_isempty;
    private SelectGoodsSpecDialog goodsSpecDialog;

    /**
     * Goods from all loaded pages, split by getDetails into these two lists. Both grow across
     * pages and are cleared only on a fresh load.
     */
    private List<GoodsDetails> dataOnline = new ArrayList<>();
    private List<GoodsDetails> dataNoline = new ArrayList<>();
    
    /**
     * Created here so initView can add the passed-in goods before anything reads the list.
     */
    public EditGoodsActivity(){
        selectGoodsList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_edit_goods);
        initView();
    }

    private void initView(){
        setTitleTv("请选择预选单内商品");
        initRefreshLayout(true, true);
        // Previously chosen goods arrive under the same "selectList" key that selectGoods writes
        // to the result. Their ids start checked once the preselected entries load.
        List<GoodsDetails> list = ( List<GoodsDetails>) getIntent().getSerializableExtra("selectList");
        if(list != null && list.size() != 0){
            selectGoodsList.addAll(list);
        }
        ckAll = (ImageView) findViewById(R.id.ck_all);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tv_list_isempty = (TextView) findViewById(R.id.tv_list_isempty);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recycler_view2);
        int pad = ScreenUtils.dp2px(getContext(), 1);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, pad, 0, 0);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new EditGoodsTwoAdapter(EditGoodsActivity.this,null);
        mAdapter.setOnSelectChangeListener(new EditGoodsTwoAdapter.OnSelectChangeListener() {
            @Override
            public void onCheckSelect(long goodsId,boolean isCheck) {
                // Each toggle stores the new state, recounts the checked goods and redraws the
                // first list with the updated map.
                selectMap.put(goodsId,isCheck);
                mathNum();
                mAdapter.setCheckList(selectMap,true);
            }

            @Override
            public void onStockClicked(int position, long goodsId, GoodsDetails oldGoodsDetails, int positions) {
                showGoodsStockDialog(oldGoodsDetails);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Sets every key in selectMap, which holds all preselected ids, including goods shown in
        // the second list. When checking, the counter shows the size of the first list, not the
        // number of keys.
        ckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ckAll.isSelected()){
                    ckAll.setSelected(false);
                    Iterator<Long> keys = selectMap.keySet().iterator();
                    while(keys.hasNext()){
                        Long key = keys.next();
                        selectMap.put(key,false);
                    }
                    tvNum.setText(String.valueOf("0"));
                }
                else{
                    ckAll.setSelected(true);
                    Iterator<Long> keys = selectMap.keySet().iterator();
                    while(keys.hasNext()){
                        Long key = keys.next();
                        selectMap.put(key,true);
                    }
                    tvNum.setText(String.valueOf(dataOnline.size()));
                }
                mAdapter.setCheckList(selectMap,true);
            }
        });


        //已下架商品
        mRecyclerView2.addItemDecoration(spaceItemDecoration);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter2 = new EditGoodsTwoAdapter(EditGoodsActivity.this,null,true);
        mAdapter2.setOnSelectChangeListener(new EditGoodsTwoAdapter.OnSelectChangeListener() {
            // Checks from the second list are ignored, so those goods never change selectMap.
            @Override
            public void onCheckSelect(long goodsId,boolean isCheck) {

            }

            @Override
            public void onStockClicked(int position, long goodsId, GoodsDetails oldGoodsDetails, int positions) {
                showGoodsStockDialog(oldGoodsDetails);
            }
        });
        mRecyclerView2.setAdapter(mAdapter2);


        // The first load goes through the same path as a pull-to-refresh.
        loadData(false);
    }


    @Override
    public void loadData(boolean showDialog) {
        super.loadData(showDialog);
        // A load-more fetches the next page of the same id list. Any other load empties both lists
        // and all three maps and restarts from the preselected entries, so check states and stock
        // ids from an earlier load are not reused.
        if (isMore()) {
            getDetails(mIdList);
        }else{
            dataNoline.clear();
            dataOnline.clear();
            mDecMap.clear();
            selectMap.clear();
            mSelectMap.clear();
            selectGoodList();
        }
    }



    /**
     * Counts the online goods checked in selectMap. Check-all turns on only when that count equals
     * the online list size. For example, 3 of 3 turns it on and 2 of 3 turns it off. An empty
     * online list gives 0 == 0, which also turns it on.
     */
    private void mathNum(){
        int num = 0;
        for(GoodsDetails info : dataOnline){
            Boolean checked = selectMap.get(info.getResGoodsInfo().getGoodsId());
            if(checked != null && checked){
                num += 1;
            }

        }
        if(num == dataOnline.size()){
            ckAll.setSelected(true);
        }
        else{
            ckAll.setSelected(false);
        }
        tvNum.setText(String.valueOf(num));
    }

    /**
     * 选中按钮
     * @param view
     */
    public void selectGoods(View view){
        // The counter text acts as the guard: "0" means nothing in the first list is checked.
        if(tvNum.getText().toString().equals("0")){
            ToastUtil.showToast("请选择商品");
            return;
        }
        // Keeps the order of the first list. Goods in the second list are never returned, even
        // when check-all has set their key to true.
        List<GoodsDetails> goodsDetailsList = new ArrayList<>();
        for(GoodsDetails info : dataOnline){
            Iterator<Long> keys = selectMap.keySet().iterator();
            while(keys.hasNext()){
                Long key = keys.next();
                if(info.getResGoodsInfo().getGoodsId() == key){
                    if(selectMap.get(key)){
                        goodsDetailsList.add(info);
                    }
                }
            }
        }
        // One stock id for each returned goods, in the same order. A goods with no entry in
        // mDecMap adds null.
        List<Long> decList = new ArrayList<>();
        for(GoodsDetails info : goodsDetailsList){
            decList.add(mDecMap.get(info.getResGoodsInfo().getGoodsId()));
        }
        // The result reuses the launching intent, so any other extras it carried go back as well.
        Intent intent = getIntent();
        intent.putExtra("selectList", (Serializable)goodsDetailsList);
        intent.putExtra("decMap", (Serializable)mDecMap);
        intent.putExtra("decList", (Serializable)decList);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 获取预选商品id
     */
    private void selectGoodList() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // Each entry fills all three maps and starts unchecked. The nested loop then checks every
        // entry whose goods id matches one of the passed-in goods.
        AnchorHttpHelper.getInstance().selectGoodList(0L, new RxSubscriber<List<SelectGoodsListInfo>>() {
            @Override
            public void onSucc(List<SelectGoodsListInfo> data) {
                List<Long> goodsIds = new ArrayList<>();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        goodsIds.add(data.get(i).getGoodsId());
                        mDecMap.put(data.get(i).getGoodsId(),data.get(i).getGoodsStockId());
                        mSelectMap.put(data.get(i).getGoodsId(),data.get(i));
                        selectMap.put(data.get(i).getGoodsId(),false);
                    }
                    if(selectGoodsList.size() != 0){
                        for(int i = 0; i < data.size(); i++){
                            for(GoodsDetails goodsDetails : selectGoodsList){
                                if(goodsDetails.getResGoodsInfo().getGoodsId() == data.get(i).getGoodsId()){
                                    selectMap.put(data.get(i).getGoodsId(),true);
                                }
                            }
                        }
                    }
                }

                // The maps go to the adapters without a redraw, because getDetails sets the data
                // and redraws.
                mIdList = goodsIds;
                mAdapter.setDecMap(mDecMap, false);
                mAdapter.setCheckList(selectMap,false);
                mAdapter2.setDecMap(mDecMap, false);
                getDetails( mIdList);
            }

            @Override
            public void onErr(Throwable ex) {
                // On failure only the loading state ends; the lists stay as loadData cleared them.
                toast(ex.getMessage());
                Logs.e(ex);
                loadComplete();
            }
        });
    }


    public void getDetails(final List<Long> idList) {
        if (mAdapter == null) {
            return;
        }
        // getPageIdList ends loading for a null or empty page. With no ids at all, the second
        // list, its notice and the counter are cleared too.
        List<Long> ids = getPageIdList(mAdapter, idList);
        if (ids == null || ids.isEmpty()) {
            if (idList == null || idList.isEmpty()) {
                mAdapter2.setData(dataNoline, false);
                tv_list_isempty.setVisibility(View.GONE);
                mathNum();
            }
            return;
        }
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(ids);
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(true);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> moreData) {
                // Results that arrive after the screen has started finishing are dropped.
                if(isFinishing()){
                    return;
                }
                // A goods goes to the second list when it is off shelf or when the stock id chosen
                // for it is missing from its specs or has zero stock.
                for(int i = 0; i < moreData.size(); i++){
                    if(isOffShelf(moreData.get(i)) || isStockLacking(moreData.get(i),mDecMap.get(moreData.get(i).getResGoodsInfo().getGoodsId()))){
                        dataNoline.add(moreData.get(i));
                    }
                    else{
                        dataOnline.add(moreData.get(i));
                    }
                }
                // The notice for the second list is shown only while that list has entries.
                if(dataNoline.size() != 0){
                    tv_list_isempty.setVisibility(View.VISIBLE);
                }
                else{
                    tv_list_isempty.setVisibility(View.GONE);
                }
                mAdapter.setData(dataOnline, isMore());
                mAdapter2.setData(dataNoline, isMore());
                mathNum();
                loadComplete();
            }

            @Override
            public void onErr(Throwable ex) {
                onLoadError(ex);
                // A failed first page empties the first list; a failed later page keeps what is
                // already shown.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     *  是否下架、
     * @param moreData
     * @return
     */
    public boolean isOffShelf(GoodsDetails  moreData){
        // A null details counts as on shelf.
        if(moreData != null){
            return moreData.getResGoodsInfo().isOffShelf();
        }
        return false;
    }

    /**
     *  是否没有库存
     * @param moreData
     * @param goodsStockId
     * @return
     */
    public boolean isStockLacking(GoodsDetails  moreData,long goodsStockId){
        // Starts as lacking, so an id that matches no spec counts as lacking. For example, with
        // spec A holding 5 and spec B holding 0, id A gives false, B gives true and an unknown id
        // gives true.
        boolean isLacking = true;
        for(GoodsSpecificationStock goodsSpecificationStock : moreData.getResGoodsSpecificationStockList()){
            if(goodsSpecificationStock.getGoodsStockId() == goodsStockId){
                isLacking = false;
                if(goodsSpecificationStock.getStockNum() == 0){
                    isLacking = true;
                    break;
                }
            }
        }
        return isLacking;
    }




    /**
     * A user who is not logged in is sent to login instead. The loop picks the spec whose stock id
     * equals the preselected entry's stock id; with no break, the last match wins, and null goes
     * to the dialog when nothing matches or the list is empty. The dialog also receives the
     * entry's list of stock ids.
     */
    private void showGoodsStockDialog(final GoodsDetails details) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        if (details != null) {
            GoodsSpecificationStock goodsSpecificationStock = null;
            if (!details.getResGoodsSpecificationStockList().isEmpty()) {
                for(int i = 0; i < details.getResGoodsSpecificationStockList().size(); i++){
                    if(details.getResGoodsSpecificationStockList().get(i).getGoodsStockId() == mSelectMap.get(details.getResGoodsInfo().getGoodsId())
                            .getGoodsStockId()){
                        goodsSpecificationStock = details.getResGoodsSpecificationStockList().get(i);
                    }
                }
            }
            goodsSpecDialog = new SelectGoodsSpecDialog(this,
                    details,
                    goodsSpecificationStock,
                    mSelectMap.get(details.getResGoodsInfo().getGoodsId()).getGoodsStockIds(),
                    new SelectGoodsSpecDialog.OnGoodsSpecListener() {
                        @Override
                        public void onSpecChanged(GoodsSpecificationStock goodsSpecificationStock) {

                        }

                        @Override
                        public void onConfirmClicked(GoodsSpecificationStock goodsSpecificationStock) {
                            // The new id is stored before the server call. If the call fails, it
                            // stays in mDecMap until the next full reload.
                            mDecMap.put(details.getResGoodsInfo().getGoodsId(),goodsSpecificationStock.getGoodsStockId());
                            //商品库存规格id
                            updateSelectGoods(details,goodsSpecificationStock.getGoodsStockId());
                        }
                    });
            goodsSpecDialog.show();
        }
    }

    /**
     * 选库位
     * @param details
     * @param goodsStockId
     */
    private void updateSelectGoods(GoodsDetails details,long goodsStockId){
        // Sends the newly chosen stock id together with the entry's current stock id, sample
        // source type and location id, all taken from the preselected entry for this goods.
        AnchorHttpHelper.getInstance().updateSelectGoods(details.getResGoodsInfo().getShopGoodsId(),details.getResGoodsInfo().getGoodsId(),goodsStockId,
                mSelectMap.get(details.getResGoodsInfo().getGoodsId()).getGoodsStockId(), mSelectMap.get(details.getResGoodsInfo().getGoodsId()).getGoodsSampleSourceType(), mSelectMap.get(details.getResGoodsInfo().getGoodsId()).getLiveLocId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                    // Success runs a full reload, which rebuilds every map from the server's
                    // preselected list, so check marks made since the last load are lost.
                    loadData(false);
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                Logs.e(ex);
            }
        });
    }

}
