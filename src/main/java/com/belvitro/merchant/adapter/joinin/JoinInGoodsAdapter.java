/*
 * Shows goods rows through BaseGoodsViewHolder with a button bar whose buttons depend on a status
 * passed at construction. Status -1 keeps only the cancel button, -2 hides the whole bar, and
 * other values also show the share button. Cancel hands the goods to
 * GoodsJoinInManager.removeGoods and share opens the share dialog. remove(goodsId) lets a caller
 * drop a row by goods id and get back its shop goods id.
 */
package com.belvitro.merchant.adapter.joinin;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.GoodsJoinInManager;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.BaseGoodsViewHolder;

import java.util.List;

public class JoinInGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, JoinInGoodsAdapter.ViewHolder> {

    private BaseFragment mBaseFragment;
    private int mStatus;
    /**
     * Corner radius in pixels, converted from 4 dp once here and handed to the base holder on
     * every bind.
     */
    private int mIconRadius;

    public JoinInGoodsAdapter(BaseFragment baseFragment, int status, List<GoodsDetails> data) {
        super(data);
        mBaseFragment = baseFragment;
        mStatus = status;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(final ViewHolder holder, GoodsDetails item, final int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_join_in_goods));
    }

    public class ViewHolder extends BaseGoodsViewHolder {

        LinearLayout buttonLl;
        Button cancelJoinBtn;
        Button sourceMaterialBtn;
        Button shareBtn;

        public ViewHolder(View itemView) {
            super(1, itemView);

            buttonLl = itemView.findViewById(R.id.button_ll);
            cancelJoinBtn = itemView.findViewById(R.id.cancel_join_btn);
            sourceMaterialBtn = itemView.findViewById(R.id.source_material_btn);
            shareBtn = itemView.findViewById(R.id.share_btn);

            // The material button starts hidden for every status, so only the share button and the
            // bar vary below.
            sourceMaterialBtn.setVisibility(View.GONE);

            // Visibility is fixed once per holder from mStatus; since mStatus never changes after
            // construction, recycled holders keep the right button set.
            if (mStatus == -1) {
                sourceMaterialBtn.setVisibility(View.GONE);
                shareBtn.setVisibility(View.GONE);

            } else if (mStatus == -2) {
                buttonLl.setVisibility(View.GONE);
            }
        }

        public void loadData(GoodsDetails item, int position) {

            if (item == null) return;

            final GoodsInfo data = item.getResGoodsInfo();

            loadData(item, position, context, mIconRadius);

            cancelJoinBtn.setOnClickListener(v -> {
                GoodsJoinInManager.removeGoods(null, mBaseFragment, data, null);
            });
            // Listeners are attached only to buttons the constructor left visible.
            if (sourceMaterialBtn.getVisibility() == View.VISIBLE) {
                sourceMaterialBtn.setOnClickListener(v -> {
                });
            }
            if (shareBtn.getVisibility() == View.VISIBLE) {
                shareBtn.setOnClickListener(v -> {
                    //share
                    ShareDialogManager.showShareDialog(context, data, data.getShopGoodsId());
                });
            }

            setBaseInfoClickListener(context, item, false);
        }
    }

    /**
     * Linear search for the first row whose goods id matches; entries that are null or have no
     * goods info are skipped. Example: with rows for goods ids 7 and 9, remove(9) drops the second
     * row, refreshes the whole list and returns that row's shop goods id. A null or empty list, or
     * no match, returns 0.
     */
    public long remove(long goodsId) {
        List<GoodsDetails> list = getData();
        if (list == null || list.isEmpty()) return 0;
        GoodsDetails goods = null;
        for (GoodsDetails item : list) {
            if (item == null || item.getResGoodsInfo() == null) continue;
            if (goodsId == item.getResGoodsInfo().getGoodsId()) {
                goods = item;
                break;
            }
        }
        if (goods != null) {
            list.remove(goods);
            notifyDataSetChanged();
            return goods.getResGoodsInfo().getShopGoodsId();
        }
        return 0;
    }
}
