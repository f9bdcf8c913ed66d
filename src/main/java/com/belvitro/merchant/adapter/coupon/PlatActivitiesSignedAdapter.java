/*
 * Binds platform activity entries into rows. Each row shows a picture, a name and a remark, plus a
 * nested vertical list of that activity's coupons drawn by PlatCouponAdapter. The exit and edit
 * labels in each row pass the bound entry to one SignedActivitiesListener held by the adapter. The
 * listener is read when the click happens, not when the row is bound, so
 * setSignedActivitiesListener takes effect whether it is called before or after rows appear.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.merchant.R;

import java.util.List;

public class PlatActivitiesSignedAdapter extends BaseRecyclerAdapter<PlatActivitiesDetails, PlatActivitiesSignedAdapter.ViewHolder> {

    /**
     * Null until setSignedActivitiesListener is called; each click handler checks it, so clicks do
     * nothing while it is unset.
     */
    private SignedActivitiesListener signedActivitiesListener;

    public PlatActivitiesSignedAdapter(List<PlatActivitiesDetails> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, PlatActivitiesDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_plat_activities_signed));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;
        private TextView nameTv;
        private TextView descTv;
        private TextView editTv;
        private TextView exitTv;
        private RecyclerView listView;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_plat_img);
            nameTv = itemView.findViewById(R.id.item_plat_nameTv);
            descTv = itemView.findViewById(R.id.item_plat_descTv);
            editTv = itemView.findViewById(R.id.item_plat_editTv);
            exitTv = itemView.findViewById(R.id.item_plat_exitTv);
            listView = itemView.findViewById(R.id.item_plat_couponListView);

            // The layout manager is set once per holder, so a rebind only has to swap the nested
            // adapter in loadData.
            listView.setLayoutManager(new LinearLayoutManager(context));
        }

        public void loadData(PlatActivitiesDetails data) {
            ImageLoader.loadCornerImage(context, data.getActivityPictures(), img);
            nameTv.setText(data.getName());
            descTv.setText(data.getRemark());
            // A new nested adapter is built on every bind, so a recycled row shows the coupons of
            // the entry it now holds and not those of the previous one.
            listView.setAdapter(new PlatCouponAdapter(data.getRtoCouponInfoList()));

            // Both click listeners are replaced on every bind and capture this bind's data, so a
            // click always reports the entry the row is currently showing.
            exitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signedActivitiesListener != null) {
                        signedActivitiesListener.onExitClicked(data);
                    }
                }
            });
            editTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signedActivitiesListener != null) {
                        signedActivitiesListener.onEditClicked(data);
                    }
                }
            });
        }
    }

    public interface SignedActivitiesListener{
        void onExitClicked(PlatActivitiesDetails data);

        void onEditClicked(PlatActivitiesDetails data);
    }

    public void setSignedActivitiesListener(SignedActivitiesListener signedActivitiesListener) {
        this.signedActivitiesListener = signedActivitiesListener;
    }
}
