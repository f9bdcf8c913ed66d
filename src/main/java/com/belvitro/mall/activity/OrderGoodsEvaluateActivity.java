/*
 * Lets the buyer rate one or more goods of an order and sends the reviews one at a time. start()
 * puts the goods list as JSON into the intent along with the order id, and initData reads it back
 * and builds an adapter. The adapter's getContent map, keyed by order detail id, holds each item's
 * review request. Publishing first checks that every item has all three star ratings, skips items
 * already sent, and gets an upload id through createNewId if it has none. publishEvaluate then
 * uploads each item's pictures and posts its review, calling itself on the shrinking list; once
 * the list is empty it sends an order update event, shows a success toast and finishes.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderGoodsEvaluateReq;
import com.belvitro.base.model.order.OrderGoodsEvaluateResp;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.base.widget.picture.GridImageThreeFragment;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderGoodsEvaluateAdapter;
import com.belvitro.mall.manager.OrderButtonManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderGoodsEvaluateActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Fetched once from createNewId and reused for every picture upload, including a second tap on
     * publish after a failed submit, since it then stays above zero.
     */
    private long mUploadId; //晒图Id
    private OrderGoodsEvaluateAdapter mAdapter;
    private List<OrderGoodsDetail> mGoodsList;
    private long mOrderId;

    /**
     * Wraps a single item in a list so both entry points take the same path.
     */
    public static void start(Context context, long orderId, OrderGoodsDetail goods) {
        if (context == null || goods == null) {
            return;
        }
        List<OrderGoodsDetail> goodsList = new ArrayList<>();
        goodsList.add(goods);
        start(context, orderId, goodsList);
    }

    public static void start(Context context, long orderId, List<OrderGoodsDetail> goodsList) {
        // A null context or list starts nothing.
        if (context == null || goodsList == null) {
            return;
        }
        Intent intent = new Intent(context, OrderGoodsEvaluateActivity.class);
        intent.putExtra("goodsList", ObjUtils.obj2Json(goodsList));
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_order_goods_evaluate);

        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        setTitleTv(R.string.mall_evaluate);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("goodsList");
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken keeps the generic element type, so Gson builds OrderGoodsDetail
                // items rather than generic maps.
                Type type = new TypeToken<List<OrderGoodsDetail>>() {}.getType();
                mGoodsList = (List<OrderGoodsDetail>) ObjUtils.json2Obj(json, type);
            }
            // Defaults to 0 when the extra is absent.
            mOrderId = intent.getLongExtra("orderId", 0);
        }
        // With no goods the list gets no adapter, and onPublishEvaluate returns at once.
        if (mGoodsList == null || mGoodsList.isEmpty()) {
            return;
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int space = ScreenUtils.dp2px(this, 16);
        // 16dp, converted to pixels, is passed as the last of the four spacing values.
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, 0, 0, space);
        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new OrderGoodsEvaluateAdapter(getSupportFragmentManager(), mGoodsList);
        mRecyclerView.setAdapter(mAdapter);
    }


    //发表评价
    public void onPublishEvaluate(View view) {
        if (mGoodsList == null || mGoodsList.isEmpty()) {
            return;
        }
        Map<Long, OrderGoodsEvaluateReq> map = mAdapter.getContent();
        // Check pass: any item with no request, or with a goods, logistics or service star of zero
        // or less, stops with a toast before anything is sent.
        for (OrderGoodsDetail goods : mGoodsList) {
            if (goods == null) {
                continue;
            }
            OrderGoodsEvaluateReq req = map.get(goods.getOrderDetailId());
            if (req == null || req.getGoodsStar() <= 0 || req.getLogisticsStar() <= 0 || req.getCustomerStar() <= 0) {
                toast(R.string.mall_please_evaluate_complete);
                return;
            }
        }


        //过滤,评价成功的订单详情id
        List<OrderGoodsDetail> orderGoodsDetails = new ArrayList<>();
        // Drops items whose review already went through, so a second tap after a partial failure
        // sends only the rest: with 3 items, if the 1st succeeded and the 2nd failed, items 2 and
        // 3 are sent. map.get is non-null here because the pass above checked every item.
        for (OrderGoodsDetail goods : mGoodsList) {
            if (goods == null) {
                continue;
            }
            if (map.get(goods.getOrderDetailId()).isEvaluateSuccess()) {
                continue;
            }
            orderGoodsDetails.add(goods);
        }

        // Dismissed only on an error or after the last item is sent.
        showLoading();

        // An id from an earlier attempt is reused rather than asking for a new one.
        if (mUploadId > 0) {
            publishEvaluate(orderGoodsDetails);
        } else {
            createNewId(orderGoodsDetails);
        }
    }

    private void createNewId(final List<OrderGoodsDetail> orderGoodsDetails) {
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long newId) {
                if (newId == null) {
                    return;
                }
                mUploadId = newId;
                publishEvaluate(orderGoodsDetails);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void publishEvaluate(final List<OrderGoodsDetail> list) {
        // End of the chain: reached once every remaining item is sent, or at once if all items had
        // already succeeded.
        if (list == null || list.isEmpty()) {
            OrderButtonManager.sendUpdateEvent(mOrderId);
            dismissLoading();
            toast(R.string.mall_evaluate_success);
            finish();
            return;
        }
        // Always handles the head of the list; on success that item is removed from this same list
        // and the method calls itself for the next item.
        final OrderGoodsDetail goodsDetail = list.get(0);
        if (goodsDetail == null) {
            return;
        }

        final Map<Long, OrderGoodsEvaluateReq> map = mAdapter.getContent();
        final OrderGoodsEvaluateReq req = map.get(goodsDetail.getOrderDetailId());
        if (req == null) {
            return;
        }

        // Sending is driven by the picture fragment: uploadImage starts the upload under
        // mUploadId, and the finish listener posts the review with the uploaded picture list.
        // Without a fragment, nothing is sent for this item.
        GridImageThreeFragment fragment = req.getEvaluatePictureFragment();
        if (fragment != null) {
            fragment.setOnPicUploadFinishListener(new GridImageThreeFragment.OnPicUploadFinishListener() {
                @Override
                public void onPicUploadFinish(ArrayList<String> picList) {
                    req.setPicList(picList);

                    OrderHttpHelper.getInstance().commentGoodsByConsumer(OrderGoodsEvaluateActivity.this, req, new RxSubscriber<OrderGoodsEvaluateResp>() {
                        @Override
                        public void onSucc(OrderGoodsEvaluateResp orderGoodsEvaluateResp) {
                            // The flag lets the filter in onPublishEvaluate skip this item if the
                            // user taps publish again.
                            req.setEvaluateSuccess(true);
                            // list is the filtered list built in onPublishEvaluate, changed in
                            // place.
                            list.remove(goodsDetail);
                            publishEvaluate(list);
                        }

                        @Override
                        public void onErr(Throwable e) {
                            // An error stops the chain; the unsent items keep their state, and
                            // tapping publish again resends only those.
                            toast(e.getMessage());
                            Logs.e(e);
                            dismissLoading();
                        }
                    });
                }
            });
            fragment.uploadImage(mUploadId);
        }
    }

}
