/*
 * Shows buyer comments for a goods item in a paged list, with refresh and load-more handled
 * through BaseRefreshFragment. The goods id comes from the newInstance arguments, and the first
 * page loads once the view is created. setData reloads from page 1 only when the goods id has
 * changed.
 */
package com.belvitro.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.goods.GoodsBuyerCommentAdapter;

import java.util.List;

public class GoodsBuyerCommentFragment extends BaseRefreshFragment {

    private RecyclerView mRecyclerView;
    private GoodsBuyerCommentAdapter mAdapter;
    private long mShopGoodsId;

    /**
     * Stores the id in the arguments, where initView reads it back, including after recreation.
     */
    public static GoodsBuyerCommentFragment newInstance(long shopGoodsId) {
        Bundle bundle = new Bundle();
        bundle.putLong("shopGoodsId", shopGoodsId);
        GoodsBuyerCommentFragment fragment = new GoodsBuyerCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mall_fragment_goods_buyer_comment, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(false);
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShopGoodsId = bundle.getLong("shopGoodsId");
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        initRefreshLayout(view, true, true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GoodsBuyerCommentAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    @Override
    public void loadData(boolean more) {
        super.loadData(more);
        // This call takes the page before the size (20), unlike the comment-list request in the
        // neighbouring fragment.
        MallHttpHelper.getInstance().getComments(mShopGoodsId, mPage, 20, new RxSubscriber<CommentsRsp>() {

            @Override
            public void onSucc(CommentsRsp commentsRsp) {
                List data = null;
                if (commentsRsp != null) {
                    data = commentsRsp.getList();
                }
                // Both callbacks skip view updates once the fragment is finishing.
                if (isFinishing()) {
                    return;
                }
                // The isMore() flag from the base class is passed along with the page data.
                mAdapter.setData(data, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                onLoadError(e);
                if (mAdapter != null) {
                    // On failure the adapter gets an empty list with isMore false.
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     * Must run after onCreateView, because mAdapter is set in initView. A null argument or an
     * unchanged id does nothing.
     */
    public void setData(GoodsDetails goodsDetails) {
        if (goodsDetails == null) {
            return;
        }
        GoodsInfo resGoodsInfo = goodsDetails.getResGoodsInfo();
        long shopGoodsId = 0;
        if (resGoodsInfo != null) {
            // Missing goods info leaves the id at 0, which counts as a change when the current id
            // is nonzero.
            shopGoodsId = resGoodsInfo.getShopGoodsId();
        }
        if (shopGoodsId != mShopGoodsId) {
            mShopGoodsId = shopGoodsId;
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Written back so a recreated fragment loads the new id.
                bundle.putLong("shopGoodsId", mShopGoodsId);
            }
            mAdapter.setData(null, false);
            mPage = 1;
            loadData(false);
        }
    }
}
