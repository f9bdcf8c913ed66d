/*
 * Lets the user pick one of their own goods and returns it to the caller as JSON. It first loads
 * goods for an empty keyword, and each change to the search text loads again: getData fetches the
 * goods ids for the keyword, then getDetail fetches details for those ids and builds a new
 * adapter. Both steps share requestSeq, so only the newest search's replies change the list.
 * Tapping a row puts that goods item under "info" with RESULT_OK and finishes.
 */
package com.belvitro.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.LinkGoodsAdapter;

import java.util.List;

//关联商品
public class LinkGoodsActivity extends BaseActivity {
    private CustomEditSearchView searchView;
    private RecyclerView listView;

    private LinkGoodsAdapter adapter;

    /**
     * Counter raised once per search; a reply carrying an older number is dropped, so a slow reply
     * for "ab" cannot overwrite the results for "abc".
     */
    private int requestSeq;

    /**
     * The picked goods come back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, LinkGoodsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.mall_activity_link_goods);
        initView();

    }

    private void initView() {
        setTitleTv(R.string.mall_link_goods);
        searchView = findViewById(R.id.edit_search_view);
        listView = findViewById(R.id.select_goods_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));

        searchView.setTextChangedListener(new CustomEditSearchView.TextChangedListener() {
            @Override
            public void afterTextChanged(String content) {
                getData(content);
            }
        });

        getIntent().getExtras();
        getData("");
    }

    private void getData(String keyword) {
        // Each search takes a new number: if search 1's reply arrives after search 2 began, seq 1
        // != requestSeq 2 and the reply is ignored.
        final int seq = ++requestSeq;
        MallHttpHelper.getInstance().getGoodsByUserId(keyword, UserManager.getInstance().getUserId(), new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs obj) {
                if (seq != requestSeq) {
                    return;
                }
                // adapter stays null until the first detail load succeeds; clearing here empties
                // the old rows before the details arrive, and it also leaves the list empty when
                // the keyword matches nothing.
                if (adapter != null) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                // getDetail calls isEmpty on this list, so it expects a list, not null.
                getDetail(obj.getShopGoodsIds());
            }

            @Override
            public void onErr(Throwable e) {
                if (seq != requestSeq) {
                    return;
                }
                if (adapter != null) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getDetail(List<Long> shopGoodsIds) {
        // With no ids no detail request is made, and the list stays as getData's success left it,
        // already cleared.
        if (shopGoodsIds.isEmpty()) {
            return;
        }
        GoodsDetailsReq goodsDetailsReq = new GoodsDetailsReq();
        goodsDetailsReq.setShopGoodsIds(shopGoodsIds);
        // Only basic details are asked for; style, size, stock and price, comments and match info
        // are all turned off.
        goodsDetailsReq.setGetStyleSizeStockPrice(false);
        goodsDetailsReq.setGetCommentAtList(false);
        goodsDetailsReq.setGetMatchInfo(false);
        // Not raised here: the details belong to the search that started them, so a newer search
        // made while this call runs makes the reply stale.
        final int seq = requestSeq;
        MallHttpHelper.getInstance().getGoodsDetails(goodsDetailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> data) {
                if (seq != requestSeq) {
                    return;
                }
                // A new adapter is made for each reply, and the click listener reads from this
                // same data list, so a tapped position indexes the rows that are shown.
                adapter = new LinkGoodsAdapter(data);
                adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                        confirm(data.get(position));
                    }
                });
                listView.setAdapter(adapter);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * The picked goods goes back as JSON under "info" to the onActivityResult of the activity that
     * called start().
     */
    private void confirm(GoodsDetails goodsDetails) {
        Intent intent = new Intent();
        intent.putExtra("info", ObjUtils.obj2Json(goodsDetails));
        setResult(RESULT_OK, intent);
        finish();
    }
}
