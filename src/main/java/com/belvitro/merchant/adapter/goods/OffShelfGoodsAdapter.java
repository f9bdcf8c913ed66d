/*
 * Lists off-shelf goods using the shared BaseGoodsViewHolder in goods-management mode. It adds
 * buttons to put the goods back on sale, to edit it and to delete it. The shelf and delete actions
 * go to GoodsManager with the owning fragment. update and remove apply changes to this adapter's
 * list through GoodsManager, passing the adapter and its data.
 */
package com.belvitro.merchant.adapter.goods;

import android.view.View;
import android.widget.Button;

import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.managers.GoodsManager;

import java.util.List;

/**
 * 下架商品列表适配器
 */
public class OffShelfGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, OffShelfGoodsAdapter.ViewHolder> {

    private BaseFragment mBaseFragment;
    private int mIconRadius;

    public OffShelfGoodsAdapter(BaseFragment fragment, List<GoodsDetails> data){
        super(data);
        mBaseFragment = fragment;
        // The icon corner radius is converted from 4 dp to pixels once, using the application
        // context, and reused on every bind.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_off_shelf_goods));
    }

    public class ViewHolder extends BaseGoodsViewHolder {
        Button onShelfBtn;
        Button editBtn;
        Button deleteBtn;
        public ViewHolder(View itemView) {
            // Management mode hides the join commission text in the base holder and selects the
            // joined, not joined or not involved status label.
            super(FROM_TYPE_GOODS_MANAGE, itemView);
            onShelfBtn = itemView.findViewById(R.id.on_shelf_btn);
            editBtn = itemView.findViewById(R.id.edit_btn);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }

        /**
         * This overload adds only the null check and the button wiring; the base overload fills
         * the goods fields.
         */
        public void loadData(final GoodsDetails data, int position){
            if (data == null) {
                return;
            }
            loadData(data, position, context, mIconRadius);
            onShelfBtn.setOnClickListener(v -> {
                GoodsManager.onShelf(null, mBaseFragment, data, null);
            });

            editBtn.setOnClickListener(v -> {
                NewGoodsActivity.start(context, data);
            });
            deleteBtn.setOnClickListener(v->{
                GoodsManager.remove(null, mBaseFragment, data, null);
            });
            // false sends taps on the goods info area to StoreGoodsInfoActivity with the
            // management fromType instead of the router.
            setBaseInfoClickListener(context, data, false);
        }
    }

    public boolean update(GoodsDetails goodsDetails, boolean isDelete){
        return GoodsManager.updateGoodsInfo(this, getData(), goodsDetails, isDelete);
    }

    public long remove(long goodsId){
        return GoodsManager.remove(this, getData(), goodsId);
    }
}
