/*
 * Renders bill entries in a list, each row showing title, amount, date, type and status, with a
 * year-month heading above the first entry of each month. Rows are bound by ViewHolder.loadData,
 * which resets every view to its defaults before applying per-type and per-status changes. It then
 * asks getFirstMonthPosition whether the row opens its month.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.model.BillInfo;

import java.util.List;

public class BillAdapter extends BaseRecyclerAdapter<BillInfo, BillAdapter.ViewHolder> {

    public BillAdapter(List<BillInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, BillInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_bill));
    }

    /**
     * Scans the list from the start and returns the index of the first bill whose createTime falls
     * in yearMonth, or -1 if there is none. Every bind runs this scan, so each bind takes time
     * linear in the list size.
     */
    private int getFirstMonthPosition(String yearMonth) {
        for (int i=0; i<getData().size(); i++) {
            BillInfo bill = getData().get(i);
            if (yearMonth.equals(DateUtils.getYearMonth(bill.getCreateTime()))) {
                return i;
            }
        }
        return -1;
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;
        private TextView nameTv;
        private TextView descTv;
        private TextView timeTv;
        private TextView valueTv;
        private TextView statusTv;
        private TextView moreTv;
        private TextView titleTv;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.item_bill_img);
            nameTv = view.findViewById(R.id.item_bill_nameTv);
            descTv = view.findViewById(R.id.item_bill_descTv);
            timeTv = view.findViewById(R.id.item_bill_timeTv);
            valueTv = view.findViewById(R.id.item_bill_valueTv);
            statusTv = view.findViewById(R.id.item_bill_statusTV);
            moreTv = view.findViewById(R.id.item_bill_moreTv);
            titleTv = view.findViewById(R.id.item_bill_titleTv);
        }

        public void loadData(BillInfo data, int position) {
            nameTv.setText(data.getTitle());
            valueTv.setText(StringUtils.getMoney(data.getMoney()));
            timeTv.setText(DateUtils.getDateStr2(data.getCreateTime()));
            statusTv.setText(data.getStatusName());
            statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            statusTv.setVisibility(View.VISIBLE);
            descTv.setText(data.getTypeName());
            int type = data.getType();
            // Defaults are set before the switches because holders are recycled. Without them, a
            // row could keep the icon or the hidden views left by an earlier type -9 row.
            img.setImageResource(R.mipmap.mine_bill_in);
            descTv.setVisibility(View.VISIBLE);
            moreTv.setVisibility(View.VISIBLE);
            switch (type) {
                case -9:
                    img.setImageResource(R.mipmap.mine_bill_out);
                    descTv.setVisibility(View.GONE);
                    moreTv.setVisibility(View.GONE);
                    break;
            }

            // Status -1 and 0 both get the ff8a23 colour. Status 1 hides the status but keeps its
            // space, because it uses INVISIBLE. Any other value keeps the 999999 colour set above.
            switch (data.getStatus()) {
                case -1:
                    statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff8a23));
                    break;
                case 0:
                    statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff8a23));
                    break;
                case 1: statusTv.setVisibility(View.INVISIBLE);
                    break;
            }
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityRouter.toOrderDetailActivity(data.getOrderId());
                }
            });
            String yearMonth = DateUtils.getYearMonth(data.getCreateTime());
            // The heading appears only where this row is the first of its month. Example: bills at
            // positions 0 and 1 in one month and position 2 in the next show headings at 0 and 2.
            // If a month's bills are not adjacent, only the earliest of them gets a heading.
            if (position == getFirstMonthPosition(yearMonth)) {
                titleTv.setText(yearMonth);
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
        }
    }
}
