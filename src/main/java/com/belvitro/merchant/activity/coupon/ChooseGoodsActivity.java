/*
 * Lets the user tick goods from the merchant's list and returns the ticked items as JSON under
 * "info" with RESULT_OK. The search view's text changes, and the initial load with an empty key,
 * call getData. getData fetches matching goods ids, and getDetail then loads their details into a
 * GoodsChooseAdapter seeded with the goods passed in at start. The adapter's change listener keeps
 * selectedList and the count label current, and confirm returns that list.
 */
package com.belvitro.merchant.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.coupon.GoodsChooseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券指定商品
 */
public class ChooseGoodsActivity extends BaseActivity {

    private RecyclerView listView;
    private CustomEditSearchView searchView;
    private TextView numTv;
    /**
     * Starts empty and is replaced by the list the adapter reports on each change. This list is
     * what confirm returns.
     */
    private List<GoodsDetails> selectedList = new ArrayList<>();
    /**
     * Goods passed in through "info", used only to pre-tick rows in each new adapter.
     */
    private List<GoodsDetails> selectedGoods;
    private GoodsChooseAdapter adapter;

    /**
     * "info" is put only for a non-empty selection, so an empty or null list opens with nothing
     * pre-ticked.
     */
    public static void start(Activity activity, List<GoodsDetails> selectedGoods, String selectType, int requestCode){
        Intent intent = new Intent(activity, ChooseGoodsActivity.class);
        if(selectedGoods != null && !selectedGoods.isEmpty()){
            String json = ObjUtils.obj2Json(selectedGoods);
            intent.putExtra("info", json);
        }
        intent.putExtra("type", selectType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_select_goods);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.merchant_coupon_choose_goods);
        numTv = (TextView) findViewById(R.id.select_goods_numTv);
        searchView = (CustomEditSearchView) findViewById(R.id.edit_search_view);
        listView = (RecyclerView) findViewById(R.id.select_goods_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));

        // Each change of the search text starts a new id request and, after it, a new detail
        // request.
        searchView.setTextChangedListener(new CustomEditSearchView.TextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                getData(text);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            String hasSelectedGoods = bundle.getString("info");
            selectedGoods = ObjUtils.json2Obj(hasSelectedGoods, new TypeToken<List<GoodsDetails>>(){}.getType());
        }
        getData("");
    }

    private void getData(String key){
        showLoading();
        // The id request runs first, and its result drives getDetail.
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(this, 1, key, new RxSubscriber<GoodsIdResp>() {
          @Override
          public void onSucc(GoodsIdResp list) {
              dismissLoading();
              getDetail(list.getGoodsIdList());
          }

          @Override
          public void onErr(Throwable e) {
              dismissLoading();
              toast(e.getMessage());
          }
        });
    }

    /**
     * 获取商品详情
     * @param ids
     */
    private void getDetail(List<Long> ids) {
        // No ids means no detail request, and the list is cleared.
        if(ids.isEmpty()){
            listView.setAdapter(null);
            return;
        }
        // The three false flags ask the detail request to leave out style, size, stock and price
        // data, the comment list and match info.
        showLoading();
        GoodsDetailsReq req = new GoodsDetailsReq();
        req.setShopGoodsIds(ids);
        req.setGetStyleSizeStockPrice(false);
        req.setGetCommentAtList(false);
        req.setGetMatchInfo(false);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                dismissLoading();
                // Each successful load builds a new adapter. selectedList keeps its last reported
                // value until the new adapter's listener fires.
                adapter = new GoodsChooseAdapter(list, selectedGoods);
                adapter.setGoodsChooseChangeListener(new GoodsChooseAdapter.GoodsChooseChangeListener() {
                    @Override
                    public void onChooseChanged(List<GoodsDetails> list) {
                        selectedList = list;
                        numTv.setText(selectedList.size()+"");
                    }
                });
                listView.setAdapter(adapter);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }


    public void confirm(View v) {

        Intent intent = new Intent();
        // The result is RESULT_OK in every case. When no adapter has been built, the intent
        // carries no "info" extra.
        if(adapter != null && adapter.getSelectedList() != null){
            String json = ObjUtils.obj2Json(selectedList);
            intent.putExtra("info", json);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
