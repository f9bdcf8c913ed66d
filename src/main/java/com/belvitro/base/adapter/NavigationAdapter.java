/*
 * Shows a list of strings, one per row, each in the tv_name text view of item_navigation.
 * onCreateHolder inflates the row, and onHolder passes the string to the holder's loadData.
 */
package com.belvitro.base.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.R;
import com.belvitro.base.utils.ScreenUtils;

import java.util.List;

public class NavigationAdapter extends BaseRecyclerAdapter<String, NavigationAdapter.ViewHolder> {

    private int mRadius;

    public NavigationAdapter(List<String> data) {
        super(data);
        mRadius = ScreenUtils.dp2px(App.getInstance(), 4);

    }

    @Override
    public void onHolder(ViewHolder holder, String data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_navigation));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);

        }

        public void loadData(final String data, int position){
            tvName.setText(data);
        }

    }
}
