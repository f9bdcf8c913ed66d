/*
 * Turns goods records into selectable rows with an image, name, a ¥ price, a commission
 * percentage, the chosen specification and a radio. Two maps keyed by adapter position drive the
 * row state. setIdList gives the chosen stock id per position, and setCheckList gives the selected
 * flag per position. The row widgets never change these maps themselves. Taps are only reported to
 * OnSelectChangeListener, so what a row shows changes only when new maps are passed in and the
 * rows are redrawn.
 */
package com.example.anchor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SelectGoodsTwoAdapter extends BaseRecyclerAdapter<GoodsDetails, SelectGoodsTwoAdapter.ViewHolder> {

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private List<Long> mMyShareGoodsIdList;
    private int mIconRadius;
    /**
     * Position to chosen stock id, read on every bind. Entries follow positions, not records, so
     * they stay attached to a position if the list order changes.
     */
    private Map<Integer, Long> mDecMap;
    /**
     * Position to selected flag. While this is null every radio shows unselected.
     */
    private Map<Integer, Boolean> mSelectMap;

    /**
     * onStockClicked and onCheckSelectChanged are fired from the row views below with the position
     * captured at bind time.
     */
    public interface OnSelectChangeListener {
        void onCheckSelectChanged(int position, boolean isSelect);

        void onStockClicked(int position, long stockId, GoodsDetails data, int currentNum);

        void onNumChanged(long stockId, long num, long oldnum, int position);
    }

    private OnSelectChangeListener onSelectChangeListener;

    public SelectGoodsTwoAdapter(BaseActivity baseActivity, List<GoodsDetails> data) {
        super(data);
        mBaseActivity = baseActivity;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    public SelectGoodsTwoAdapter(BaseFragment baseFragment, List<GoodsDetails> data) {
        super(data);
        mBaseFragment = baseFragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_goods_select));
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView priceTv;
        ImageView radio;
        TextView tv_guige, tv_edit, tv_no_dec;
        LinearLayout ll_dec;
        TextView pricePercentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            tv_guige = itemView.findViewById(R.id.tv_guige);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_no_dec = itemView.findViewById(R.id.tv_no_dec);
            ll_dec = itemView.findViewById(R.id.ll_dec);
            radio = itemView.findViewById(R.id.radio);
            pricePercentTv = itemView.findViewById(R.id.join_get_price_tv);
        }

        public void loadData(GoodsDetails data, int position) {
            if (data == null || data.getResGoodsInfo() == null) {
                return;
            }
            GoodsInfo goodsInfo = data.getResGoodsInfo();

            ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv,
                    R.drawable.bg_gray_4dp, mIconRadius);
            nameTv.setText(goodsInfo.getName());
            // Unlike the joined-goods rows, the price gets a ¥ prefix and the commission is plain
            // text without a label or span styling.
            priceTv.setText("¥" + BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));
            double sub = BigDecimalUtil.sub(1.0, goodsInfo.getOtherSaledPriceRate());
            pricePercentTv.setText(BigDecimalUtil.mul(sub, 100.0) + "%");

            // Resets to the no-specification state before searching, so a recycled row never keeps
            // an earlier row's specification.
            tv_guige.setVisibility(View.GONE);
            ll_dec.setVisibility(View.GONE);
            tv_no_dec.setVisibility(View.VISIBLE);

            List<GoodsSpecificationStock> stockList = data.getResGoodsSpecificationStockList();
            // Linear search for the stock whose id equals this position's chosen id. A position
            // with no entry yields null, which matches no stock that has an id, so the row stays
            // in the reset state.
            for (GoodsSpecificationStock goodsSpecificationStock : stockList) {
                if (Objects.equals(mDecMap.get(position), goodsSpecificationStock.getGoodsStockId())) {
                    // A match with empty specification text still ends the search but leaves the
                    // reset state showing.
                    if (StringUtils.isNotEmpty(goodsSpecificationStock.getSpecificationValues())) {
                        tv_guige.setText(goodsSpecificationStock.getSpecificationValues());
                        tv_guige.setVisibility(View.VISIBLE);
                        ll_dec.setVisibility(View.VISIBLE);
                        tv_no_dec.setVisibility(View.GONE);
                    }
                    // Stock ids are compared one at a time, so only the first match is used.
                    break;
                }
            }
            // The flag comes from the map as of the last setCheckList call.
            if (mSelectMap == null) {
                radio.setSelected(false);
            } else
                radio.setSelected(mSelectMap.get(position));
            // The placeholder and the edit link report identical arguments: this position, stock
            // id 0, the record and count 0.
            tv_no_dec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectChangeListener != null)
                        onSelectChangeListener.onStockClicked(position, 0l, data, 0);
                }
            });
            tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectChangeListener != null)
                        onSelectChangeListener.onStockClicked(position, 0l, data, 0);
                }
            });
            // Reports the inverse of the current flag, treating a null map or a missing entry as
            // false. A selected row reports false and a row without an entry reports true. The
            // radio itself is not toggled here.
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectChangeListener != null)
                        onSelectChangeListener.onCheckSelectChanged(position,
                                !(mSelectMap != null && Boolean.TRUE.equals(mSelectMap.get(position))));
                }
            });
        }
    }

    /**
     * Keeps the caller's map as given. Without isRefresh, new specifications appear only as rows
     * are rebound.
     */
    public void setIdList(Map<Integer, Long> mDecMap, boolean isRefresh) {
        this.mDecMap = mDecMap;
        if (isRefresh) {
            notifyDataSetChanged();
        }

    }

    /**
     * Same contract as setIdList, but for the selection flags.
     */
    public void setCheckList(Map<Integer, Boolean> mSelectMap, boolean isRefresh) {
        this.mSelectMap = mSelectMap;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectGoodsListener) {
        this.onSelectChangeListener = onSelectGoodsListener;
    }
}
