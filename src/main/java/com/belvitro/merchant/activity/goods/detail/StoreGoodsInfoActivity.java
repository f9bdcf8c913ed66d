/*
 * Shows one store product with its showcase media, its matching recommendations and a bottom
 * action bar. The entry point gets either a serialized GoodsDetails or a bare id. Either way
 * initView derives mGoodsId, and loadData refetches the details from the server. bindData and its
 * helpers then push mGoodsDetails and mGoodsInfo into the views. Those two fields are replaced by
 * the fetch, by GoodsEvent broadcasts for the same shopGoodsId, and by results from the show and
 * match editor screens; each replacement rebinds only the sections it affects.
 */
package com.belvitro.merchant.activity.goods.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.GoodsEvent;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.GoodsJoinInManager;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.adapter.goods.BaseGoodsViewHolder;
import com.belvitro.merchant.adapter.goods.detail.GoodsShowPlayAdapter;
import com.belvitro.merchant.adapter.goods.detail.MatchingRecommendAdapter;
import com.belvitro.merchant.managers.GoodsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 店铺中商品信息
 */
public class StoreGoodsInfoActivity extends BaseActivity {

    /**
     * Request codes let onActivityResult tell the show/play editor result apart from the
     * collocation editor result.
     */
    private static final int REQUEST_CODE_ADD_EDIT_SHOW = 100;
    private static final int REQUEST_CODE_ADD_EDIT_MATCH = 101;

    //来源 0:我的商品, 1:我的加入
    private int mFromType;

    /**
     * mGoodsInfo is always taken from this object's getResGoodsInfo(), so the two fields must be
     * replaced together to stay in sync.
     */
    private GoodsDetails mGoodsDetails;
    private GoodsInfo mGoodsInfo;
    /**
     * Id used for the server fetch; when it stays 0, loadData skips the request and only the
     * intent data is shown.
     */
    private long mGoodsId;

    private LinearLayout mBaseGoodsInfoLl;
    private BaseGoodsViewHolder mBaseGoodsViewHolder;
    private LinearLayout mShowRecommendLl;
    private ImageView mAddEditShowIv;
    private TextView mAddEditShowTv;
    private TextView mNoShowPlayTv;
    private TextView mShowPlayTitleTv;
    private RecyclerView mShowPlayRv;
    private TextView mAddEditMatchTv;
    private ImageView mAddEditMatchIv;
    private TextView mNoMatchingRecommendTv;
    private RecyclerView mMatchingRecommendRv;
    private LinearLayout mOnShelfLl;
    private LinearLayout mOffShelfLl;
    private LinearLayout mMyJoinButtonLl;

    private GoodsShowPlayAdapter mGoodsShowPlayAdapter;
    private MatchingRecommendAdapter mMatchingRecommendAdapter;

    /**
     * Corner radius of 4dp in pixels, computed in initData and handed to the base goods view
     * holder.
     */
    private int mIconRadius;

    public static void start(Context context, GoodsDetails goodsDetails) {
        // Defaults the source to 0, the "my goods" mode.
        start(context, goodsDetails, 0);
    }

    public static void start(Context context, GoodsDetails goodsDetails, int fromType) {
        // Null inputs make this a no-op rather than launching a screen with nothing to show.
        if (context == null || goodsDetails == null) return;
        Intent intent = new Intent(context, StoreGoodsInfoActivity.class);
        // Details travel as JSON under "data", and initView decodes them with ObjUtils.json2Obj.
        intent.putExtra("data", ObjUtils.obj2Json(goodsDetails));
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    public static void start(Context context, long goodsId, int fromType) {
        if (context == null) return;
        Intent intent = new Intent(context, StoreGoodsInfoActivity.class);
        // The id-only route leaves "data" absent, so initView falls back to reading "goodsId".
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_store_goods_info);

        // initView must run first: it reads mFromType and the goods fields that initData and the
        // binders depend on.
        initView();
        initData();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(json)) {
                mGoodsDetails = ObjUtils.json2Obj(json, GoodsDetails.class);
                if (mGoodsDetails != null) {
                    mGoodsInfo = mGoodsDetails.getResGoodsInfo();
                }
            } else {
                // Read only when no JSON is present; when it is, mGoodsId is set from the parsed
                // info just below.
                mGoodsId = intent.getLongExtra("goodsId", 0);
            }
            mFromType = intent.getIntExtra("fromType", 0);
        }
        // With JSON input the id becomes the shopGoodsId, so the screen still refetches fresh
        // details even after showing the passed copy.
        if (mGoodsInfo != null) mGoodsId = mGoodsInfo.getShopGoodsId();

        mBaseGoodsInfoLl = findViewById(R.id.base_goods_info_ll);
        mBaseGoodsViewHolder = new BaseGoodsViewHolder(mFromType, mBaseGoodsInfoLl);
        mShowRecommendLl = findViewById(R.id.show_recommend_ll);
        mAddEditShowIv = findViewById(R.id.add_edit_show_iv);
        mAddEditShowTv = findViewById(R.id.add_edit_show_tv);
        mNoShowPlayTv = findViewById(R.id.no_show_play_tv);
        mShowPlayTitleTv = findViewById(R.id.show_play_title_tv);
        mShowPlayRv = findViewById(R.id.show_play_rv);
        mAddEditMatchTv = findViewById(R.id.add_edit_match_tv);
        mAddEditMatchIv = findViewById(R.id.add_edit_match_iv);
        mNoMatchingRecommendTv = findViewById(R.id.no_matching_recommend_tv);
        mMatchingRecommendRv = findViewById(R.id.matching_recommend_rv);
        mOnShelfLl = findViewById(R.id.on_shelf_ll);
        mOffShelfLl = findViewById(R.id.off_shelf_ll);
        mMyJoinButtonLl = findViewById(R.id.my_join_button_ll);

        // Both media grids use 4 columns with 4dp spacing on every side of each cell.
        mShowPlayRv.setLayoutManager(new GridLayoutManager(this, 4));
        int space = ScreenUtils.dp2px(this, 4);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space, space, space, space);
        mShowPlayRv.addItemDecoration(spaceItemDecoration);
        // Adapters start with no data; bindShowPlayData and bindMatchingRecommendData fill them
        // later through setNewData.
        mGoodsShowPlayAdapter = new GoodsShowPlayAdapter(null);
        mShowPlayRv.setAdapter(mGoodsShowPlayAdapter);

        mMatchingRecommendRv.setLayoutManager(new GridLayoutManager(this, 4));
        SpaceItemDecoration spaceItemDecoration2 = new SpaceItemDecoration(space, space, space, space);
        mMatchingRecommendRv.addItemDecoration(spaceItemDecoration2);
        mMatchingRecommendAdapter = new MatchingRecommendAdapter(null);
        mMatchingRecommendRv.setAdapter(mMatchingRecommendAdapter);

        // In mode 1 ("my join") the show and recommendation section is hidden, and
        // bindShowPlayData also returns early for this mode.
        if (mFromType == 1) mShowRecommendLl.setVisibility(View.GONE);
    }

    private void initData() {
        setTitleTv(R.string.goods_info);
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
        // The request is only started here and finishes asynchronously. bindData then renders any
        // intent-supplied details at once, and onSucc rebinds when the fetch returns.
        loadData();
        bindData();
    }

    public void onAddEditShow(View view) {
        if (mGoodsDetails == null) return;
        ShowPlayRecommendActivity.start(this, mGoodsDetails, REQUEST_CODE_ADD_EDIT_SHOW);
    }

    public void onAddEditMatch(View view) {
        CollocationRecommendActivity.start(this, mGoodsDetails, REQUEST_CODE_ADD_EDIT_MATCH);
    }

    public void onLookJoinPrice(View view) {
        GoodsManager.lookJoinPrice(this, mGoodsDetails);
    }

    public void onShare(View view) {
        if (mGoodsInfo == null) return;
        long goodsId;
        if (mFromType == 0) {
            // Mode 0 shares by the goods id, while the other mode shares by the shop goods id.
            goodsId = mGoodsInfo.getGoodsId();
        } else {
            goodsId = mGoodsInfo.getShopGoodsId();
        }
        ShareDialogManager.showShareDialog(this, mGoodsInfo, goodsId);
    }

    public void onSourceMaterial(View view) {
    }

    public void onOffShelf(View view) {
        // On success only the local status changes to -1. bindButtonBar then swaps the bar without
        // refetching.
        GoodsManager.offShelf(this, null, mGoodsDetails, (code, data) -> {
            mGoodsInfo.setStatus(-1);
            bindButtonBar();
        });
    }

    public void onOnShelf(View view) {
        // Mirrors onOffShelf: status 1 makes bindButtonBar show the on-shelf layout.
        GoodsManager.onShelf(this, null, mGoodsDetails, (code, data) -> {
            mGoodsInfo.setStatus(1);
            bindButtonBar();
        });
    }

    public void onEdit(View view) {
         NewGoodsActivity.start(this, mGoodsDetails);
    }

    public void onDelete(View view) {
        // The callback closes the screen, since the product no longer exists to display.
        GoodsManager.remove(this, null, mGoodsDetails, (code, data) -> {
            finish();
        });
    }

    /**
     * 取消加入
     */
    public void onCancelJoin(View view) {
        // Removes the joined product through GoodsJoinInManager and closes the screen once the
        // callback fires.
        GoodsJoinInManager.removeGoods(this, null, mGoodsInfo, new MyOnClickListener() {
            @Override
            public void onClick(int code, Object data) {
                finish();
            }
        });
    }

    private void bindData() {
        // Both objects are needed, so a fetch that has not finished yet leaves the views empty
        // until onSucc calls this again.
        if (mGoodsDetails == null || mGoodsInfo == null) return;
        mBaseGoodsViewHolder.loadData(mGoodsDetails, 0, this, mIconRadius);
        mBaseGoodsViewHolder.setBaseInfoClickListener(this, mGoodsDetails, true);
        bindShowPlayData();
        bindMatchingRecommendData();
        bindButtonBar();
    }

    private void bindShowPlayData() {
        if (mGoodsInfo == null || mFromType == 1) return;
        List<String> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(mGoodsInfo.getShowVideoUrl())) {
            // The adapter relies on this flag to know whether position 0 is a video; the rest of
            // the list are picture URLs.
            mGoodsShowPlayAdapter.setIsFirstVideo(false);
        } else {
            dataList.add(mGoodsInfo.getShowVideoUrl());
            mGoodsShowPlayAdapter.setIsFirstVideo(true);
        }
        // Example: a video plus two pictures gives three cells, with the video first and the flag
        // set to true.
        if (mGoodsInfo.getShowPicJson() != null && mGoodsInfo.getShowPicJson().size() > 0) dataList.addAll(mGoodsInfo.getShowPicJson());
        // With no media, the header icon switches to "add" and the empty hint replaces the
        // shopowner's text.
        if (dataList.size() == 0) {
            mAddEditShowIv.setImageResource(R.mipmap.icon_join_add);
            mNoShowPlayTv.setVisibility(View.VISIBLE);
            mShowPlayTitleTv.setVisibility(View.GONE);
        } else {
            mAddEditShowIv.setImageResource(R.mipmap.icon_edit);
            mShowPlayTitleTv.setText(mGoodsInfo.getShopownerSaid());
            mNoShowPlayTv.setVisibility(View.GONE);
            mShowPlayTitleTv.setVisibility(View.VISIBLE);
        }
        mGoodsShowPlayAdapter.setNewData(dataList);
    }

    private void bindMatchingRecommendData() {
        if (mGoodsDetails == null) return;
        List<MatchInfo> dataList = mGoodsDetails.getResMatchShopGoodsInfoList();
        // A null list is still passed to setNewData below, and the empty hint and add icon are
        // shown.
        if (dataList == null || dataList.size() == 0) {
            mAddEditMatchIv.setImageResource(R.mipmap.icon_join_add);
            mNoMatchingRecommendTv.setVisibility(View.VISIBLE);
        } else {
            mAddEditMatchIv.setImageResource(R.mipmap.icon_edit);
            mNoMatchingRecommendTv.setVisibility(View.GONE);
        }
        mMatchingRecommendAdapter.setNewData(dataList);
    }

    private void bindButtonBar() {
        // Mode 1 always shows the join buttons regardless of status. Mode 0 chooses between two
        // layouts by status.
        if (mFromType == 1) {//我的加入
            mOnShelfLl.setVisibility(View.GONE);
            mOffShelfLl.setVisibility(View.GONE);
            mMyJoinButtonLl.setVisibility(View.VISIBLE);
        } else {//我的商品
            // Only status 1 selects the on-shelf layout; any other value, including the -1 set by
            // onOffShelf, selects the off-shelf layout.
            if (mGoodsInfo.getStatus() == 1) {
                mOnShelfLl.setVisibility(View.VISIBLE);
                mOffShelfLl.setVisibility(View.GONE);
            } else {
                mOnShelfLl.setVisibility(View.GONE);
                mOffShelfLl.setVisibility(View.VISIBLE);
            }
            mMyJoinButtonLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors change nothing, so their data is ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_ADD_EDIT_SHOW:
                if (data == null) return;
                if (mGoodsInfo == null) return;
                String desc = data.getStringExtra("shopownerSaid");
                String videoUrl = data.getStringExtra("showVideoUrl");
                ArrayList<String> imageUrl = data.getStringArrayListExtra("showPicJson");
                // The editor's values overwrite the local info directly. A missing extra becomes
                // null and is rendered as empty.
                mGoodsInfo.setShopownerSaid(desc);
                mGoodsInfo.setShowVideoUrl(videoUrl);
                mGoodsInfo.setShowPicJson(imageUrl);
                bindShowPlayData();
                // Broadcasts the updated details with action 808. This screen's own onGoodsEvent
                // falls into the default case for 808, so it does not rebind twice.
                new GoodsEvent(808, mGoodsDetails).post();
                break;
            case REQUEST_CODE_ADD_EDIT_MATCH:
                if (data == null) return;
                if (mGoodsDetails == null) return;
                String matchList = data.getStringExtra("matchList");
                List<MatchInfo> matchInfoList = null;
                // The list comes back as JSON; an empty or absent string leaves it null, which
                // bindMatchingRecommendData shows as the empty state.
                if (!TextUtils.isEmpty(matchList)) matchInfoList = ObjUtils.json2Obj(matchList, new TypeToken<List<MatchInfo>>() {}.getType());
                mGoodsDetails.setResMatchShopGoodsInfoList(matchInfoList);
                bindMatchingRecommendData();
                break;
            default: break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoodsEvent(GoodsEvent goodsEvent) {
        // Events that arrive before the views exist or while finishing are dropped.
        if (goodsEvent == null || mBaseGoodsInfoLl == null || isFinishing()) return;
        GoodsDetails goodsDetails = null;
        if (goodsEvent.getData() != null && goodsEvent.getData() instanceof GoodsDetails) {
            goodsDetails = (GoodsDetails) goodsEvent.getData();
        }
        if (goodsDetails == null) return;
        if (goodsDetails.getResGoodsInfo() == null) return;
        if (mGoodsInfo == null) return;
        // Events about other products are ignored; matching is by shopGoodsId, not by goodsId.
        if (goodsDetails.getResGoodsInfo().getShopGoodsId() != mGoodsInfo.getShopGoodsId()) return;
        switch (goodsEvent.getAction()) {
            case 801:
            case 803:
            case 806:
                // Actions 801, 803 and 806 adopt the event's details as the new state and rebind
                // every section.
                mGoodsDetails = goodsDetails;
                mGoodsInfo = goodsDetails.getResGoodsInfo();
                bindData();
                break;
            case 805:
                // Action 805 closes the screen for this product.
                finish();
                break;
            default: break;
        }
    }

    private void loadData() {
        if (mGoodsId == 0) return;
        showLoading();
        List<Long> shopGoodsIds = new ArrayList<>();
        shopGoodsIds.add(mGoodsId);
        GoodsDetailsReq goodsDetailsReq = new GoodsDetailsReq();
        goodsDetailsReq.setShopGoodsIds(shopGoodsIds);
        // Asks for match info so the recommendation grid can be filled, and skips style, size,
        // stock and price data.
        goodsDetailsReq.setGetMatchInfo(true);
        goodsDetailsReq.setGetStyleSizeStockPrice(false);
        MallHttpHelper.getInstance().getGoodsDetails(goodsDetailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetailsList) {
                // Returns before dismissLoading when the activity is already finishing, so no view
                // work is done on a closing screen.
                if (isFinishing()) return;
                dismissLoading();
                if (goodsDetailsList == null || goodsDetailsList.isEmpty()) return;
                // Only one id was requested, so only the first result is used.
                mGoodsDetails = goodsDetailsList.get(0);
                if (mGoodsDetails != null) {
                    mGoodsInfo = mGoodsDetails.getResGoodsInfo();
                }
                bindData();
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                // A failure shows the exception message and keeps whatever was already bound from
                // the intent.
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }
}
