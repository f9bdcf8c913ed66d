/*
 * Lists version upgrade records in a RecyclerView, one mine_item_version row each, showing the
 * upgrade remark as the title and the version name; rows take no clicks.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.mine.R;
import com.belvitro.mine.model.VersionUpgradeInfo;

import java.util.List;

public class VersionAdapter extends BaseRecyclerAdapter<VersionUpgradeInfo, VersionAdapter.ViewHolder> {

    public VersionAdapter(List<VersionUpgradeInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, VersionUpgradeInfo versionUpgradeInfo, int i) {
        holder.loadData(versionUpgradeInfo);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_version));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView titleTv;
        private TextView versionTv;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.tv_title);
            versionTv = itemView.findViewById(R.id.tv_version);
        }

        /**
         * Both texts are set on every bind so a recycled row never keeps another version's text.
         * The record must not be null because its getters are called directly.
         */
        public void loadData(VersionUpgradeInfo versionUpgradeInfo) {
            titleTv.setText(versionUpgradeInfo.getUpgradeRemark());
            versionTv.setText(versionUpgradeInfo.getVersionName());
        }
    }
}
