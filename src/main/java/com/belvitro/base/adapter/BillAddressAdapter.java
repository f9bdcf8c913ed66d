/*
 * Lists billing addresses and, outside selection mode, lets the user set the default address or
 * delete one through MallHttpHelper. Each ViewHolder binds one AddressInfo. defaultChange and
 * deleteAddr show the BaseActivity's loading indicator, send the request and update the shared
 * list state when the result comes back. mDefalutAddressInfo tracks which address holds the
 * default flag, so a successful change can clear the previous default.
 */
package com.belvitro.base.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.activity.BillAddressEditActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AddressInfo;

import java.util.List;

public class BillAddressAdapter extends BaseRecyclerAdapter<AddressInfo, BillAddressAdapter.ViewHolder> {
    // 地址是否支持
    private int mNotSupportPosition = -1;

    private BaseActivity mBaseActivity;

    /**
     * True when the list is used to pick an address; the edit bar with its default and delete
     * controls is then hidden.
     */
    private boolean mIsSelect;

    /**
     * The current default address. defaultChange compares it by reference, so it must be the same
     * object that the list holds.
     */
    private AddressInfo mDefalutAddressInfo;

    public BillAddressAdapter(BaseActivity baseActivity, List<AddressInfo> list, boolean isSelect) {
        super(list);
        mBaseActivity = baseActivity;
        mIsSelect = isSelect;
    }

    @Override
    public void onHolder(ViewHolder holder, AddressInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_billaddress));
    }

    public void setNotSupportPosition(int notSupportPosition) {
        mNotSupportPosition = notSupportPosition;
    }

    public void setDefalutAddressInfo(AddressInfo defalutAddressInfo) {
        mDefalutAddressInfo = defalutAddressInfo;
    }

    public class ViewHolder extends BaseViewHolder{
        private TextView nameTv;
        private TextView descTv;
        private TextView phoneTv;
        private ImageView editImg;
        private TextView defaultFlag;
        private LinearLayout notSupportLl;
        private LinearLayout contentLl;
        private LinearLayout editBarLl;

        private TextView defaultAddressTv;
        private CheckBox defaultAddressCb;
        private TextView deleteTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_addr_nameTv);
            descTv = itemView.findViewById(R.id.item_addr_descTv);
            defaultFlag = itemView.findViewById(R.id.item_addr_defaultFlag);
            phoneTv = itemView.findViewById(R.id.item_addr_phoneTv);
            editImg = itemView.findViewById(R.id.item_addr_editImg);
            notSupportLl = itemView.findViewById(R.id.not_support_ll);
            contentLl = itemView.findViewById(R.id.content_ll);
            editBarLl = itemView.findViewById(R.id.edit_bar_ll);
            defaultAddressCb = itemView.findViewById(R.id.default_address_cb);
            defaultAddressTv = itemView.findViewById(R.id.default_address_tv);
            deleteTv = itemView.findViewById(R.id.delete_tv);
        }

        public void loadData(final AddressInfo data, int position){
            // First and last names are joined with no separator.
            nameTv.setText(data.getFirstName() + data.getLastName());
            phoneTv.setText(data.getPhone());

            if (data.isHasDefault()) {
                defaultFlag.setVisibility(View.VISIBLE);
            } else {
                defaultFlag.setVisibility(View.GONE);
            }

            descTv.setText(data.getProvince() + data.getCity() + data.getArea());

            if (mIsSelect) {
                editBarLl.setVisibility(View.GONE);
            } else {
                editBarLl.setVisibility(View.VISIBLE);
                // The listener is cleared before the state is set, so binding a recycled row does
                // not fire defaultChange and send a request.
                defaultAddressCb.setOnCheckedChangeListener(null);
                defaultAddressCb.setChecked(data.isDefault());
                defaultAddressCb.setOnCheckedChangeListener((buttonView, isChecked) -> defaultChange(data));

                // Tapping the label toggles the checkbox, which fires the listener above.
                defaultAddressTv.setOnClickListener(v -> defaultAddressCb.setChecked(!data.isDefault()));


                deleteTv.setOnClickListener(v -> deleteAddr(data));
            }

            editImg.setOnClickListener(v -> BillAddressEditActivity.start(context, data));

        }

        private void defaultChange(AddressInfo data) {
            // The previous flag is kept so that a failed request can restore it.
            boolean isOldDefault = data.isHasDefault();
            data.setHasDefault(defaultAddressCb.isChecked());
            mBaseActivity.showLoading();
            MallHttpHelper.getInstance().saveBillAddressInfo(data, new RxSubscriber<Void>() {
                @Override
                public void onSucc(Void aVoid) {

                    mBaseActivity.dismissLoading();
                    // Only a change that makes a different address the default clears the old
                    // default's flag and redraws. Unchecking the current default just saves.
                    if (mDefalutAddressInfo != data && data.isHasDefault()) {
                        if (mDefalutAddressInfo != null) {
                            mDefalutAddressInfo.setHasDefault(false);
                        }
                        mDefalutAddressInfo = data;
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onErr(Throwable e) {
                    mBaseActivity.toast(e.getMessage());
                    mBaseActivity.dismissLoading();
                    // Restoring the flag and redrawing puts the checkbox back to the saved state.
                    data.setHasDefault(isOldDefault);
                    notifyDataSetChanged();
                }
            });
        }

        private void deleteAddr(AddressInfo data) {
            mBaseActivity.showLoading();
            MallHttpHelper.getInstance().deleteBillAddr(data.getId(), new RxSubscriber<Void>() {
                @Override
                public void onSucc(Void aVoid) {
                    mBaseActivity.dismissLoading();
                    mBaseActivity.toast(R.string.delete_succ);
                    // The address leaves the list only after the server confirms the delete; on an
                    // error it stays.
                    remove(data);
                }

                @Override
                public void onErr(Throwable e) {
                    mBaseActivity.toast(e.getMessage());
                    mBaseActivity.dismissLoading();
                }
            });
        }
    }
}
