/*
 * Lists coupons by name, with a check box marking the coupon given to the constructor as checked,
 * matched by id. Each bind sets the box's state and makes it non-clickable, so the state shown
 * comes only from that comparison and never from taps on the box itself.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.mall.R;
import com.belvitro.mall.dialog.CouponSelectDialog;

import java.util.List;

public class CouponSelectAdapter extends BaseRecyclerAdapter<CouponDetails, CouponSelectAdapter.ViewHolder> {
    /**
     * The coupon to mark. When it is null, no row is checked.
     */
    private CouponDetails checked;
    private CouponSelectDialog.OnCouponListener listener;

    public CouponSelectAdapter(List<CouponDetails> list, CouponDetails checked) {
        super(list);
        this.checked = checked;
    }

    @Override
    public void onHolder(ViewHolder holder, CouponDetails data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_coupon_select));
    }


    public class ViewHolder extends BaseViewHolder {
        private TextView valueTv;
        private CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            valueTv = itemView.findViewById(R.id.item_valueTv);
            cb = itemView.findViewById(R.id.item_cb);
        }

        public void loadData(CouponDetails data, final int position) {
            // The match is by id, not by object identity, so a different instance with the same id
            // still shows as checked. The box is set both ways so a recycled row drops its old
            // mark.
            if(checked != null && checked.getId() == data.getId()) {
                cb.setChecked(true);
            }else {
                cb.setChecked(false);
            }
            // With clicks disabled, touching the box cannot toggle it away from the state computed
            // above.
            cb.setClickable(false);

            valueTv.setText(data.getName());
        }
    }

    /**
     * Stores the callback; a later call replaces the earlier one.
     */
    public void setOnCouponListener(CouponSelectDialog.OnCouponListener listener) {
        this.listener = listener;
    }
}
