/*
 * Shared base for home-page row holders: it keeps the HomeDataLoadListener for subclasses and
 * shows or hides an optional title and divider.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;

public class BaseHomeViewHolder extends BaseViewHolder {

    /**
     * Public so subclasses can ask for more data; CreazyGroupViewHolder calls getGoodsIds on it.
     */
    public HomeDataLoadListener dataListener;
    private TextView titleTv;
    private ImageView divider;

    public BaseHomeViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView);
        this.dataListener = dataListener;
        titleTv = (TextView) itemView.findViewById(R.id.item_titleTv);
        divider = (ImageView) itemView.findViewById(R.id.item_divider);
    }

    /**
     * Does nothing here; subclasses override it and call super first.
     */
    public void loadData(HomeViewData data, int position) {
    }

    public void setTitleTv(String title) {
        // Both views may be absent from a row layout, so each is null-checked; the divider's
        // visibility always follows the title's.
        if (titleTv != null) {
            if (StringUtils.isNotEmpty(title)) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
                if (divider != null)
                    divider.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
                if (divider != null)
                    divider.setVisibility(View.GONE);
            }
        }
    }
}
