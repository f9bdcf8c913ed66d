/*
 * Draws the after-sale history as a vertical timeline, one row per step. The first row is
 * highlighted in green, and the connecting line is hidden above the first row and below the last.
 * Each row shows status, formatted time and remark, plus optional shipping text that copies to the
 * clipboard on tap, a supplementary remark, and a horizontal image strip fed by a per-row
 * SimpleSmallImageAdapter.
 */
package com.belvitro.mall.adapter.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.adapter.SimpleSmallImageAdapter;
import com.belvitro.base.model.order.OrderAfterSaleFlowInfo;
import com.belvitro.base.utils.ClipboardUtil;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.mall.R;

import java.util.List;

public class OrderAfterSaleFlowAdapter extends BaseRecyclerAdapter<OrderAfterSaleFlowInfo, OrderAfterSaleFlowAdapter.ViewHolder> {

    public OrderAfterSaleFlowAdapter(List<OrderAfterSaleFlowInfo> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderAfterSaleFlowInfo entity, int position) {
        holder.loadData(entity, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_after_sale_flow));
    }

    public class ViewHolder extends BaseViewHolder {

        View lineOneView;
        View circleView;
        View lineTwoView;
        TextView statusTv;
        TextView timeTv;
        TextView statusRemarkTv;
        TextView logisticsTv;
        TextView supplementaryInfoTv;
        RecyclerView imgRv;

        /**
         * Created once per holder in the constructor and refilled on each bind, not rebuilt.
         */
        SimpleSmallImageAdapter simpleSmallImageAdapter;

        public ViewHolder(View itemView) {
            super(itemView);

            lineOneView = itemView.findViewById(R.id.line_one_view);
            circleView = itemView.findViewById(R.id.circle_view);
            lineTwoView = itemView.findViewById(R.id.line_two_view);
            statusTv = itemView.findViewById(R.id.status_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            statusRemarkTv = itemView.findViewById(R.id.status_remark_tv);
            logisticsTv = itemView.findViewById(R.id.logistics_tv);
            supplementaryInfoTv = itemView.findViewById(R.id.supplementary_info_tv);
            imgRv = itemView.findViewById(R.id.img_rv);
            // Images scroll sideways in a single line.
            imgRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            simpleSmallImageAdapter = new SimpleSmallImageAdapter(null);
            imgRv.setAdapter(simpleSmallImageAdapter);
        }

        public void loadData(final OrderAfterSaleFlowInfo data, int position) {
            if (data == null) {
                return;
            }
            // Position 0 is the highlighted entry: green dot, green status and time, and no line
            // above it.
            boolean titleState = position == 0;
            lineOneView.setVisibility(titleState ? View.INVISIBLE : View.VISIBLE);
            // Compared against the current item count, so with a single item the row is both first
            // and last and shows neither line.
            lineTwoView.setVisibility(
                    position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            circleView.setBackgroundResource(titleState ? R.drawable.circle_08bd5d_r4 : R.drawable.circle_eeeeee_r4);
            if (titleState) {
                statusTv.setTextColor(context.getResources().getColor(R.color.color_08bd5d));
            } else {
                statusTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            statusTv.setText(data.getRefundAfterSaleStatusName());

            if (titleState) {
                timeTv.setTextColor(context.getResources().getColor(R.color.color_08bd5d));
            } else {
                timeTv.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            timeTv.setText(DateUtils.timeTostring2(data.getAddTime()));

            statusRemarkTv.setText(data.getRefundAfterSaleStatusRemark());

            if (TextUtils.isEmpty(data.getShipInfo())) {
                logisticsTv.setVisibility(View.GONE);
            } else {
                logisticsTv.setVisibility(View.VISIBLE);
                logisticsTv.setText(data.getShipInfo());
                logisticsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = data.getShipInfo();
                        // The shipping text is read again at tap time, and an empty value copies
                        // nothing.
                        if (TextUtils.isEmpty(data.getShipInfo())) {
                            return;
                        }
                        // Copies only the part after the first space when text follows it; e.g.
                        // "ABC 123456" copies "123456", while "ABC123" or "ABC " copies the whole
                        // string.
                        int endPos = content.indexOf(" ");
                        if (endPos != -1 && endPos != content.length() - 1) {
                            content = content.substring(endPos + 1);
                        }
                        ClipboardUtil.copy(context, content);
                    }
                });
            }

            if (TextUtils.isEmpty(data.getRemark())) {
                supplementaryInfoTv.setVisibility(View.GONE);
            } else {
                supplementaryInfoTv.setVisibility(View.VISIBLE);
                // The remark is shown after the localized label string.
                supplementaryInfoTv.setText(context.getString(R.string.mall_supplementary_info_colon) + data.getRemark());
            }

            simpleSmallImageAdapter.setData(data.getImgList(), false);

            // The strip is hidden whenever the image adapter reports no items after being
            // refilled.
            imgRv.setVisibility(simpleSmallImageAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
