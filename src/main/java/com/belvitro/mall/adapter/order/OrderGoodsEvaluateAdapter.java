/*
 * Collects a buyer's review for each goods line of an order: three star ratings, text, pictures
 * and an anonymous toggle. Each line's input lives in an OrderGoodsEvaluateReq kept in mMap under
 * the line's order detail id and created the first time that line is bound, so values survive
 * rebinding. Every holder adds a picture-grid fragment into its own container through the given
 * FragmentManager, and the request keeps a reference to that fragment. getContent hands out the
 * live map for submission.
 */
package com.belvitro.mall.adapter.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderGoodsEvaluateReq;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.base.widget.picture.GridImageThreeFragment;
import com.belvitro.mall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGoodsEvaluateAdapter extends BaseRecyclerAdapter<OrderGoodsDetail, OrderGoodsEvaluateAdapter.ViewHolder> {
    /**
     * Order detail id to that line's review; only lines bound at least once have an entry, so rows
     * never scrolled into view are absent from getContent.
     */
    private Map<Long, OrderGoodsEvaluateReq> mMap = new HashMap<>();
    private int mIconRadius;
    private FragmentManager mFragmentManager;

    public OrderGoodsEvaluateAdapter(FragmentManager fragmentManager, List<OrderGoodsDetail> list) {
        super(list);
        mFragmentManager = fragmentManager;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, OrderGoodsDetail orderGoodsDetail, int position) {
        holder.loadData(orderGoodsDetail, position);
    }

    /**
     * One view type per row, so a holder, and the picture fragment it holds, only ever shows one
     * item and never takes another item's pictures.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order_goods_evaluate));
    }

    /**
     * Returns the map itself, so edits made after the call show up in it.
     */
    public Map<Long, OrderGoodsEvaluateReq> getContent() {
        return mMap;
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView iconIv;
        TextView goodsNameTv;
        TextView specificationTv;
        RatingBar goodsScoreRb;
        RatingBar deliveryScoreRb;
        RatingBar customerServiceScoreRb;
        EditText evaluateContentEt;
        FrameLayout evaluatePictureFl;
        GridImageThreeFragment evaluatePictureFragment;
        LinearLayout anonymousLl;
        ImageView anonymousIv;

        TextWatcher contentTw;


        public ViewHolder(View view) {
            super(view);
            iconIv = view.findViewById(R.id.icon_iv);
            goodsNameTv = view.findViewById(R.id.goods_name_tv);
            specificationTv = view.findViewById(R.id.specification_tv);
            goodsScoreRb = view.findViewById(R.id.goods_score_rb);
            deliveryScoreRb = view.findViewById(R.id.delivery_score_rb);
            customerServiceScoreRb = view.findViewById(R.id.customer_service_score_rb);
            evaluateContentEt = view.findViewById(R.id.evaluate_content_et);
            evaluatePictureFl = view.findViewById(R.id.evaluate_picture_fl);
            anonymousLl = view.findViewById(R.id.anonymous_ll);
            anonymousIv = view.findViewById(R.id.anonymous_iv);

            // A fresh id per container lets the fragment transaction target this holder's
            // container rather than the first view carrying the layout id.
            evaluatePictureFl.setId(View.generateViewId());
            // With no FragmentManager the holder has no picture fragment and the request stores
            // null.
            if (mFragmentManager != null) {
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                evaluatePictureFragment = GridImageThreeFragment.newInstance(9, 3, false);
                // commit() schedules the transaction, so the fragment is not attached yet when the
                // constructor returns.
                transaction.replace(evaluatePictureFl.getId(), evaluatePictureFragment).commit();
            }
        }

        public void loadData(OrderGoodsDetail orderGoodsDetail, int pos) {
            if (orderGoodsDetail == null) {
                return;
            }
            // A stored request brings back the stars, text and anonymous flag when the row is
            // rebound; a new one starts anonymous.
            OrderGoodsEvaluateReq req = mMap.get(orderGoodsDetail.getOrderDetailId());
            if (req == null) {
                req = new OrderGoodsEvaluateReq();
                req.setShopGoodsId(orderGoodsDetail.getShopGoodsId());
                req.setOrderDetailId(orderGoodsDetail.getOrderDetailId());
                req.setHideNameComment(true);
                // The request keeps the picture fragment of the holder that binds it; that holder
                // shows only this row.
                req.setEvaluatePictureFragment(evaluatePictureFragment);
                mMap.put(orderGoodsDetail.getOrderDetailId(), req);
            }
            ImageLoader.loadCornerImage(context, orderGoodsDetail.getPicUrl(), iconIv,
                    R.drawable.bg_gray_4dp, mIconRadius);
            goodsNameTv.setText(orderGoodsDetail.getGoodsName());
            specificationTv.setText(orderGoodsDetail.getSpecifications());
            anonymousIv.setImageResource(req.isHideNameComment() ? R.mipmap.checkbox : R.mipmap.checkbox_);
            // Every listener below writes straight into this request, so the map is current
            // without any save step.
            OrderGoodsEvaluateReq finalReq = req;
            goodsScoreRb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
                @Override
                public void OnStarChanged(float starCount, int clickCount) {
                    // The int cast truncates fractional stars, e.g. 3.5 is stored as 3.
                    finalReq.setGoodsStar((int)starCount);
                }
            });
            deliveryScoreRb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
                @Override
                public void OnStarChanged(float starCount, int clickCount) {
                    finalReq.setLogisticsStar((int)starCount);
                }
            });
            customerServiceScoreRb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
                @Override
                public void OnStarChanged(float starCount, int clickCount) {
                    finalReq.setCustomerStar((int)starCount);
                }
            });
            // Redrawn from the stored request after the listeners point at it.
            goodsScoreRb.setSelectedNumber(finalReq.getGoodsStar());
            deliveryScoreRb.setSelectedNumber(finalReq.getLogisticsStar());
            customerServiceScoreRb.setSelectedNumber(finalReq.getCustomerStar());
            // The previous watcher comes off before setText, so writing the stored text back does
            // not run it.
            if (contentTw != null) {
                evaluateContentEt.removeTextChangedListener(contentTw);
            }
            evaluateContentEt.setText(finalReq.getContent());
            contentTw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text is stored trimmed, e.g. "  good " becomes "good".
                    finalReq.setContent(s.toString().trim());
                }
            };
            evaluateContentEt.addTextChangedListener(contentTw);
            anonymousLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the flag and redraws the checkbox from the flag.
                    finalReq.setHideNameComment(!finalReq.isHideNameComment());
                    anonymousIv.setImageResource(finalReq.isHideNameComment() ? R.mipmap.checkbox : R.mipmap.checkbox_);
                }
            });
        }
    }
}
