/*
 * Shows goods samples that the anchor can pick from, with a detail view and an
 * add-to-pre-selection action for each row. A non-manual load clears mSampleList and starts two
 * requests. selectGoodList fetches the pre-selection, which updates the header count and marks
 * chosen goods in the adapter. liveSampleIds fetches the samples, and their goods ids feed
 * getDetails. getDetails asks the mall helper for details of one page of those ids; manual loads
 * reuse the stored mIdList. Adding a row opens a spec dialog; confirming sends updateSelectGoods,
 * and success or an AnchorEvent with action 1103 reloads everything. Rows map to mSampleList by
 * adapter position.
 */
package com.example.anchor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.SelectGoodsAdapter;
import com.example.anchor.atcivity.SelectGoodsDetailActivity;
import com.example.anchor.atcivity.SelectGoodsShowActivity;
import com.example.anchor.dialog.SelectGoodsSpecDialog;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.anchor.SampleIdsInfo;
import com.belvitro.base.model.anchor.SelectGoodsListInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选货
 */
public class SelectGoodsFragment extends BaseRefreshFragment {

    private TextView tv_right;
    private RecyclerView mRecyclerView;
    /**
     * Goods ids of every sample, in the order liveSampleIds returned them. Manual loads page
     * through this list with getDetails.
     */
    private List<Long> mIdList;
    /**
     * Filled from liveSampleIds and read by row position in the detail and add actions. It is
     * cleared on each full reload.
     */
    private List<SampleIdsInfo> mSampleList = new ArrayList<>();
    private SelectGoodsAdapter mAdapter;
    private SelectGoodsSpecDialog goodsSpecDialog;
    /**
     * The row whose add-order dialog was opened last. Its sample is kept in selectSample when the
     * dialog opens, for the request sent in updateSelectGoods.
     */
    private int selectPos;
    private SampleIdsInfo selectSample;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_goods, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(false);
    }

    private void initView(View view) {
        initRefreshLayout(view, true, true);
        tv_right = view.findViewById(R.id.tv_right);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        int spaceDp = 1;
        // The 1 dp gap is converted to pixels and passed as the decoration's second spacing
        // argument, with the other three set to zero.
        int SPACE = ScreenUtils.dp2px(getContext(), spaceDp);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, SPACE, 0, 0);
        mRecyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new SelectGoodsAdapter(this, null);
        mAdapter.setOnSelectGoodsListener(new SelectGoodsAdapter.OnSelectGoodsListener() {
            @Override
            public void onAddOrder(GoodsDetails goodsDetails, int pos) {
                // The position is stored before the dialog opens, because showGoodsStockDialog
                // reads the sample at selectPos.
                selectPos = pos;
                showGoodsStockDialog(goodsDetails);
            }

            @Override
            public void onGoDetail(GoodsDetails goodsDetails, int pos) {
                // After loadData clears mSampleList, the adapter keeps its old rows until samples
                // return, so a tap in that window can point past the list's end. Such taps are
                // ignored.
                if (pos >= mSampleList.size()) {
                    return;
                }
                SelectGoodsDetailActivity.start(getActivity(), goodsDetails, mSampleList.get(pos));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SelectGoodsShowActivity.class));
            }
        });
    }

    @Override
    public void loadData(boolean manualRefresh) {
        super.loadData(manualRefresh);
        if (mRecyclerView == null) {
            return;
        }
        // A manual load asks for the next page from the stored ids. Otherwise the sample list is
        // cleared and both the pre-selection and the sample requests run again.
        if (manualRefresh) {
            getDetails(mIdList);
        } else {
            // The list is cleared before liveSampleIds refills it, so repeated reloads do not pile
            // up duplicate samples.
            mSampleList.clear();
            selectGoodList();
            liveSampleIds();
        }
    }

    private void liveSampleIds() {
        RxSubscriber<List<SampleIdsInfo>> rxSubscriber = new RxSubscriber<List<SampleIdsInfo>>() {

            @Override
            public void onSucc(List<SampleIdsInfo> result) {
                // A null result still yields an empty id list, which replaces mIdList before
                // getDetails is called.
                List<Long> list = new ArrayList<>();
                if (result != null) {
                    for (SampleIdsInfo info : result) {
                        list.add(info.getGoodsId());
                    }
                    mSampleList.addAll(result);
                }
                mIdList = list;
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable err) {
                toast(err.getMessage());
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
                loadComplete();
            }
        };
        AnchorHttpHelper.getInstance().liveSampleIds(0, 0, rxSubscriber);
    }

    /**
     * 商品列表页
     */
    public void getDetails(List<Long> idList) {
        if (mAdapter == null) {
            return;
        }

        // Only the ids for the page that getPageIdList picks from the adapter's state are sent. A
        // null or empty page sends nothing and does not call loadComplete.
        List<Long> pageIdList = getPageIdList(mAdapter, idList);
        if (pageIdList == null || pageIdList.isEmpty()) {
            return;
        }

        GoodsDetailsReq goodsDetailsReq = new GoodsDetailsReq();
        goodsDetailsReq.setShopGoodsIds(pageIdList);
        goodsDetailsReq.setGetMatchInfo(false);
        // Stock and price data per style and size is requested so each GoodsDetails carries the
        // spec stock list that the add dialog reads. Match info is not needed.
        goodsDetailsReq.setGetStyleSizeStockPrice(true);
        RxSubscriber<List<GoodsDetails>> rxSubscriber = new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> result) {
                // Results that arrive after the fragment starts finishing are dropped, so the
                // adapter is not touched.
                if (isFinishing()) {
                    return;
                }
                mAdapter.setData(result, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable err) {
                onLoadError(err);
                // A failed first page clears the list. A failed later page keeps the rows already
                // shown.
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        };
        MallHttpHelper.getInstance().getGoodsDetails(goodsDetailsReq, rxSubscriber);
    }


    private void selectGoodList() {
        // A logged-out user gets no request, so the header count and adapter marks stay as they
        // were.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        RxSubscriber<List<SelectGoodsListInfo>> rxSubscriber = new RxSubscriber<List<SelectGoodsListInfo>>() {

            @Override
            public void onSucc(List<SelectGoodsListInfo> result) {
                List<Long> list = new ArrayList<>();
                if (result != null) {
                    for (SelectGoodsListInfo info : result) {
                        list.add(info.getGoodsId());
                    }
                }
                // The header shows the count of pre-selected goods; with three entries it reads
                // "预选单(3)".
                tv_right.setText("预选单(" + list.size() + ")");
                mAdapter.setMyCollectIdGoodsId(list, true);
            }

            @Override
            public void onErr(Throwable err) {
                toast(err.getMessage());
                Logs.e(err);
            }
        };
        AnchorHttpHelper.getInstance().selectGoodList(0, rxSubscriber);
    }

    /**
     * 下单按钮
     */
    private void showGoodsStockDialog(final GoodsDetails goodsDetails) {
        if (!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }

        if (goodsDetails == null) {
            return;
        }

        // selectSample is set only after the bounds check passes, so updateSelectGoods uses the
        // sample whose dialog was opened.
        if (selectPos >= mSampleList.size()) {
            return;
        }
        selectSample = mSampleList.get(selectPos);

        GoodsSpecificationStock defaultStock = null;
        List<GoodsSpecificationStock> specList = goodsDetails.getResGoodsSpecificationStockList();
        // The loop keeps the last spec whose stock id equals the sample's stock id. If none
        // matches, defaultStock stays null and the dialog gets no preset.
        if (specList.size() != 0) {
            for (int i = 0; i < goodsDetails.getResGoodsSpecificationStockList().size(); i++) {
                if (goodsDetails.getResGoodsSpecificationStockList().get(i).getGoodsStockId() == mSampleList.get(selectPos).getGoodsStockId()) {
                    defaultStock = goodsDetails.getResGoodsSpecificationStockList().get(i);
                }
            }
        }

        // Besides the preset, the dialog receives the sample's list of stock ids.
        goodsSpecDialog = new SelectGoodsSpecDialog(getActivity(),
                goodsDetails,
                defaultStock,
                mSampleList.get(selectPos).getGoodsStockIds(), new SelectGoodsSpecDialog.OnGoodsSpecListener() {
            @Override
            public void onSpecChanged(GoodsSpecificationStock stock) {
            }

            @Override
            public void onConfirmClicked(GoodsSpecificationStock currentStock) {
                // Only the stock id picked in the dialog is sent; onSpecChanged does nothing.
                long currentStockId = currentStock.getGoodsStockId();
                updateSelectGoods(goodsDetails, currentStockId);
            }

        });
        goodsSpecDialog.show();
    }

    private void updateSelectGoods(GoodsDetails goodsDetails, long stockId) {

        RxSubscriber<String> rxSubscriber = new RxSubscriber<String>() {

            @Override
            public void onSucc(String result) {
                // A successful update triggers a full reload, so the header count, the chosen
                // marks and the samples all refresh together.
                loadData(false);
            }

            @Override
            public void onErr(Throwable err) {
                toast(err.getMessage());
                Logs.e(err);
            }
        };
        // The source type and location come from the sample kept when the dialog opened.
        AnchorHttpHelper.getInstance().updateSelectGoods(goodsDetails.getResGoodsInfo().getShopGoodsId(), goodsDetails.getResGoodsInfo().getGoodsId(), stockId, 0,
                selectSample.getGoodsSampleSourceType(), selectSample.getLiveLocId(), rxSubscriber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyEvent(AnchorEvent event) {
        // Action 1103 triggers a full non-manual reload, but only while the fragment is not
        // finishing.
        if (event != null && !isFinishing() && event.getAction() == 1103) {
            loadData(false);
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

}
