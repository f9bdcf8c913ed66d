/*
 * Shows the user's addresses in a RecyclerView that runs in one of two modes. In select mode the
 * edit bar is hidden; otherwise each row can toggle its default flag or delete itself through
 * MineHttpHelper. The owner sets two pieces of shared state: the tracked default address, which is
 * cleared after another address is saved as default, and one position marked as not supported.
 * Each network call shows the host activity's loading indicator and dismisses it in both the
 * success and the error callback.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.AddressEditActivity;
import com.belvitro.mine.http.MineHttpHelper;

import java.util.List;

/**
 * 地址Adapter
 */
public class AddressAdapter extends BaseRecyclerAdapter<AddressInfo, AddressAdapter.ViewHolder> {

    /**
     * The address the adapter treats as the current default. A successful save of another address
     * as default clears this one and replaces it. It stays null until setDefalutAddressInfo is
     * called.
     */
    private AddressInfo mDefalutAddressInfo;
    private BaseActivity mBaseActivity;
    /**
     * True in select mode, which hides the per-row edit bar, so rows cannot be made default or
     * deleted from here.
     */
    private boolean mIsSelect;
    /**
     * The adapter position whose not-supported notice is shown. -1 matches no position, so no row
     * shows the notice until setNotSupportPosition is called, and only one row can be marked at a
     * time.
     */
    private int mNotSupportPosition = -1;

    public AddressAdapter(BaseActivity baseActivity, List<AddressInfo> data, boolean isSelect) {
        super(data);
        this.mBaseActivity = baseActivity;
        this.mIsSelect = isSelect;
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_address));
    }

    @Override
    public void onHolder(ViewHolder holder, AddressInfo data, int position) {
        holder.loadData(data, position);
    }

    /**
     * Nothing is notified here, so the change only appears when the affected rows are bound again.
     */
    public void setNotSupportPosition(int notSupportPosition) {
        this.mNotSupportPosition = notSupportPosition;
    }
    public void setDefalutAddressInfo(AddressInfo addressInfo) {
        this.mDefalutAddressInfo = addressInfo;
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;
        private TextView descTv;
        private TextView phoneTv;
        private TextView defaultFlag;
        private ImageView editImg;
        private LinearLayout contentLl;
        private LinearLayout editBarLl;
        private CheckBox defaultAddressCb;
        private TextView defaultAddressTv;
        private TextView deleteTv;
        private LinearLayout notSupportLl;

        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_addr_nameTv);
            descTv = view.findViewById(R.id.item_addr_descTv);
            defaultFlag = view.findViewById(R.id.item_addr_defaultFlag);
            phoneTv = view.findViewById(R.id.item_addr_phoneTv);
            editImg = view.findViewById(R.id.item_addr_editImg);
            notSupportLl = view.findViewById(R.id.not_support_ll);
            contentLl = view.findViewById(R.id.content_ll);
            editBarLl = view.findViewById(R.id.edit_bar_ll);
            defaultAddressCb = view.findViewById(R.id.default_address_cb);
            defaultAddressTv = view.findViewById(R.id.default_address_tv);
            deleteTv = view.findViewById(R.id.delete_tv);
        }

        public void loadData(AddressInfo data, int position) {
            nameTv.setText(data.getFirstName() + data.getLastName());
            phoneTv.setText(data.getPhone());
            if (data.isDefault()) {
                defaultFlag.setVisibility(View.VISIBLE);
            } else {
                defaultFlag.setVisibility(View.GONE);
            }
            descTv.setText(data.getAddress());
            // The background reflects whether ConfigManager reports delivery for the address's
            // tempId: bg_white_4dp when it does, the e4e4e4 solid shape otherwise.
            boolean hasDelivery = ConfigManager.getInstance().isHasDelivery(data.getTempId());
            contentLl.setBackgroundResource(hasDelivery ? R.drawable.bg_white_4dp :  R.drawable.shape_solid_e4e4e4_r4);
            notSupportLl.setVisibility(mNotSupportPosition == position ? View.VISIBLE : View.GONE);
            if (mIsSelect) {
                editBarLl.setVisibility(View.GONE);
            } else {
                editBarLl.setVisibility(View.VISIBLE);

                // detach the listener of a previous binding so restoring the state does not trigger a save
                defaultAddressCb.setOnCheckedChangeListener(null);
                defaultAddressCb.setChecked(data.isDefault());
                defaultAddressCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    defaultChange(data);
                });
                // Tapping the label sets the box to the opposite of the stored flag. That fires
                // the listener above and so runs defaultChange.
                defaultAddressTv.setOnClickListener(view -> defaultAddressCb.setChecked(!data.isDefault()));
                deleteTv.setOnClickListener(view -> deleteAddr(data));
            }

            // The edit icon stays active in both modes and opens AddressEditActivity with this
            // address.
            editImg.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    AddressEditActivity.start(context, data);
                }
            });
        }

        /**
         * Applies the checkbox state to the address before saving and remembers the old flag so an
         * error can restore it. On failure the flag is put back, and notifyDataSetChanged rebinds
         * every row, which resets each checkbox from isDefault. Example: a non-default address is
         * ticked, so setAsDefault runs; the save then fails, isOldDefault is false, setPurpose(0)
         * clears the flag again, and the box unticks on rebind.
         */
        private void defaultChange(AddressInfo data) {
            final boolean isOldDefault = data.isDefault();
            if (defaultAddressCb.isChecked()) {
                data.setAsDefault();
            } else {
                data.setPurpose(0);
            }
            mBaseActivity.showLoading();
            MineHttpHelper.getInstance().saveAddressInfo(data, new RxSubscriber<Void>() {
                @Override public void onSucc(Void t) {
                    mBaseActivity.dismissLoading();
                    // Only acts when this address has just become default and differs from the
                    // tracked one. Clearing a default leaves the tracked address unchanged.
                    if (mDefalutAddressInfo != data && data.isDefault()) {
                        if (null != mDefalutAddressInfo) {
                            mDefalutAddressInfo.setPurpose(0);
                        }
                        mDefalutAddressInfo = data;
                        notifyDataSetChanged();
                    }
                }

                @Override public void onErr(Throwable t) {
                    mBaseActivity.toast(t.getMessage());
                    mBaseActivity.dismissLoading();
                    if (isOldDefault) {
                        data.setAsDefault();
                    } else {
                        data.setPurpose(0);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        private void deleteAddr(AddressInfo data) {
            mBaseActivity.showLoading();
            MineHttpHelper.getInstance().deleteAddr(data.getId(), new RxSubscriber<Void>() {
                @Override public void onSucc(Void t) {
                    mBaseActivity.dismissLoading();
                    mBaseActivity.toast(R.string.delete_succ);
                    remove(data);
                }

                @Override public void onErr(Throwable t) {
                    mBaseActivity.toast(t.getMessage());
                    mBaseActivity.dismissLoading();
                }
            });
        }
    }
}
