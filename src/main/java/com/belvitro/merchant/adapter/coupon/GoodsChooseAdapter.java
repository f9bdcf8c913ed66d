/*
 * Shows a list of goods, each with a checkbox, and keeps a list of the goods that are checked. The
 * checked list comes from the constructor, and entries are matched by goods id, not by object.
 * loadData sets each checkbox from that list without firing its listener, then attaches a listener
 * that adds or removes the row's goods through updateSelectedList. Every change passes the updated
 * list to the goodsChooseChangeListener, and getSelectedList returns the same list.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.merchant.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsChooseAdapter extends BaseRecyclerAdapter<GoodsDetails, GoodsChooseAdapter.ViewHolder> {

    /**
     * The caller's list is kept as a reference, so changes made here show up in the caller's list.
     * It may be null until the first checkbox change creates it.
     */
    private List<GoodsDetails> selectedList;
    private GoodsChooseChangeListener goodsChooseChangeListener;

    public GoodsChooseAdapter(List<GoodsDetails> list, List<GoodsDetails> selectedList) {
        super(list);
        this.selectedList = selectedList;
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_choose));
    }

    /**
     * Returns null if no list was passed in and no checkbox has changed yet.
     */
    public List<GoodsDetails> getSelectedList() {
        return selectedList;
    }

    public class ViewHolder extends BaseViewHolder {

        private View itemView;
        private ImageView img;
        private TextView nameTv;
        private TextView priceTv;
        private TextView stockTv;//剩余
        private View cbView;
        private CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = (ImageView) itemView.findViewById(R.id.choose_goods_coverImg);
            nameTv = (TextView) itemView.findViewById(R.id.choose_goods_nameTv);
            priceTv = (TextView) itemView.findViewById(R.id.choose_goods_priceTv);
            stockTv = (TextView) itemView.findViewById(R.id.choose_goods_stockTv);
            cbView = itemView.findViewById(R.id.choose_goods_cbView);
            cb = (CheckBox) itemView.findViewById(R.id.choose_goods_cb);
        }

        public void loadData(final GoodsDetails data) {
            // All displayed fields come from the nested goods info, not from the details object
            // itself.
            final GoodsInfo goodsInfo = data.getResGoodsInfo();

            stockTv.setText(goodsInfo.getStockNum() + "");
            // Only the first display image is used. With an empty list the image view is cleared.
            if (!goodsInfo.getWindowDisplayJson().isEmpty()) {
                ImageLoader.loadCornerTopImage(context, (String) goodsInfo.getWindowDisplayJson().get(0), img);
            } else {
                img.setImageDrawable(null);
            }

            nameTv.setText(goodsInfo.getName());
            // The floor price is formatted as money through StringUtils.getMoney.
            priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));

            // Tapping the row, but not the checkbox, opens the goods detail screen for this item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityRouter.toGoodsDetailActivity(data);
                }
            });

            // The old listener is removed before setChecked, because setting the checked state by
            // code would otherwise call updateSelectedList, adding a duplicate entry or removing
            // one.
            cb.setOnCheckedChangeListener(null);
            if (isSelected(data)) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            // The flag is inverted because updateSelectedList takes "unselected": checking a box
            // passes false, which adds the item, and unchecking passes true, which removes it.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    updateSelectedList(data, !selected);
                }
            });
        }
    }

    /**
     * Linear scan comparing goods ids; a null list means nothing is selected.
     */
    private boolean isSelected(GoodsDetails data) {
        if (selectedList == null)
            return false;

        for (GoodsDetails details : selectedList) {
            if (details.getResGoodsInfo().getGoodsId() == data.getResGoodsInfo().getGoodsId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the list if it is null, then adds or removes the item and always notifies the
     * listener with the whole list afterward.
     */
    private void updateSelectedList(GoodsDetails data, boolean unselected) {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }

        // Removal drops only the first entry with a matching goods id and does nothing if there is
        // none. Adding does not check whether the item is already in the list.
        if (unselected) {
            //去掉本地的
            int delIndex = -1;
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).getResGoodsInfo().getGoodsId() == data.getResGoodsInfo().getGoodsId()) {
                    delIndex = i;
                    break;
                }
            }
            if (delIndex != -1) {
                selectedList.remove(delIndex);
            }
        } else {
            //加入本地
            selectedList.add(data);
        }

        // The listener gets the same list instance that getSelectedList returns.
        if (goodsChooseChangeListener != null)
            goodsChooseChangeListener.onChooseChanged(selectedList);
    }

    public interface GoodsChooseChangeListener {
        void onChooseChanged(List<GoodsDetails> selectedList);
    }

    public void setGoodsChooseChangeListener(GoodsChooseChangeListener goodsChooseChangeListener) {
        this.goodsChooseChangeListener = goodsChooseChangeListener;
    }
}
