/*
 * Lists customer-service problems as rows of title text, and tapping a row's text opens
 * QuestionActivity for that problem. ServiceTypeAdapter creates one of these for each problem
 * type's nested list.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.QuestionActivity;
import com.belvitro.mine.model.serice.CustomProblem;

import java.util.List;

public class ServiceProblemAdapter extends BaseRecyclerAdapter<CustomProblem, ServiceProblemAdapter.ViewHolder> {

    public ServiceProblemAdapter(List<CustomProblem> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, CustomProblem data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_service_problem));
    }

    public class ViewHolder extends BaseViewHolder {
        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.item_problem_tv);
        }

        /**
         * The listener is replaced on every bind and captures this row's problem, so a recycled
         * holder opens the problem it currently shows rather than an earlier one.
         */
        public void loadData(CustomProblem data, int position) {
            tv.setText(data.getTitle());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionActivity.start(context, data);
                }
            });
        }
    }
}
