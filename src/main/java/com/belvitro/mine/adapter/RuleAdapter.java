/*
 * Lists agreement configs in a RecyclerView with one mine_item_rule row per item, each showing
 * only the config's remark text; rows have no click handling.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.AgreementConfig;
import com.belvitro.mine.R;

import java.util.List;

public class RuleAdapter extends BaseRecyclerAdapter<AgreementConfig, RuleAdapter.ViewHolder> {

    public RuleAdapter(List<AgreementConfig> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, AgreementConfig agreementConfig, int i) {
        holder.loadData(agreementConfig);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_rule));
    }

    public class ViewHolder extends BaseViewHolder {

        private TextView nameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_rule_name);
        }

        /**
         * Calls the getter directly, so the config must not be null.
         */
        public void loadData(AgreementConfig agreementConfig) {
            nameTv.setText(agreementConfig.getRemark());
        }
    }
}
