/*
 * Binds an order's goods lines to rows showing the image, name, price, return and delivery
 * promises, quantity and specifications, plus up to two action buttons. Type 0 shows an after-sale
 * button (apply or view) and an evaluate button, both driven by the line's flags. Any other type
 * hides after-sale and shows a view-comments button when the line's comment value is positive.
 * Taps open the after-sale type dialog, AfterSaleDetailActivity, OrderGoodsEvaluateActivity, the
 * buyer-evaluation screen or GoodsDetailActivity, and setOrderInfo and setType can swap the order
 * and type later.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.mall.activity.OrderGoodsEvaluateActivity;
import com.belvitro.mall.activity.order.AfterSaleDetailActivity;
import com.belvitro.mall.dialog.SelectSalesAfterTypeDialog;

import java.util.List;

public class OrderDetailGoodsAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, OrderDetailGoodsAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    /**
     * Order that the lines belong to. It is passed to the after-sale type dialog and supplies the
     * order id for evaluation; when it is null, evaluation uses order id 0.
     */
    private OrderInfo mOrderInfo;
    /**
     * 0 selects the apply and evaluate buttons; any other value selects the view-comments button.
     */
    private int mType;

    /**
     * Corner radius for the goods image, converted from 4 dp to pixels once at construction.
     */
    private int mIconRadius;

    public OrderDetailGoodsAdapter(BaseActivity baseActivity, OrderInfo orderInfo, int type, List<OrderGoodsDetail> list) {
        super(list);
        this.mBaseActivity = baseActivity;
        this.mOrderInfo = orderInfo;
        mType = type;

        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail entity, int position) {
        holder.loadData(entity, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_detail_goods));
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv;
        TextView goodsNameTv;
        TextView priceTv;
        TextView returnTv;
        TextView deliverGoodsTv;
        TextView countTv;
        TextView specificationTv;
        LinearLayout buttonBarLl;
        Button afterSaleBtn;
        Button evaluationBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            goodsNameTv = itemView.findViewById(R.id.goods_name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            returnTv = itemView.findViewById(R.id.return_tv);
            deliverGoodsTv = itemView.findViewById(R.id.deliver_goods_tv);
            countTv = itemView.findViewById(R.id.count_tv);
            specificationTv = itemView.findViewById(R.id.specification_tv);
            buttonBarLl = itemView.findViewById(R.id.button_bar_ll);
            afterSaleBtn = itemView.findViewById(R.id.after_sale_btn);
            evaluationBtn = itemView.findViewById(R.id.evaluation_btn);
        }

        public void loadData(final OrderGoodsDetail data, int position) {
            if (data == null) {
                return;
            }

            ImageLoader.loadCornerImage(context, data.getPicUrl(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            goodsNameTv.setText(data.getGoodsName());
            // Price is shown as the currency label, a space, then the value from
            // BigDecimalUtil.caclPrice.
            priceTv.setText(context.getString(R.string.coin) + " " + BigDecimalUtil.caclPrice(data.getGoodsPrice()));
            // The text is cleared rather than hidden when there is no return window, so a recycled
            // row does not show an earlier line's days.
            if (data.getNoReasonToReturnDays() > 0) {
                returnTv.setText(String.format(context.getString(R.string.mall_day_no_reason_return), data.getNoReasonToReturnDays()));
            } else {
                returnTv.setText("");
            }
            // A positive hour count shows the delivery promise; zero or less hides it.
            if (data.getxHours() > 0) {
                deliverGoodsTv.setVisibility(View.VISIBLE);
                deliverGoodsTv.setText(String.format(context.getString(R.string.mall_hour_deliver_goods), data.getxHours()));
            } else {
                deliverGoodsTv.setVisibility(View.GONE);
            }
            // Quantity is shown with an x prefix, e.g. 3 becomes x3.
            countTv.setText("x" + data.getNumber());
            specificationTv.setText(data.getSpecifications());

            if (mType == 0) {
                // Apply wins over view when both flags are set, and the click handler re-checks
                // them in the same order.
                if (data.isRefundAfterSaleBtn()) {
                    afterSaleBtn.setText(R.string.mall_apply_after_sale);
                    afterSaleBtn.setVisibility(View.VISIBLE);
                } else if (data.isViewRefundAfterSaleBtn()) {
                    afterSaleBtn.setText(R.string.mall_see_after_sale);
                    afterSaleBtn.setVisibility(View.VISIBLE);
                } else {
                    afterSaleBtn.setVisibility(View.GONE);
                }
                if (data.isHasComment()) {
                    evaluationBtn.setText(R.string.mall_immediate_evaluation);
                    evaluationBtn.setVisibility(View.VISIBLE);
                } else {
                    evaluationBtn.setVisibility(View.GONE);
                }
            } else {
                afterSaleBtn.setVisibility(View.GONE);
                // Outside type 0, getComment() is both the show condition (greater than 0) and the
                // value passed to the buyer-evaluation screen.
                if (data.getComment() > 0) {
                    evaluationBtn.setText(R.string.mall_view_comments);
                    evaluationBtn.setVisibility(View.VISIBLE);
                } else {
                    evaluationBtn.setVisibility(View.GONE);
                }
            }
            // The bar collapses when neither button is visible.
            boolean visible = afterSaleBtn.getVisibility() == View.VISIBLE
                    || evaluationBtn.getVisibility() == View.VISIBLE;

            buttonBarLl.setVisibility(visible ? View.VISIBLE : View.GONE);

            // Listeners are set only on visible buttons and cleared otherwise, so a recycled row
            // carries no handler from an earlier line.
            if (afterSaleBtn.getVisibility() == View.VISIBLE) {
                afterSaleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.isRefundAfterSaleBtn()) {
                            new SelectSalesAfterTypeDialog(context, mOrderInfo, data.getOrderDetailId()).showDialog();
                        } else if (data.isViewRefundAfterSaleBtn()) {
                            AfterSaleDetailActivity.start(context, data.getRefundAfterSaleId(), mType);
                        }
                    }
                });
            } else {
                afterSaleBtn.setOnClickListener(null);
            }

            if (evaluationBtn.getVisibility() == View.VISIBLE) {
                evaluationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mType == 0) {
                            // Falls back to order id 0 when no order was supplied.
                            long orderId = 0;
                            if (mOrderInfo != null) {
                                orderId = mOrderInfo.getOrderId();
                            }
                            OrderGoodsEvaluateActivity.start(context, orderId, data);
                        } else {
                            ActivityRouter.toBuyerEvaluationActivity(mType, data.getComment());
                        }
                    }
                });
            } else {
                evaluationBtn.setOnClickListener(null);
            }

            // Tapping anywhere else on the row opens the goods page by its shop goods id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetailActivity.start(context, data.getShopGoodsId());
                }
            });
        }
    }

    /**
     * Changes the mode only for rows bound afterwards; rows already on screen keep their buttons
     * until the adapter rebinds them.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * A null order is ignored, so the previous order stays in use.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            this.mOrderInfo = orderInfo;
        }
    }
}
