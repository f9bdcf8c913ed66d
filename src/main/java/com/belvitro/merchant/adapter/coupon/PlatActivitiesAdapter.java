/*
 * Lists platform activities with their picture, name, remark and sign-up window, plus a status
 * icon. loadData picks the icon in this order: signed up, then past the sign-up end time, then
 * still open. Only in the open case is the sign button shown. The sign button reports to the
 * adapter's platActivitiesListener, which is read when the button is clicked.
 */
package com.belvitro.merchant.adapter.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.merchant.R;

import java.util.List;

public class PlatActivitiesAdapter extends BaseRecyclerAdapter<PlatActivitiesDetails, PlatActivitiesAdapter.ViewHolder> {

    /**
     * Optional; a sign click with no listener set is ignored.
     */
    private PlatActivitiesListener platActivitiesListener;

    public PlatActivitiesAdapter(List<PlatActivitiesDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, PlatActivitiesDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_plat_activities));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;
        private TextView nameTv;
        private TextView descTv;
        private TextView signTv;
        private TextView timeTv;
        private ImageView statusImg;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_plat_img);
            nameTv = (TextView) itemView.findViewById(R.id.item_plat_nameTv);
            descTv = (TextView) itemView.findViewById(R.id.item_plat_descTv);
            signTv = (TextView) itemView.findViewById(R.id.item_plat_sign);
            timeTv = (TextView) itemView.findViewById(R.id.item_plat_timeTv);
            statusImg = (ImageView) itemView.findViewById(R.id.item_plat_statusImg);
        }

        public void loadData(final PlatActivitiesDetails data) {
            // The activity picture value is handed straight to the image loader as its source.
            ImageLoader.loadCornerImage(context, data.getActivityPictures(), img);

            nameTv.setText(data.getName());
            descTv.setText(data.getRemark());
            // Both ends of the sign-up window go through DateUtils.getDateStr3, are joined by a
            // hyphen, and are placed into one format string.
            timeTv.setText(String.format(context.getString(R.string.merchant_plat_sign_time),
                    DateUtils.getDateStr3(data.getSignUpStartTime()) + "-" + DateUtils.getDateStr3(data.getSignUpEndTime())));

            // The handler is attached on every bind but only matters while the button is visible,
            // which is only in the open state.
            signTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (platActivitiesListener != null) {
                        platActivitiesListener.onSignClicked(data);
                    }
                }
            });

            // Hidden first so that a recycled row from an open activity doesn't keep showing the
            // button.
            signTv.setVisibility(View.GONE);
            // Signed up wins over ended, so an activity the merchant has signed up for keeps the
            // signed icon after its window closes.
            if (data.isSignUp()) {
                statusImg.setImageResource(R.mipmap.icon_activities_signed);
            } else if (data.getSignUpEndTime() < System.currentTimeMillis()) {
                statusImg.setImageResource(R.mipmap.icon_activities_end);
            } else {
                statusImg.setImageResource(R.mipmap.icon_activities_on);
                signTv.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface PlatActivitiesListener {
        void onSignClicked(PlatActivitiesDetails platActivitiesDetails);
    }

    public void setPlatActivitiesListener(PlatActivitiesListener platActivitiesListener) {
        this.platActivitiesListener = platActivitiesListener;
    }
}
