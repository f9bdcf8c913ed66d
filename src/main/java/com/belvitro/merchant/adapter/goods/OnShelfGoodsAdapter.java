/*
 * Renders on-shelf goods rows in a RecyclerView and wires each row's buttons to goods actions. The
 * adapter holds the owning fragment and a 4dp corner radius converted to pixels. onHolder hands
 * each GoodsDetails to the holder, which fills the shared base layout, shows the join-price button
 * only when the goods info's sale-to-send-box flag equals 1, and binds off-shelf, stock editing,
 * join-price lookup and sharing. The "more" area opens a dialog whose callback repeats share or
 * off-shelf by view id. update and remove pass list edits to GoodsManager together with this
 * adapter and its backing list.
 */
package com.belvitro.merchant.adapter.goods;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.dialog.goods.GoodsManageMoreDialog;
import com.belvitro.merchant.dialog.goods.ModifyStockDialog;
import com.belvitro.merchant.managers.GoodsManager;

import java.util.List;

public class OnShelfGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, OnShelfGoodsAdapter.ViewHolder> {
    private BaseFragment mBaseFragment;
    /**
     * Corner radius in pixels for item icons, computed once from 4dp with the application context
     * and shared by every row.
     */
    private int mIconRadius;

    public OnShelfGoodsAdapter(BaseFragment baseFragment, List<GoodsDetails> list) {
        super(list);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_on_shelf_goods));
    }

    public boolean update(GoodsDetails goodsDetails, boolean remove) {
        // GoodsManager receives both this adapter and its data list; the boolean it returns is
        // handed back unchanged.
        return GoodsManager.updateGoodsInfo(this, getData(), goodsDetails, remove);
    }

    public long remove(long goodsId) {
        // Delegates removal by goods id to GoodsManager with this adapter and its list, returning
        // whatever long value it yields.
        return GoodsManager.remove(this, getData(), goodsId);
    }


    public class ViewHolder extends BaseGoodsViewHolder {

        Button offShelfBtn;
        Button modifyStockBtn;
        Button lookJoinPriceBtn;
        Button shareBtn;
        LinearLayout moreLl;

        public ViewHolder(View itemView) {
            super(0, itemView);

            offShelfBtn = itemView.findViewById(R.id.off_shelf_btn);
            modifyStockBtn = itemView.findViewById(R.id.modify_stock_btn);
            lookJoinPriceBtn = itemView.findViewById(R.id.look_join_price_btn);
            shareBtn = itemView.findViewById(R.id.share_btn);
            moreLl = itemView.findViewById(R.id.more_ll);
        }

        public void loadData(GoodsDetails goodsDetails, int position) {
            // Rows with no details or no goods info return before anything is set, so a recycled
            // holder keeps the views and listeners from its previous bind.
            if (goodsDetails == null || goodsDetails.getResGoodsInfo() == null) {
                return;
            }
            GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();
            // Calls the inherited four-argument loadData to fill the shared goods fields before
            // the row-specific buttons are set up.
            loadData(goodsDetails, position, context, mIconRadius);
            lookJoinPriceBtn.setVisibility(goodsInfo.getIsSaleToSendBox() == 1 ? View.VISIBLE : View.GONE);
            // Listeners are reassigned on every bind, so each click acts on the goods currently
            // shown rather than on one from an earlier recycled position.
            offShelfBtn.setOnClickListener(v -> GoodsManager.offShelf(null, mBaseFragment, goodsDetails, null));
            modifyStockBtn.setOnClickListener(v -> new ModifyStockDialog(context, goodsDetails, null).showDialog());
            lookJoinPriceBtn.setOnClickListener(v -> GoodsManager.lookJoinPrice(context, goodsDetails));
            shareBtn.setOnClickListener(v -> ShareDialogManager.showShareDialog(context, goodsInfo, goodsInfo.getGoodsId()));
            // The dialog callback matches on the tapped view id; only the share and off-shelf
            // entries act, and any other id is ignored.
            moreLl.setOnClickListener(v -> new GoodsManageMoreDialog(context, (viewId, text) -> {
                if (viewId == R.id.share_tv) {
                    ShareDialogManager.showShareDialog(context, goodsInfo, goodsInfo.getGoodsId());
                } else if (viewId == R.id.off_shelf_tv) {
                    GoodsManager.offShelf(null, mBaseFragment, goodsDetails, null);
                }
            }).showDialog());
            setBaseInfoClickListener(context, goodsDetails, false);
        }
    }
}
