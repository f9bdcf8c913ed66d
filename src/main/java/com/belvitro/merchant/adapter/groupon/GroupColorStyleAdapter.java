/*
 * Lists a group-buy goods item's specifications with their activity price and original price. In
 * edit mode, tapping the price text swaps it for an input box; each keystroke is clamped to two
 * decimals and stored on the row's TempGrouponSpecification, and finishing the input swaps back,
 * refreshes the text and reports the row to the listener. setIsEdit must be called before holders
 * are created, because the constructor reads mIsEdit to enable the input while loadData reads it
 * again at each bind.
 */
package com.belvitro.merchant.adapter.groupon;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.groupon.GoodsGrouponInfo;
import com.belvitro.base.model.groupon.TempGrouponSpecification;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.TextUtil;
import com.belvitro.base.widget.CustomEditText;
import com.belvitro.merchant.R;

import java.util.List;

/**
 * @description 拼团 商品详情 颜色
 */
public class GroupColorStyleAdapter extends BaseRecyclerAdapter<TempGrouponSpecification, GroupColorStyleAdapter.ViewHolder> {

	/**
	 * Told about a row after its price has been edited, with R.id.activity_price_et as the id.
	 */
	private MyOnClickListener<TempGrouponSpecification> mListener;

	private GoodsGrouponInfo mGoodsGrouponInfo;

	private boolean mIsEdit;//是否可编辑

	public void setIsEdit(boolean isEdit) {
		this.mIsEdit = isEdit;
	}

	public GroupColorStyleAdapter(List<TempGrouponSpecification> list, MyOnClickListener<TempGrouponSpecification> listener) {
		super(list);
		mListener = listener;
	}

	@Override
	public void onHolder(ViewHolder holder, TempGrouponSpecification tempGrouponSpecification, int position) {
		holder.loadData(tempGrouponSpecification, position);
	}

	@Override
	public ViewHolder onCreateHolder(int viewType) {

		return new ViewHolder(getViewByRes(R.layout.merchant_item_group_color_style));
	}

	public void setGoodsGrouponInfo(GoodsGrouponInfo info) {
		this.mGoodsGrouponInfo = info;
	}


	public class ViewHolder extends BaseViewHolder {

		TextView colorStyleTv;
		TextView activityPriceTv;
		CustomEditText activityPriceEt;
		TextView originalPriceTv;
		View lineView;

		TextWatcher activityPriceWatcher;

		String coin;

		public ViewHolder(View view) {
			super(view);
			colorStyleTv = view.findViewById(R.id.color_style_tv);
			activityPriceTv = view.findViewById(R.id.activity_price_tv);
			activityPriceEt = view.findViewById(R.id.activity_price_et);
			originalPriceTv = view.findViewById(R.id.original_price_tv);
			lineView = view.findViewById(R.id.line_view);

			// Read once per holder, so a later setIsEdit does not change the enabled state of
			// holders already created.
			activityPriceEt.setEnabled(mIsEdit);

			coin = context.getString(R.string.coin);

		}

		public void loadData(TempGrouponSpecification data, int position) {

			if (data == null) {
				return;
			}

			colorStyleTv.setText(data.getName());
			// An empty temporary price shows blank; otherwise the coin string is joined directly
			// to the comma-grouped price.
			activityPriceTv.setText(TextUtils.isEmpty(data.getTempGrouponPrice()) ? "" : coin + StringUtils.getPriceComma(data.getTempGrouponPrice()));
			// Detached before setText, or setting this row's text would write into the data bound
			// last time.
			activityPriceEt.removeTextChangedListener(activityPriceWatcher);
			activityPriceEt.setText(data.getTempGrouponPrice());
			originalPriceTv.setText(BigDecimalUtil.caclPrice(data.getPrice()));
			// Hides the divider on the last row only.
			lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

			if (mIsEdit) {

				// Watchers are attached only in edit mode, so in view mode setText never reaches
				// the data.
				activityPriceWatcher = addTextWatcher(data, activityPriceEt, activityPriceWatcher);

				// Swaps the label for the input, focuses it with the cursor at the end, and opens
				// the keyboard.
				activityPriceTv.setOnClickListener(v -> {
					activityPriceEt.setVisibility(View.VISIBLE);
					activityPriceTv.setVisibility(View.GONE);

					activityPriceEt.requestFocus();
					activityPriceEt.setSelection(activityPriceEt.getText().length());
					SoftInputUtil.showSoftKeyboard(context, activityPriceEt);
				});

				activityPriceEt.setOnEditorActionListener((v, actionId, event) -> {

					// Both action codes end the edit the same way, but the keyboard is hidden only
					// for IME_ACTION_DONE.
					if (actionId == -111 || actionId == EditorInfo.IME_ACTION_DONE) {
						activityPriceTv.setText(TextUtils.isEmpty(data.getTempGrouponPrice()) ? "" : coin + StringUtils.getPriceComma(data.getTempGrouponPrice()));
						activityPriceTv.setVisibility(View.VISIBLE);
						activityPriceEt.setVisibility(View.GONE);
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							SoftInputUtil.hideSoftKeyboard(context, activityPriceEt);
						}

						if (mListener != null) {
							mListener.onClick(R.id.activity_price_et, data);
						}

						// Returning true consumes the action; any other action code falls through
						// to the default handling.
						return true;
					}

					return false;
				});
			}
		}

		private TextWatcher addTextWatcher(TempGrouponSpecification data, EditText et, TextWatcher textWatcher) {

			if (textWatcher != null) {
				et.removeTextChangedListener(textWatcher);
			}

			TextWatcher textWatcher2 = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// Clamps to two decimals first, so the stored value is the clamped, trimmed
					// text.
					TextUtil.checkTwoDecimal(et);
					String value = et.getText().toString().trim();
					data.setTempGrouponPrice(value);
				}
			};

			et.addTextChangedListener(textWatcher2);

			return textWatcher2;
		}


	}
}
