/*
 * Shows shipment tracking entries as a vertical timeline, one row per entry with its status and
 * time. Row position alone sets the decoration: the first row gets a green dot and green status
 * text with no line above it, the last row has no line below it, and every other row is grey with
 * lines on both sides.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.order.ExpressInfo;
import com.belvitro.mall.R;

import java.util.List;

public class OrderExpressAdapter extends BaseRecyclerAdapter<ExpressInfo, OrderExpressAdapter.ViewHolder> {

    public OrderExpressAdapter(List<ExpressInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, ExpressInfo expressInfo, int pos) {
        holder.loadData(expressInfo, pos);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_express));
    }

    public class ViewHolder extends BaseViewHolder {

        View lineOneView;
        View circleView;
        View lineTwoView;
        TextView statusTv;
        TextView timeTv;

        public ViewHolder(View view) {
            super(view);
            lineOneView = view.findViewById(R.id.line_one_view);
            circleView = view.findViewById(R.id.circle_view);
            lineTwoView = view.findViewById(R.id.line_two_view);
            statusTv = view.findViewById(R.id.status_tv);
            timeTv = view.findViewById(R.id.time_tv);
        }

        public void loadData(ExpressInfo expressInfo, int pos) {
            if (expressInfo == null) {
                return;
            }
            // In a one-entry list the row is both first and last, so both connector lines are
            // hidden.
            boolean isFirst = pos == 0;
            lineOneView.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
            // INVISIBLE rather than GONE keeps the line's space, so the dot stays in the same
            // place on every row.
            lineTwoView.setVisibility(pos == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            circleView.setBackgroundResource(isFirst ? R.drawable.circle_08bd5d_r4 : R.drawable.circle_eeeeee_r4);
            statusTv.setTextColor(context.getResources().getColor(isFirst ? R.color.color_08bd5d : R.color.color_333333));
            statusTv.setText(expressInfo.getStatus());
            timeTv.setText(expressInfo.getTime());
        }
    }
}
