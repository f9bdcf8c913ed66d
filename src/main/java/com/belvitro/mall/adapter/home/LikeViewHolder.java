/*
 * Holder for the type-115 like row; it adds nothing to the base binding, so only what
 * BaseHomeViewHolder.loadData sets is shown.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;

import com.belvitro.base.model.home.HomeViewData;

public class LikeViewHolder extends BaseHomeViewHolder {

    public LikeViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
    }

    public void loadData(HomeViewData data, int pos) {
        super.loadData(data, pos);
    }
}
