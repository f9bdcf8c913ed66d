/*
 * Builds one list that puts the user's shared orders above a "recommended for you" goods feed.
 * Position 0 is always a single row that embeds its own RecyclerView of orders, fed from the list
 * given to setOrderList. Each later position shows one GoodsDetails from the base adapter's data,
 * shifted by one. The fragment, status, type and click listener passed to the constructor are
 * handed on to the inner OrderAdapter.
 */
package com.belvitro.mall.adapter.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BeSharedOrderAdapter extends BaseRecyclerAdapter<GoodsDetails, BeSharedOrderAdapter.BaseSharedViewHolder> {

    /**
     * Orders shown in the row at position 0; it stays null until setOrderList is called.
     */
    private List<OrderInfo> mOrderList;
    private int mStatus;
    private int mType;
    private BaseFragment mBaseFragment;
    private MyOnClickListener mListener;
    private int mIconRadius;

    public BeSharedOrderAdapter(BaseFragment fragment, List<GoodsDetails> data, int status, int type, MyOnClickListener<OrderInfo> listener) {
        super(data);
        this.mBaseFragment = fragment;
        // Corner radius for the goods images, 4dp converted to pixels once and reused for every
        // row.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
        this.mStatus = status;
        this.mType = type;
        this.mListener = listener;
    }

    @Override
    public void onHolder(BaseSharedViewHolder holder, GoodsDetails item, int position) {
        holder.loadData(item, position);
    }

    /**
     * Replaces the order list and refreshes every row, because the embedded order list only reads
     * mOrderList when position 0 is bound.
     */
    public void setOrderList(List<OrderInfo> list) {
        mOrderList = list;
        notifyDataSetChanged();
    }

    @Override
    public BaseSharedViewHolder onCreateHolder(int viewType) {
        // View type equals position, so 0 is the order row and any other value is a goods row.
        if (viewType == 0) {
            return new OrderViewHolder(getViewByRes(R.layout.mall_item_be_shared_order_list));
        } else {
            return new RecommendViewHolder(getViewByRes(R.layout.mall_item_recommend_for_you));
        }
    }

    @Override
    public void onBindViewHolder(BaseSharedViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            onHolder(holder, null, position);
        } else {
            onHolder(holder, getData().get(position - 1), position);
        }
    }

    @Override
    public int getItemCount() {
        List<GoodsDetails> goodsList = getData();
        return goodsList != null ? (goodsList.size() + 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class BaseSharedViewHolder extends BaseViewHolder {
        public BaseSharedViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Default does nothing; the two row types override it.
         */
        public void loadData(GoodsDetails goods, int position) {

        }
    }

    public class OrderViewHolder extends BaseSharedViewHolder {
        RecyclerView orderRv;
        LinearLayout noDataLl;
        OrderAdapter orderAdapter;

        public OrderViewHolder(View view) {
            super(view);
            orderRv = view.findViewById(R.id.order_rv);
            noDataLl = view.findViewById(R.id.no_data_ll);

            // Leaves a 4dp gap above and below each order in the inner list.
            int space = ScreenUtils.dp2px(context, 4);
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, space, 0, space);
            orderRv.addItemDecoration(itemDecoration);
            orderRv.setLayoutManager(new LinearLayoutManager(context));
            // The inner adapter starts with no data and is filled on each bind from mOrderList.
            orderAdapter = new OrderAdapter(mBaseFragment, null, mStatus, mType, mListener);
            orderRv.setAdapter(orderAdapter);
        }

        @Override
        public void loadData(GoodsDetails goods, int position) {
            orderAdapter.setData(mOrderList, false);
            // The empty view shows whenever the inner adapter reports no items after the data is
            // set, including when mOrderList was null.
            if (orderAdapter.getItemCount() == 0) {
                noDataLl.setVisibility(View.VISIBLE);
            } else {
                noDataLl.setVisibility(View.GONE);
            }

        }
    }

    public class RecommendViewHolder extends BaseSharedViewHolder {
        TextView nameTv;
        TextView priceTv;
        TextView priceTv2;
        TextView isFreeShipTv;
        ImageView img;
        View leftView;
        View rightView;

        public RecommendViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_goods_nameTv);
            img = view.findViewById(R.id.item_goods_img);
            priceTv = view.findViewById(R.id.item_goods_priceTv);
            priceTv2 = view.findViewById(R.id.item_goods_priceTv2);
            isFreeShipTv = view.findViewById(R.id.item_freeShipFlag);
            leftView = view.findViewById(R.id.left_view);
            rightView = view.findViewById(R.id.right_view);
        }

        @Override
        public void loadData(GoodsDetails data, int position) {
            if (data == null) return;
            // Uses the goods index rather than the raw position, so position 1 (index 0) shows the
            // left view and position 2 shows the right one, alternating down the list.
            if ((position - 1) % 2 == 0) {
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
            } else {
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.VISIBLE);
            }
            GoodsInfo resGoodsInfo = data.getResGoodsInfo();
            if (resGoodsInfo.isFreeShip()) {
                isFreeShipTv.setVisibility(View.VISIBLE);
            } else {
                isFreeShipTv.setVisibility(View.GONE);
            }
            List<String> list = resGoodsInfo.getWindowDisplayJson();
            // The image is only loaded when there is at least one display picture; otherwise the
            // image view is not changed on this bind.
            if (list != null && !list.isEmpty()) {
                String imgUrl = resGoodsInfo.getFirstWindowDisplayJson();
                // Only the top corners are rounded, with a gray placeholder.
                ImageLoader.loadCornerImage(context, imgUrl, img, R.drawable.bg_gray_8dp, mIconRadius, RoundedCornersTransformation.CornerType.TOP);
            }
            nameTv.setText(resGoodsInfo.getName());
            priceTv.setText(StringUtils.getMoney(resGoodsInfo.getFloorPrice()));

            // The listener captures this bind's data, so a tap opens the details of the goods
            // currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(context, data);
                }
            });
        }
    }
}
