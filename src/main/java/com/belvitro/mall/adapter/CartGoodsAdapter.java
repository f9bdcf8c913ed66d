/*
 * Binds shopping-cart entries to rows showing picture, name, price, spec label, a tick box and a
 * quantity control, and writes tick and quantity edits straight back into each CartItemGoosInfo.
 * The ViewHolder's loadData draws a plain row for an item with no goods details. Otherwise it
 * draws a full row whose tick is editable or locked according to off-shelf state, stock shortage
 * and the static CartAdapter.isManager flag. All edits reach the host through one
 * OnCartGoodsChangeListener, and each call on it is guarded against null. Listeners on the
 * recycled CheckBox and NumberView are cleared before their values are set, so binding a row never
 * reports a change.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.cart.CartItemGoosInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.NumberView;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

public class CartGoodsAdapter extends BaseRecyclerAdapter<CartItemGoosInfo, CartGoodsAdapter.ViewHolder> {

    /**
     * The single receiver for spec taps, tick changes and quantity changes; it may stay null, in
     * which case edits still update the data but nobody is told.
     */
    private OnCartGoodsChangeListener onGoodsCheckChangeListener;

    public CartGoodsAdapter(List<CartItemGoosInfo> list) {
        super(list);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_cart_goods));
    }

    /**
     * Writes the new tick state into the list item at the position captured when the row was
     * bound, then notifies the host, so the data list is already current when onGoodsCheckChanged
     * runs.
     */
    public void onCheckboxChanged(boolean checked, int position) {
        getData().get(position).setChecked(checked);
        if (null != onGoodsCheckChangeListener) {
            onGoodsCheckChangeListener.onGoodsCheckChanged();
        }
    }

    public void setOnCartGoodsChangeListener(OnCartGoodsChangeListener onGoodsCheckChangeListener) {
        this.onGoodsCheckChangeListener = onGoodsCheckChangeListener;
    }

    /**
     * The bind position is passed on so the tick listeners can later address the same list entry
     * through onCheckboxChanged.
     */
    @Override
    public void onHolder(CartGoodsAdapter.ViewHolder holder, CartItemGoosInfo t, int position) {
        holder.loadData(t, position);
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;
        private TextView nameTv;
        private TextView descTv;
        private TextView priceTv;
        private CheckBox goodsCheckBox;
        private NumberView numberView;
        private TextView offTv;
        private TextView lackingTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_cart_goodsNameTv);
            descTv = itemView.findViewById(R.id.item_cart_descTv);
            priceTv = itemView.findViewById(R.id.item_cart_priceTv);
            img = itemView.findViewById(R.id.item_cart_img);
            goodsCheckBox = itemView.findViewById(R.id.item_cart_goodsCheckBox);
            numberView = itemView.findViewById(R.id.item_cart_numView);
            offTv = itemView.findViewById(R.id.item_cart_offTv);
            lackingTv = itemView.findViewById(R.id.item_cart_lackingTv);
        }

        /**
         * An item without goods details gets a plain row: its price, picture, tick and quantity,
         * with no spec label, detail links or off-shelf/lacking marks.
         */
        public void loadData(final CartItemGoosInfo data, final int position) {
            GoodsDetails goodsDetails = data.getGoodsDetails();
            if (null == goodsDetails) {
                nameTv.setText("");
                priceTv.setText(StringUtils.getMoney(data.getPrice()));
                descTv.setVisibility(View.INVISIBLE);
                offTv.setVisibility(View.GONE);
                lackingTv.setVisibility(View.GONE);
                ImageLoader.loadCornerImage(context, data.getPicUrl(), img);
                descTv.setOnClickListener(null);
                img.setOnClickListener(null);
                nameTv.setOnClickListener(null);
                // Cleared before setChecked so the previous row's tick listener does not fire for
                // this item; in this branch no listener is added back, so taps on the tick never
                // reach the data.
                goodsCheckBox.setOnCheckedChangeListener(null);
                goodsCheckBox.setChecked(data.isChecked());
                // setNum runs the text watcher, so the previous row's listener is removed first.
                numberView.setOnNumberChangeListener(null);
                numberView.setNum(data.getNum());
                // In this branch a quantity edit only updates the item's count and notifies no
                // one.
                numberView.setOnNumberChangeListener(new NumberView.OnNumberChangeListener() {
                    @Override
                    public void onNumberChanged(int num) {
                        data.setNum(num);
                    }
                });
                return;
            }
            // When goods details exist, their GoodsInfo is read without a null check, so it must
            // be present.
            GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();

            nameTv.setText(goodsInfo.getName());
            priceTv.setText(StringUtils.getMoney(data.getPrice()));

            // setNum runs the text watcher, so the previous row's listener is removed first.
            numberView.setOnNumberChangeListener(null);
            numberView.setNum(data.getNum());
            // A quantity edit updates the item, then fires onGoodsCheckChanged only if the row is
            // ticked, then always fires onGoodsNumChanged with the stock id, shop goods id and new
            // count, in that order.
            numberView.setOnNumberChangeListener(new NumberView.OnNumberChangeListener() {
                @Override
                public void onNumberChanged(int num) {
                    data.setNum(num);
                    if (goodsCheckBox.isChecked()) {
                        if (null != onGoodsCheckChangeListener) {
                            onGoodsCheckChangeListener.onGoodsCheckChanged();
                        }
                    }
                    if (null != onGoodsCheckChangeListener) {
                        onGoodsCheckChangeListener.onGoodsNumChanged(data.getGoodsStockId(), data.getShopGoodsId(), num);
                    }
                }
            });

            // The item's own picture wins; the first window-display entry is used only when that
            // is empty and the list has at least one entry, so an empty picUrl with an empty list
            // still loads an empty path.
            String picture = data.getPicUrl();
            if (StringUtils.isEmpty(picture) && !goodsInfo.getWindowDisplayJson().isEmpty()) {
                picture = goodsInfo.getWindowDisplayJson().get(0);
            }

            // The spec label starts hidden each bind and is shown only if a stock with the same id
            // has non-empty specification values.
            descTv.setVisibility(View.INVISIBLE);
            for (GoodsSpecificationStock stock : goodsDetails.getResGoodsSpecificationStockList()) {
                if (data.getGoodsStockId() == stock.getGoodsStockId()) {
                    if (StringUtils.isNotEmpty(stock.getSpecificationValues())) {
                        descTv.setText(String.format(context.getString(R.string.mall_spec), stock.getSpecificationValues()));
                        descTv.setVisibility(View.VISIBLE);
                    }
                    // The search stops at the first stock whose id matches, even when that stock
                    // has no specification text, so the label then stays hidden.
                    break;
                }
            }
            ImageLoader.loadCornerImage(context, picture, img);
            // Tapping the spec label hands the host the stock id, the full goods details and the
            // count the item holds at tap time.
            descTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onGoodsCheckChangeListener) {
                        onGoodsCheckChangeListener.onGoodsStockClicked(data.getGoodsStockId(), goodsDetails, data.getNum());
                    }
                }
            });
            // The picture and the name both open the detail screen with the item's goods details.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, data.getGoodsDetails());
                }
            });
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, data.getGoodsDetails());
                }
            });

            // The listener is removed before the stored state is applied, so setChecked cannot
            // call onCheckboxChanged with this row's position.
            goodsCheckBox.setOnCheckedChangeListener(null);
            goodsCheckBox.setChecked(data.isChecked());
            // Off-shelf is checked before stock shortage, so an item that is both shows only the
            // off-shelf mark; either state greys the name.
            if (goodsInfo.isOffShelf()) {
                offTv.setVisibility(View.VISIBLE);
                lackingTv.setVisibility(View.GONE);
                // The shared static isManager flag decides whether an unavailable item can still
                // be ticked, for example to select it in that mode; otherwise the box shows the
                // stored state but cannot be touched.
                if (CartAdapter.isManager) {
                    goodsCheckBox.setFocusable(true);
                    goodsCheckBox.setClickable(true);
                    goodsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onCheckboxChanged(isChecked, position);
                        }
                    });
                } else {
                    goodsCheckBox.setOnCheckedChangeListener(null);
                    goodsCheckBox.setFocusable(false);
                    goodsCheckBox.setClickable(false);
                }
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.gray_light));
            } else if (data.isStockLacking()) {
                offTv.setVisibility(View.GONE);
                lackingTv.setVisibility(View.VISIBLE);
                if (CartAdapter.isManager) {
                    goodsCheckBox.setFocusable(true);
                    goodsCheckBox.setClickable(true);
                    goodsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            onCheckboxChanged(isChecked, position);
                        }
                    });
                } else {
                    goodsCheckBox.setOnCheckedChangeListener(null);
                    goodsCheckBox.setFocusable(false);
                    goodsCheckBox.setClickable(false);
                }
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.gray_light));
            } else {
                offTv.setVisibility(View.GONE);
                lackingTv.setVisibility(View.GONE);
                goodsCheckBox.setFocusable(true);
                goodsCheckBox.setClickable(true);
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.black));
                goodsCheckBox.setOnCheckedChangeListener(null);
                goodsCheckBox.setChecked(data.isChecked());
                goodsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onCheckboxChanged(isChecked, position);
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host; onGoodsCheckChanged carries no arguments, so the receiver has to
     * read tick states from the data list itself.
     */
    public interface OnCartGoodsChangeListener {
        void onGoodsStockClicked(long goodsStocksId, GoodsDetails goodsDetails, int num);

        void onGoodsCheckChanged();

        void onGoodsNumChanged(long goodsStocksId, long shopGoodsId, int num);
    }
}
