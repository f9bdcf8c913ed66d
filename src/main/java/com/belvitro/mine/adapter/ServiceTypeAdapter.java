/*
 * Shows customer-service problem types, each with an icon, a name, an arrow and a nested list of
 * its problems rendered by ServiceProblemAdapter. The expanded flag is stored on each
 * CustomProblemType, so a row that is rebound after scrolling keeps its state. Collapsed rows show
 * at most the first two problems. Tapping the title toggles the flag, rotates the arrow and swaps
 * in a new nested adapter without redrawing the outer list.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;
import com.belvitro.mine.model.serice.CustomProblemType;

import java.util.List;

public class ServiceTypeAdapter extends BaseRecyclerAdapter<CustomProblemType, ServiceTypeAdapter.ViewHolder> {

    public ServiceTypeAdapter(List<CustomProblemType> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CustomProblemType data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_service_type));
    }

    public class ViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView nameTv;
        private RecyclerView listView;
        private ImageView flag;
        private View titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_service_type_nameTv);
            icon = itemView.findViewById(R.id.item_service_type_icon);
            listView = itemView.findViewById(R.id.item_service_type_listView);
            flag = itemView.findViewById(R.id.item_service_type_flag);
            // The nested layout manager is set once here because the holder is reused across
            // binds.
            listView.setLayoutManager(new LinearLayoutManager(context));
            titleView = itemView.findViewById(R.id.item_service_type_titleView);
        }

        public void loadData(CustomProblemType data, int position) {
            ImageLoader.loadImage(context, data.getIcon(), icon);
            nameTv.setText(data.getName());
            // The arrow turns 180 degrees when expanded and returns to 0 when collapsed.
            flag.setRotation(data.isExpan() ? 180f : 0f);
            if (data.isExpan()) {
                listView.setAdapter(new ServiceProblemAdapter(data.getResCustomerProblemCfgList()));
            } else {
                // Collapsed with five problems, only subList(0, 2) is shown, which is a view over
                // the first two; with two or fewer the whole list is shown. The problem list must
                // not be null.
                if (data.getResCustomerProblemCfgList().size() > 2) {
                    listView.setAdapter(new ServiceProblemAdapter(data.getResCustomerProblemCfgList().subList(0, 2)));
                } else {
                    listView.setAdapter(new ServiceProblemAdapter(data.getResCustomerProblemCfgList()));
                }
            }

            // Updates the data object directly and rebuilds the nested adapter with the same
            // two-item rule used in binding, so later rebinds match what the tap showed.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.isExpan()) {
                        flag.setRotation(0f);
                        data.setExpan(false);
                        if (data.getResCustomerProblemCfgList().size() > 2) {
                            listView.setAdapter(new ServiceProblemAdapter(data.getResCustomerProblemCfgList().subList(0, 2)));
                        } else {
                            listView.setAdapter(new ServiceProblemAdapter(data.getResCustomerProblemCfgList()));
                        }
                    } else {
                        flag.setRotation(180f);
                        data.setExpan(true);
                        listView.setAdapter(new ServiceProblemAdapter(data.getResCustomerProblemCfgList()));
                    }
                }
            });
        }
    }
}
