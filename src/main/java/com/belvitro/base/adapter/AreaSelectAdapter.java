/*
 * Shows a list of AreaInfo entries, marks those with a sub-list by an arrow icon and highlights
 * the selected leaf entry. The selection lives in mId, which every ViewHolder shares; a row click
 * updates it and forwards the item to the listener.
 */
package com.belvitro.base.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.account.AreaInfo;

import java.util.List;

public class AreaSelectAdapter extends BaseRecyclerAdapter<AreaInfo, AreaSelectAdapter.ViewHolder> {

    private MyOnClickListener<AreaInfo> mListener;
    /**
     * Id of the selected leaf area. It starts at 0 and goes back to 0 when an entry with sub-areas
     * is clicked.
     */
    private long mId;

    public AreaSelectAdapter(List<AreaInfo> list, MyOnClickListener<AreaInfo> listener) {
        super(list);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, AreaInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_area_select));
    }

    public class ViewHolder extends BaseViewHolder{

        TextView nameTv;
        ImageView leftIv;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.name_tv);
            leftIv = itemView.findViewById(R.id.left_iv);
        }

        public void loadData(final AreaInfo data, int position){
            if (data == null){
                return;
            }

            nameTv.setText(data.getName());
            leftIv.setVisibility(data.getSubSysChinaList() != null && data.getSubSysChinaList().size() > 0 ? View.VISIBLE : View.GONE);
            Resources resources = context.getResources();
            // Background colour 0 is fully transparent, so only the row whose id equals mId is
            // grey.
            itemView.setBackgroundColor(mId == data.getId() ? resources.getColor(R.color.gray_bg2) : 0);
            itemView.setOnClickListener(v -> {
                // Clicking a leaf, for example id 5, sets mId to 5 and redraws all rows so the old
                // highlight clears. Clicking an entry with sub-areas only resets mId and does not
                // redraw. Either way the listener receives name_tv's id and the entry.
                if (data.getSubSysChinaList() == null || data.getSubSysChinaList().isEmpty()){
                    mId = data.getId();
                    notifyDataSetChanged();
                }else {
                    mId = 0;
                }
                if (mListener != null) {
                    mListener.onClick(R.id.name_tv, data);
                }
            });
        }
    }
}
