/*
 * Shows goods rows through BaseGoodsViewHolder with the status view hidden and a button that opens
 * SeeJoinPeopleActivity for that row's goods details. Row taps go through setBaseInfoClickListener
 * with true, where JoinInGoodsAdapter passes false.
 */
package com.belvitro.merchant.adapter.joinin;

import android.view.View;
import android.widget.Button;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.joinin.SeeJoinPeopleActivity;
import com.belvitro.merchant.adapter.goods.BaseGoodsViewHolder;

import java.util.List;

public class JoinMeGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, JoinMeGoodsAdapter.ViewHolder> {


    /**
     * Corner radius in pixels, converted from 4 dp once and passed to the base holder on every
     * bind.
     */
    private int mIconRadius;

    public JoinMeGoodsAdapter(List<GoodsDetails> data) {
        super(data);
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(final ViewHolder holder, GoodsDetails item, final int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_join_me_goods));
    }

    public class ViewHolder extends BaseGoodsViewHolder {

        Button viewFranchiseeBtn;

        public ViewHolder(View itemView) {
            super(0, itemView);

            viewFranchiseeBtn = itemView.findViewById(R.id.view_franchisee_btn);
            // Done once per holder; nothing in this adapter shows the status view again, so
            // recycled holders keep it hidden.
            hideStatusView();
        }

        public void loadData(GoodsDetails item, int position) {

            if (item == null) return;

            loadData(item, position, context, mIconRadius);

            // The listener captures this bind's item, so after recycling it opens the page for the
            // goods now shown.
            viewFranchiseeBtn.setOnClickListener(v -> {
                SeeJoinPeopleActivity.start(context, item);
            });

            setBaseInfoClickListener(context, item, true);
        }
    }
}
