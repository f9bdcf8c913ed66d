/*
 * Lists group-buy activities, one card each showing the activity's time span, the goods image,
 * name and struck-through floor price, and the group-buy price. Tapping a card opens the activity
 * editor with the activity's id.
 */
package com.belvitro.merchant.adapter.groupon;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.groupon.GoodsGrouponDetail;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.groupon.GroupActivitiesEditActivity;

import java.util.List;

/**
 * @description 拼团中商品
 */
public class GroupActivitiesAdapter extends BaseRecyclerAdapter<GoodsGrouponDetail, GroupActivitiesAdapter.ViewHolder> {

	/**
	 * Corner radius of 4dp converted to pixels once, when the adapter is built.
	 */
	private int mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);

	public GroupActivitiesAdapter(List<GoodsGrouponDetail> list) {
		super(list);
	}

	@Override
	public void onHolder(ViewHolder holder, GoodsGrouponDetail goodsGrouponDetail, int position) {
		holder.loadData(goodsGrouponDetail,position);
	}

	@Override
	public ViewHolder onCreateHolder(int viewType) {

		return new ViewHolder(getViewByRes(R.layout.merchant_item_group_activities));
	}

	public class ViewHolder extends BaseViewHolder {

		TextView timeTv;
		ImageView iconIv;
		TextView nameTv;
		TextView originalPriceTv;
		TextView priceTv;

		public ViewHolder(View view) {
			super(view);
			timeTv = view.findViewById(R.id.time_tv);
			iconIv = view.findViewById(R.id.icon_iv);
			nameTv = view.findViewById(R.id.name_tv);
			originalPriceTv = view.findViewById(R.id.original_price_tv);
			priceTv = view.findViewById(R.id.price_tv);

			// ORs in the strike-through flag so the paint's existing flags stay set.
			originalPriceTv.getPaint().setFlags(originalPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		public void loadData(GoodsGrouponDetail data, int position) {

			// The time, group price and click target all read getInfo(), so rows without it are
			// not bound.
			if (data == null || data.getInfo() == null) {
				return;
			}

			// Start and end are each formatted as "MM/dd HH:mm" and joined with a hyphen.
			timeTv.setText(DateUtils.timeTostring(data.getInfo().getStartTime(), "MM/dd HH:mm") + "-"
					+ DateUtils.timeTostring(data.getInfo().getEndTime(), "MM/dd HH:mm"));

			GoodsInfo goodsInfo = null;
			// Goods details are optional; image, name and original price are set only when the
			// nested goods info is present.
			if (data.getGoodsDetails() != null) {
				goodsInfo = data.getGoodsDetails().getResGoodsInfo();
			}

			if (goodsInfo != null) {
				ImageLoader.loadCornerImage(context, goodsInfo.getFirstWindowDisplayJson(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
				nameTv.setText(goodsInfo.getName());
				// The coin string, a space, then the comma-grouped value from caclPrice of the
				// goods floor price.
				originalPriceTv.setText(context.getString(R.string.coin) + " " + StringUtils.getPriceComma(BigDecimalUtil.caclPrice(goodsInfo.getFloorPrice())));
			}

			priceTv.setText(context.getString(R.string.coin) + " " + StringUtils.getPriceComma(BigDecimalUtil.caclPrice(data.getInfo().getFloorGroupPurchasePrice())));

			// Reads the activity id when the click happens, from the data bound here.
			itemView.setOnClickListener(v -> {
				GroupActivitiesEditActivity.start(context, data.getInfo().getId());
			});
		}
	}
}
