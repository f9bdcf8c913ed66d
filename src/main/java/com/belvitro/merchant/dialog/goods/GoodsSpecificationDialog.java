/*
 * Presents a list of specification configs as a three-column grid in a bottom sheet and returns
 * the one the user taps. The constructor keeps the context, list and listener, then init builds
 * the window, the grid and an adapter. The adapter's item callback closes the dialog and forwards
 * the adapter's view id and item. The cancel and confirm buttons only dismiss, so a selection
 * reaches the caller only through a grid tap.
 */
package com.belvitro.merchant.dialog.goods;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.GoodsSpecificationConfig;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.specification.GoodsSpecificationConfigAdapter;

import java.util.List;

public class GoodsSpecificationDialog extends BaseDialog implements View.OnClickListener{

    private TextView mCancelTv;
    private TextView mConfirmTv;
    private List<GoodsSpecificationConfig> mList;
    private RecyclerView mRecyclerView;
    private GoodsSpecificationConfigAdapter mAdapter;
    private MyOnClickListener<GoodsSpecificationConfig> mListener;

    public GoodsSpecificationDialog(Context context, List<GoodsSpecificationConfig> list,
                                    MyOnClickListener<GoodsSpecificationConfig> listener) {
        mContext = context;
        mListener = listener;
        mList = list;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.merchant_dialog_goods_specification, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // These two ids resolve through the base module's R class, unlike the recycler view id
        // below, which comes from the merchant module.
        mCancelTv = view.findViewById(com.belvitro.base.R.id.cancel_tv);
        mConfirmTv = view.findViewById(com.belvitro.base.R.id.confirm_tv);
        // 初始化recycler
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // 4dp is converted to pixels once and used for all four sides of every item, for example
        // 12px on a 3x-density screen.
        int space = ScreenUtils.dp2px(mContext, 4);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space, space, space, space);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        // 初始化adapter
        mAdapter = new GoodsSpecificationConfigAdapter(mList,((viewId, item) -> {
            dismissDialog();
            if (mListener != null) {
                mListener.onClick(viewId, item);
            }
        }));
        mRecyclerView.setAdapter(mAdapter );
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

}
