/*
 * Binds after-sale records to list rows and turns each record's flags into a row of action
 * buttons. The adapter is built with a fragment and an integer type. Type 0 uses the record's
 * cancel, delete, reapply, appeal and ship flags. Other types except 2 use
 * isShopOwnerRefundAfterSaleBtn with stages 1 to 3, and type 2 fills no text buttons. Taps are
 * passed, with the fragment and type, to OrderAfterSaleButtonManager, AfterSaleDetailActivity, a
 * chat screen or FillAfterSaleShipDialog. update and delete find records by refundAfterSaleId in
 * the list from getData and then redraw the whole list.
 */
package com.belvitro.mall.adapter.order;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.order.AfterSaleDetailActivity;
import com.belvitro.mall.dialog.FillAfterSaleShipDialog;
import com.belvitro.mall.manager.OrderAfterSaleButtonManager;

import java.util.List;

public class OrderAfterSaleAdapter extends BaseRecyclerAdapter<OrderAfterSaleInfo, OrderAfterSaleAdapter.ViewHolder> {

    /**
     * Fragment passed to each OrderAfterSaleButtonManager call and to FillAfterSaleShipDialog.
     */
    private BaseFragment mBaseFragment;
    /**
     * Row mode, fixed at construction: 0, 2 and any other value each pick a different button set
     * in loadData, and 0 versus the rest picks the click behaviour.
     */
    private int mType;
    /**
     * Corner radius for the goods image, converted from 4 dp to pixels once here rather than on
     * every bind.
     */
    private int mIconRadius;

    public OrderAfterSaleAdapter(BaseFragment baseFragment, int type, List<OrderAfterSaleInfo> list) {
        super(list);
        this.mBaseFragment = baseFragment;
        this.mType = type;

        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderAfterSaleInfo entity, int position) {
        holder.loadData(entity, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_after_sale));
    }

    public class ViewHolder extends BaseViewHolder {

        TextView serviceNumberTv;
        TextView typeTv;
        ImageView iconIv;
        TextView goodsNameTv;
        TextView specificationTv;
        TextView statusRemarkTv;
        LinearLayout buttonBarLl;
        Button oneBtn;
        Button twoBtn;
        Button appealBtn;
        Button fillInLogisticsBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            serviceNumberTv = itemView.findViewById(R.id.service_number_tv);
            typeTv = itemView.findViewById(R.id.type_tv);
            iconIv = itemView.findViewById(R.id.icon_iv);
            goodsNameTv = itemView.findViewById(R.id.goods_name_tv);
            specificationTv = itemView.findViewById(R.id.specification_tv);
            statusRemarkTv = itemView.findViewById(R.id.status_remark_tv);
            buttonBarLl = itemView.findViewById(R.id.button_bar_ll);
            oneBtn = itemView.findViewById(R.id.one_btn);
            twoBtn = itemView.findViewById(R.id.two_btn);
            appealBtn = itemView.findViewById(R.id.appeal_btn);
            fillInLogisticsBtn = itemView.findViewById(R.id.fill_in_logistics_btn);
        }

        /**
         * Fills one recycled row. Because holders are reused, both text buttons are emptied and
         * the logistics button is hidden first. Each branch then writes button text, and a
         * button's visibility is taken only from whether it ended up with text, so a button that
         * no branch touches stays hidden. A null record returns early and leaves the row as it was
         * last drawn.
         */
        public void loadData(final OrderAfterSaleInfo data, int position) {
            if (data == null) {
                return;
            }

            // Concatenating with an empty string turns the numeric id into text for setText.
            serviceNumberTv.setText(data.getRefundAfterSaleId() + "");
            typeTv.setText(data.getRefundAfterSaleTypeName());
            ImageLoader.loadCornerImage(context, data.getGoodsPicUrl(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            goodsNameTv.setText(data.getGoodsName());
            specificationTv.setText(data.getSpecifications());
            statusRemarkTv.setText(data.getRefundAfterSaleStatusRemark());

            oneBtn.setText("");
            twoBtn.setText("");
            fillInLogisticsBtn.setVisibility(View.GONE);
            Resources resources = context.getResources();
            if (mType == 0) {
                fillInLogisticsBtn.setVisibility(data.isAfterSaleShipBtn() ? View.VISIBLE : View.GONE);
                appealBtn.setVisibility(data.isAppealBtn() ? View.VISIBLE : View.GONE);
                // Cancel wins over delete: when both flags are true only the cancel label is
                // shown, and the twoBtn click handler checks in the same order.
                if (data.isCancelRefundAfterSaleBtn()) {
                    twoBtn.setText(R.string.mall_cancel_application);
                    // When the ship button is also showing, cancel gets the grey outline with dark
                    // text; otherwise it gets the solid red fill with white text.
                    twoBtn.setBackgroundResource(data.isAfterSaleShipBtn() ?
                            R.drawable.shape_stroke_999999_radius_18 : R.drawable.shape_solid_fc5052_radius_18);

                    twoBtn.setTextColor(resources.getColor(data.isAfterSaleShipBtn() ? R.color.color_333333 : R.color.white));
                } else if (data.isDelBtn()) {
                    oneBtn.setText(R.string.mall_delete_record);
                    // Reapply is only offered beside delete; without the reapply flag the row
                    // shows delete alone.
                    if (data.isReRefundAfterSaleBtn()) {
                        twoBtn.setText(R.string.mall_reapply);
                    }
                    if (twoBtn.getText().length() > 0) {
                        twoBtn.setBackgroundResource(R.drawable.shape_stroke_999999_radius_18);
                        twoBtn.setTextColor(resources.getColor(R.color.color_333333));
                    }
                }
            } else if (mType != 2) {
                // Stages are tried 1, then 2, then 3, and the first true one labels both buttons;
                // e.g. stage 2 gives the not-received and received pair. If none is true, both
                // buttons stay hidden.
                if (data.isShopOwnerRefundAfterSaleBtn(1)) {
                    oneBtn.setText(R.string.disagree);
                    twoBtn.setText(R.string.agree);
                } else if (data.isShopOwnerRefundAfterSaleBtn(2)) {
                    oneBtn.setText(R.string.no_received_return);
                    twoBtn.setText(R.string.received_return);
                } else if (data.isShopOwnerRefundAfterSaleBtn(3)) {
                    oneBtn.setText(R.string.refuse_refund);
                    twoBtn.setText(R.string.confirm_refund);
                }

                if (twoBtn.getText().length() > 0) {
                    twoBtn.setBackgroundResource(R.drawable.shape_solid_fc5052_radius_18);
                    twoBtn.setTextColor(resources.getColor(R.color.white));
                }
            }
            oneBtn.setVisibility(oneBtn.getText().length() > 0 ? View.VISIBLE : View.GONE);
            twoBtn.setVisibility(twoBtn.getText().length() > 0 ? View.VISIBLE : View.GONE);
            // The bar collapses only when all four buttons are gone, so a row with no actions
            // leaves no blank strip.
            boolean visible = oneBtn.getVisibility() == View.VISIBLE
                    || twoBtn.getVisibility() == View.VISIBLE || fillInLogisticsBtn.getVisibility() == View.VISIBLE
                    || appealBtn.getVisibility() == View.VISIBLE;

            buttonBarLl.setVisibility(visible ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AfterSaleDetailActivity.start(context, data, mType);
                }
            });

            // Listeners are replaced on every bind so they capture this row's record. For type 0 a
            // tap acts only when the delete flag is set; for every other type it always calls
            // disagree.
            oneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mType == 0) {
                        if (data.isDelBtn()) {
                            OrderAfterSaleButtonManager.deleteAfterSale(null, mBaseFragment, data);
                        }
                    } else {
                        OrderAfterSaleButtonManager.disagree(null, mBaseFragment, data);
                    }
                }
            });
            // Follows the label choice: for type 0 cancel is checked before reapply, and any other
            // type always calls agree.
            twoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mType == 0) {
                        if (data.isCancelRefundAfterSaleBtn()) {
                            OrderAfterSaleButtonManager.cancelRefundAfterSale(null, mBaseFragment, data);
                        } else if (data.isReRefundAfterSaleBtn()) {
                            OrderAfterSaleButtonManager.reapply(null, mBaseFragment, data);
                        }
                    } else {
                        OrderAfterSaleButtonManager.agree(null, mBaseFragment, data);
                    }
                }
            });

            // The appeal listener is cleared when the button is hidden, so a recycled row keeps no
            // handler from an earlier record.
            if (appealBtn.getVisibility() == View.VISIBLE) {
                appealBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A platform IM id of 0 or below means there is no chat target, and the
                        // tap does nothing.
                        long platformImId = ConfigManager.getInstance().getPlatformImId();
                        if (platformImId > 0) {
                            ActivityRouter.toChatActivity(platformImId);
                        }
                    }
                });
            } else {
                appealBtn.setOnClickListener(null);
            }

            // Unlike the appeal button, this listener is set even when the button is hidden. The
            // dialog gets the fragment, the record and null as its third argument.
            fillInLogisticsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new FillAfterSaleShipDialog(mBaseFragment, data, null).showDialog();
                }
            });
        }
    }

    /**
     * 更新
     */
    public boolean update(OrderAfterSaleInfo orderAfterSale) {
        // Replaces the first entry whose refundAfterSaleId equals the given record's and redraws
        // the whole list. Returns true only when a match was replaced; a null argument, a null or
        // empty list, no match or any exception caught below all give false.
        boolean success = false;
        if (orderAfterSale == null) {
            return success;
        }
        try {
            List<OrderAfterSaleInfo> data = getData();
            if (data == null || data.isEmpty()) {
                return success;
            }

            int adjustIndex = -1;
            OrderAfterSaleInfo entity;
            int length = data.size();
            // Null entries are skipped, and only the first match is used, so a duplicate id
            // further down is left as it is.
            for (int i = 0; i < length; i ++) {
                entity = data.get(i);
                if (entity != null && entity.getRefundAfterSaleId() == orderAfterSale.getRefundAfterSaleId()) {
                    adjustIndex = i;
                    break;
                }
            }
            if (adjustIndex >= 0) {
                data.set(adjustIndex, orderAfterSale);
                notifyDataSetChanged();
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 删除
     */
    public void delete(long refundAfterSaleId) {
        // Removes the first entry with the given id. It returns right after the removal, so the
        // loop never runs on with the stale length and shifted indexes; no match, an empty list or
        // a caught exception changes nothing.
        try {
            List<OrderAfterSaleInfo> data = getData();
            if (data == null || data.isEmpty()) {
                return;
            }
            OrderAfterSaleInfo entity;
            int length = data.size();
            for (int i = 0; i < length; i ++) {
                entity = data.get(i);
                if (entity != null && entity.getRefundAfterSaleId() == refundAfterSaleId) {
                    data.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
