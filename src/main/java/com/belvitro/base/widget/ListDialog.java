/*
 * Shows a bottom-anchored dialog that lists CouponParams items in a vertical RecyclerView.
 * loadData sets the title and a ListItemAdapter; tapping a row closes the dialog and passes that
 * row's item, typed as T, to the optional listener. The close view only closes the dialog.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.ListItemAdapter;
import com.belvitro.base.model.coupon.CouponParams;

import java.util.List;

public class ListDialog<T extends CouponParams> extends Dialog implements View.OnClickListener {

    private RecyclerView listView;
    private TextView titleTv;
    private OnItemSelectListener<T> onItemSelectListener;

    public ListDialog(Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    public ListDialog(Context context, String title) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }

        titleTv = (TextView) view.findViewById(R.id.list_titleTv);
        view.findViewById(R.id.list_close).setOnClickListener(this);

        // Looked up through the dialog, which works because setContentView has already attached
        // the view.
        listView = findViewById(R.id.list_recyclerview);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Call this before showing the dialog to fill it. Each call replaces the adapter, and the
     * click handler reads from the list given in that call. The adapter sees the items as
     * CouponParams, while the callback returns them from the original list as T.
     */
    public void loadData(int titleId, final List<T> list) {
        titleTv.setText(titleId);
        ListItemAdapter listItemAdapter = new ListItemAdapter((List<CouponParams>) list);
        listItemAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The dialog is closed before the listener runs.
                dismiss();
                if (onItemSelectListener != null) {
                    // position indexes the same list that was handed to the adapter.
                    onItemSelectListener.onItemSelected(list.get(position));
                }
            }
        });
        listView.setAdapter(listItemAdapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.list_close) {
            dismiss();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener<T> listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * Receives the tapped item with its original element type.
     */
    public interface OnItemSelectListener<T extends CouponParams> {

        void onItemSelected(T param);
    }
}
