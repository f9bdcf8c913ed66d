/*
 * Holder for the logo title row (view type -1); it adds nothing to the base binding in
 * BaseHomeViewHolder.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;

import com.belvitro.base.model.home.HomeViewData;

public class TitleLogoViewHolder extends BaseHomeViewHolder {

    public TitleLogoViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
    }

    public void loadData(HomeViewData data, int pos) {
        super.loadData(data, pos);
    }
}
