/*
 * Lists the goods a shop has joined in, either the up ids or the down ids, chosen by the status
 * argument, where 1 selects the up ids. getIds requests the id lists and keeps the one matching
 * mStatus in mIdList. Its size goes to the hosting MyJoinInGoodsActivity as a tab count.
 * getDetails then fetches goods details for the ids getPageIdList picks and hands them to the
 * adapter. A JoinInEvent with action 702 removes one item from the adapter and from mIdList and
 * updates the count. The button under the empty view leads back to the main screen.
 */
package com.belvitro.merchant.fragment.joinin;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.event.AppEvent;
import com.belvitro.base.event.JoinInEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.merchant.MyShareSaleGoodsResp;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.joinin.MyJoinInGoodsActivity;
import com.belvitro.merchant.adapter.joinin.JoinInGoodsAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyJoinInGoodsFragment extends BaseRefreshFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private JoinInGoodsAdapter mAdapter;
    /**
     * 1 selects the up ids, shows the home-page button and uses the not-joined empty text; any
     * other value selects the down ids and the removed-goods text.
     */
    private int mStatus;
    /**
     * Full id list for the current status; its size is the tab count, and detail requests draw
     * their ids from it.
     */
    private List<Long> mIdList;
    /**
     * The reload_btn view is reused as a go-to-home-page button, visible only for status 1.
     */
    private Button mGoHomePageLookBtn;

    public static MyJoinInGoodsFragment newInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        MyJoinInGoodsFragment fragment = new MyJoinInGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.merchant_fragment_my_join_in_goods, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(false);
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getInt("status");
        }

        initRefreshLayout(view, true, true);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mGoHomePageLookBtn = view.findViewById(R.id.reload_btn);
        mGoHomePageLookBtn.setText(R.string.merchant_go_home_page);
        mGoHomePageLookBtn.setVisibility(mStatus == 1 ? View.VISIBLE : View.GONE);

        // space is 4 dp converted to pixels; the side margins given to the item decoration use
        // double that value.
        int space = ScreenUtils.dp2px(getContext(), 4);
        mRecyclerView.setPadding(0, space, 0, space);
        int leftRightMargin = space * 2;
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(leftRightMargin, space, leftRightMargin, space);
        mRecyclerView.addItemDecoration(spaceItemDecoration);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new JoinInGoodsAdapter(this, mStatus, null);
        mRecyclerView.setAdapter(mAdapter);

        int emptyTextResId = mStatus == 1 ? R.string.merchant_not_joined_in_goods : R.string.merchant_not_shopkeeper_removed_goods;
        bindNoDataView(mRecyclerView, R.mipmap.icon_no_join_in_goods, emptyTextResId, true);
        mGoHomePageLookBtn.setOnClickListener(this);
    }


    @Override
    public void loadData(boolean refreshOnly) {
        super.loadData(refreshOnly);
        // Skips a load that is requested before initView has run.
        if (mRecyclerView== null) {
            return;
        }
        if (refreshOnly) {
            getDetails(mIdList);
        } else {
            getIds();
        }
    }

    public void getIds() {
        // mKeywork comes from the base class and is sent along with the status.
        MerchantHttpHelper.getInstance().getMyShareSaleGoodsList(this, mKeywork, mStatus, new RxSubscriber<MyShareSaleGoodsResp>() {
            @Override
            public void onSucc(MyShareSaleGoodsResp goodsResp) {
                List<Long> idList = null;
                if (goodsResp != null) {
                    // The response carries both lists; only the one for the current status is
                    // kept.
                    idList = mStatus == 1 ? goodsResp.getUpShopGoodsIds() : goodsResp.getDownShopGoodsIds();
                }
                mIdList = idList;
                getDetails(mIdList);
                // The count is taken from the full id list, so the tab shows the total rather than
                // the number of rows loaded so far.
                setGoodsCount();
            }

            @Override
            public void onErr(Throwable t) {
                // Clears the rows when the ids cannot be fetched, so an old list is not left
                // showing.
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
                onLoadError(t);
            }
        });
    }

    public void getDetails(List<Long> idList) {
        if (mAdapter == null) {
            return;
        }

        final List<Long> pageIdList = getPageIdList(mAdapter, idList);
        if (pageIdList == null || pageIdList.isEmpty()) {
            return;
        }

        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(pageIdList);
        // Match info and style, size, stock and price data are not requested for this list.
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetailsList) {
                if (isFinishing()) {
                    return;
                }
                // The details go to the adapter as returned, with no matching step; a null list is
                // passed on unchanged.
                mAdapter.setData(goodsDetailsList, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                // The error is reported first. On the first page the list is then cleared, while
                // rows already loaded stay when loading more.
                onLoadError(t);
                if (!isMore()) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reload_btn) {
            // When removeActivityTo("MainActivity") returns true, an AppEvent is posted instead of
            // opening a new merchant main screen.
            if (AppManager.getInstance().removeActivityTo("MainActivity")) {
                new AppEvent(2, 0).post();
            } else {
                ActivityRouter.toMerchantMain();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinInEvent(JoinInEvent joinInEvent) {
        if (joinInEvent == null ||  mAdapter == null || isFinishing()) {
            return;
        }

        // goodsId stays 0 when the event carries no Long payload.
        long goodsId = 0;
        if (joinInEvent.getData() != null && joinInEvent.getData() instanceof Long) {
            goodsId = (long) joinInEvent.getData();
        }
        // Only action 702 is handled. The adapter's remove returns a shop goods id, which is
        // dropped from mIdList, with the count refreshed, only if it is positive and still listed.
        if (joinInEvent.getAction() == 702) {
            long shopGoodsId = mAdapter.remove(goodsId);
            if (shopGoodsId > 0 && mIdList != null && mIdList.contains(shopGoodsId)) {
                // Boxing with Long.valueOf makes this call remove(Object) rather than remove(int
                // index), which would treat the id as a position.
                mIdList.remove(Long.valueOf(shopGoodsId));
                //更新商品总数
                setGoodsCount();
            }
            // Runs for every 702 event, even when nothing was removed from mIdList.
            judgeWhetherShowList();
        }
    }

    /**
     * 显示商品总数
     */
    private void setGoodsCount() {
        // Returns when the fragment has no activity or the activity is finishing, since getIds
        // callbacks can arrive late.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //商品总数
        int goodsCount = mIdList == null ? 0 : mIdList.size();
        // The count is shown only when the host is a MyJoinInGoodsActivity, and it is passed
        // together with the status.
        if (activity instanceof MyJoinInGoodsActivity) {
            ((MyJoinInGoodsActivity) activity).setTabTitle(mStatus, goodsCount);
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }
}
