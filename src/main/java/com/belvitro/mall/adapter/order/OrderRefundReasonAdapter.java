/*
 * Lists refund reasons as plain text rows and reports a tapped reason to the listener given at
 * construction. The listener gets the id of the tapped row view along with the reason string; with
 * a null listener, taps do nothing.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.mall.R;

import java.util.List;

public class OrderRefundReasonAdapter extends BaseRecyclerAdapter<String, OrderRefundReasonAdapter.ViewHolder> {

    private MyOnClickListener<String> mListener;

    public OrderRefundReasonAdapter(List<String> list, MyOnClickListener<String> listener) {
        super(list);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, String s, int position) {
        holder.loadData(s, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_refund_reason));
    }

    public class ViewHolder extends BaseViewHolder {
        TextView nameTv;

        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.name_tv);
        }

        public void loadData(final String reason, int pos) {
            nameTv.setText(reason);
            // A new listener is set on every bind so a recycled row reports the reason it now
            // shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // v is the row itself, so the id passed is the row view's id, the same for
                        // every reason.
                        mListener.onClick(v.getId(), reason);
                    }
                }
            });
        }
    }
}
