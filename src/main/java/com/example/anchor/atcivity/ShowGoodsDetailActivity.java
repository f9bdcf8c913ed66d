/*
 * Shows the goods attached to one booking, whose id arrives as the intent extra "bookId". Loading
 * takes two requests in sequence. The first fetches pairs of goods id and stock id, fills decMap
 * by position and writes the item count into both header labels. The second runs only after the
 * first succeeds and fetches full goods details for those ids for the adapter. With no booking id,
 * nothing is requested and the list stays empty.
 */
package com.example.anchor.atcivity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.ShowGoodsAdapter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.anchor.ShowGoodsIdsInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SpanUtils;
import com.belvitro.base.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowGoodsDetailActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ShowGoodsAdapter mAdapter;
    private long bookId;
    private TextView tvAllNum;
    private TextView tvLiveNum;
    private List<Long> mIdList;
    /**
     * Keys are the index in the id response and values are the stock id at that index, so key i
     * lines up with mIdList.get(i).
     */
    private Map<Integer, Long> decMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_show_goods_detail);
        initView();
    }

    private void initView() {
        setTitleTv("选品详情");
        // The default 0 means the extra was absent, and initView then skips loading entirely.
        bookId = getIntent().getLongExtra("bookId", 0);
        tvAllNum = findViewById(R.id.tv_all_num);
        tvLiveNum = findViewById(R.id.tv_live_num);
        mRecyclerView = findViewById(R.id.rlv);
        // One dp converted to pixels, used as the second spacing value of the item decoration.
        int dp = ScreenUtils.dp2px(getContext(), 1);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,dp,0,0);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; setData fills it once the details request returns.
        mAdapter = new ShowGoodsAdapter(ShowGoodsDetailActivity.this, null);
        mRecyclerView.setAdapter(mAdapter);
        if (bookId != 0) {
            liveSampleIds();
        }
    }

    private void liveSampleIds() {
        AnchorHttpHelper.getInstance().showGoodsIds(bookId, new RxSubscriber<List<ShowGoodsIdsInfo>>() {
            @Override
            public void onSucc(List<ShowGoodsIdsInfo> infoList) {
                List<Long> idList = new ArrayList();
                // With a null or empty response, the labels and decMap are left untouched, but
                // getDetails still runs with an empty id list.
                if (infoList != null && infoList.size() != 0) {
                    for (int i = 0; i < infoList.size(); i++) {
                        idList.add(infoList.get(i).getGoodsId());
                        decMap.put(i, infoList.get(i).getGoodsStockId());
                    }
                    // Both labels show the same number, infoList.size(); with 3 entries each reads
                    // the prefix, a highlighted 3, then the unit.
                    SpanUtils.with(tvAllNum)
                            .append("总计商品共:")
                            .append("" + infoList.size())
                            .setForegroundColor(ContextCompat.getColor(ShowGoodsDetailActivity.this, R.color.color_ff8a23))
                            .append("件")
                            .create();
                    SpanUtils.with(tvLiveNum)
                            .append("基地内:")
                            .append("" + infoList.size())
                            .setForegroundColor(ContextCompat.getColor(ShowGoodsDetailActivity.this, R.color.color_ff8a23))
                            .append("件")
                            .create();
                    // The stock map reaches the adapter before the detail rows do.
                    mAdapter.setDecMap(decMap,false);
                }
                mIdList = idList;
                // The details request is chained here, so it never starts unless the id request
                // succeeded.
                getDetails(mIdList);
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                if (mAdapter != null) {
                    // A failed id request clears the list instead of leaving it in a loading
                    // state.
                    mAdapter.setData(null,false);
                }
            }
        });
    }

    public void getDetails(List<Long> idList) {
        if (mAdapter == null) {
            return;
        }
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(idList);
        // Detail request options: no match info, but include style, size, stock and price data.
        req.setGetMatchInfo(false);
        req.setGetStyleSizeStockPrice(true);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                // The response can arrive after the user has left, so a finishing activity ignores
                // it.
                if (isFinishing()) return;
                mAdapter.setData(goodsDetails,false);
            }
            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
            }
        });
    }
}
