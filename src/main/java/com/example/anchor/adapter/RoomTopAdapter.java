/*
 * Read-only version of the goods row that binds GoodsDetails to item_order_top_goods, showing a
 * rounded image, the name and the spec label of the stock chosen in mDecMap. It sets no click
 * handlers and shows no price. Apart from the list, its only input is setDecMap, which can trigger
 * a full refresh.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomTopAdapter extends BaseRecyclerAdapter<GoodsDetails, RoomTopAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    /**
     * 4dp converted to pixels, computed once per adapter.
     */
    private int mIconRadius;

    /**
     * Maps goods id to chosen stock id; an empty map leaves every spec label blank.
     */
    private Map<Long, Long> mDecMap = new HashMap<>();

    public RoomTopAdapter(BaseActivity baseActivity, List<GoodsDetails> goodsList) {
        super(goodsList);
        mBaseActivity = baseActivity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }


    public RoomTopAdapter(BaseFragment baseFragment, List<GoodsDetails> goodsList) {
        super(goodsList);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails goodsDetails, int position) {
        holder.loadData(goodsDetails, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_order_top_goods));
    }

    /**
     * Stores the caller's map itself rather than a copy; with isNotify false, visible rows keep
     * their old labels until rebound, and a null map is treated like an empty one.
     */
    public void setDecMap(Map<Long, Long> decMap, boolean isNotify) {
        mDecMap = decMap;
        if(isNotify){
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends BaseViewHolder{

        ImageView iconIv;
        TextView nameTv;
        TextView tv_dec;

        public ViewHolder(View view) {
            super(view);

            iconIv = view.findViewById(R.id.icon_iv);
            nameTv = view.findViewById(R.id.name_tv);
            tv_dec = view.findViewById(R.id.tv_dec);
        }

        /**
         * A null item, or one without goods info, leaves every view as the recycled holder had it.
         */
        public void loadData(GoodsDetails data, int position) {
            if (data != null && data.getResGoodsInfo() != null) {
                GoodsInfo goodsInfo = data.getResGoodsInfo();
                ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv,
                        R.drawable.bg_gray_4dp, mIconRadius);
                nameTv.setText(goodsInfo.getName());
                // Cleared before the lookup so a recycled row never shows another goods' spec
                // label.
                tv_dec.setText("");
                if (mDecMap != null&&mDecMap.size()!=0) {
                    // Read once before the loop; null means this goods has no chosen stock, so no
                    // entry can match and the label stays blank.
                    Long stockId = mDecMap.get(goodsInfo.getGoodsId());
                    for (GoodsSpecificationStock goodsSpecificationStock : data.getResGoodsSpecificationStockList()) {
                        // equals compares the Long values, so a map entry of 42 matches a stock
                        // whose id is 42.
                        if(stockId != null && stockId.equals(goodsSpecificationStock.getGoodsStockId())){
                            // Empty spec values leave tv_dec blank.
                            if (StringUtils.isNotEmpty(goodsSpecificationStock.getSpecificationValues())) {
                                tv_dec.setText(goodsSpecificationStock.getSpecificationValues());
                            }
                            // Only the first stock with a matching id is used; any later
                            // duplicates are ignored.
                            break;
                        }
                    }
                }
            }
        }
    }
}
