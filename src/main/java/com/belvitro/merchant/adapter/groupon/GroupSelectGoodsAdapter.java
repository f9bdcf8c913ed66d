/*
 * Lists goods a merchant can pick for a group-buy. A goods item whose shop goods id appears in the
 * participating list or in the awaiting-audit list of the participation info gets a grey outline,
 * a "participated" label and a toast on tap. Other goods open the activity editor with their
 * GoodsDetails. The participation info can arrive after the list and is checked again when a card
 * is clicked.
 */
package com.belvitro.merchant.adapter.groupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.groupon.GoodsParticipateGrouponInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ListUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.groupon.GroupActivitiesEditActivity;

import java.util.List;

/**
 * @description 选择参与拼团商品
 */
public class GroupSelectGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, GroupSelectGoodsAdapter.ViewHolder> {

	private int mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);

	/**
	 * Null until setParticipateInfo is called; while null, every goods item is treated as free to
	 * pick.
	 */
	private GoodsParticipateGrouponInfo mParticipateInfo;

	public GroupSelectGoodsAdapter(List<GoodsDetails> list) {
		super(list);
	}

	@Override
	public void onHolder(ViewHolder holder, GoodsDetails goodsDetails, int position) {
		holder.loadData(goodsDetails,position);
	}

	@Override
	public ViewHolder onCreateHolder(int viewType) {

		return new ViewHolder(getViewByRes(R.layout.merchant_item_group_select_goods));
	}

	public void setParticipateInfo(GoodsParticipateGrouponInfo participateInfo) {
		this.mParticipateInfo = participateInfo;

		// Redraws only when there are items to mark.
		if (getItemCount() > 0) {
			notifyDataSetChanged();
		}
	}

	public class ViewHolder extends BaseViewHolder {

		ImageView iconIv;
		TextView nameTv;
		TextView statusTv;
		TextView priceTv;

		public ViewHolder(View view) {
			super(view);
			iconIv = view.findViewById(R.id.icon_iv);
			nameTv = view.findViewById(R.id.name_tv);
			statusTv = view.findViewById(R.id.status_tv);
			priceTv = view.findViewById(R.id.price_tv);

		}

		public void loadData(GoodsDetails data, int position) {

			// Rows lacking goods info are left as previously bound.
			if (data == null || data.getResGoodsInfo() == null) {
				return;
			}

			GoodsInfo goodsInfo = data.getResGoodsInfo();

			ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
			nameTv.setText(goodsInfo.getName());

			// Both id lists lead to the same label and outline, so the user cannot tell the two
			// states apart here.
			boolean isParticipated = false;
			if (mParticipateInfo != null) {
				if (ListUtils.isContains(mParticipateInfo.getIngShopGoodsIds(), goodsInfo.getShopGoodsId())) {
					isParticipated = true;
					statusTv.setText(R.string.merchant_participated);
				} else if (ListUtils.isContains(mParticipateInfo.getWaitAuditShopGoodsIds(), goodsInfo.getShopGoodsId())) {
					isParticipated = true;
					statusTv.setText(R.string.merchant_participated);
				}
			}

			if (isParticipated) {
				itemView.setBackgroundResource(R.drawable.shape_stroke_cfcfcf_r8);
				statusTv.setVisibility(View.VISIBLE);
			} else {
				itemView.setBackgroundResource(R.drawable.bg_white_8dp);
				statusTv.setVisibility(View.GONE);
			}

			// The coin string directly followed by caclPrice of the floor price, without comma
			// grouping.
			priceTv.setText(context.getString(R.string.coin) + BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice()));

			itemView.setOnClickListener(v -> {

				// Checks the participation info held at click time, not at bind time.
				if (mParticipateInfo != null) {
					if (ListUtils.isContains(mParticipateInfo.getIngShopGoodsIds(), goodsInfo.getShopGoodsId())) {
						ToastUtil.showToast(R.string.merchant_goods_participating);
						return;
					} else if (ListUtils.isContains(mParticipateInfo.getWaitAuditShopGoodsIds(), goodsInfo.getShopGoodsId())) {
						ToastUtil.showToast(R.string.merchant_goods_participating);
						return;
					}
				}

				GroupActivitiesEditActivity.start(context, data);

			});
		}
	}
}
