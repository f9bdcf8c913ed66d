/*
 * Shows a bottom-anchored list of refund reasons and passes the tapped reason to the caller's
 * listener. The constructor stores the after-sale type, the delivery status and an optional server
 * reason response, then calls init. init picks where the reasons come from: the server lists when
 * a response is given, otherwise a bundled string array chosen by type and delivery status. Server
 * entries go through getReasonList, which keeps only non-empty names. A tap closes the dialog
 * first and then forwards the position and reason text.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.order.AfterSaleReasonInfo;
import com.belvitro.base.model.order.AfterSaleReasonResp;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderRefundReasonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderRefundReasonDialog extends BaseDialog {

    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private OrderRefundReasonAdapter mOrderRefundReasonAdapter;
    /**
     * Value 1 selects the refund-only title and reasons; any other value takes the
     * return-and-refund branch.
     */
    private int mRefundAfterSaleType;
    /**
     * Compared with zero for the bundled arrays, but only the values 1 and 2 get special handling
     * for server lists. For example, status 3 with no response uses reason2, while with a response
     * it uses the ShipBefore list.
     */
    private int mDeliveryStatus;
    /**
     * Null makes init fall back to the bundled string arrays.
     */
    private AfterSaleReasonResp mAfterSaleReasonResp;
    /**
     * May be null, in which case a tap only dismisses the dialog.
     */
    private MyOnClickListener<String> mListener;

    public OrderRefundReasonDialog(Context context, int refundAfterSaleType, int deliveryStatus,
                                   AfterSaleReasonResp afterSaleReasonResp,
                                   MyOnClickListener<String> listener) {
        mContext = context;
        this.mRefundAfterSaleType = refundAfterSaleType;
        this.mDeliveryStatus = deliveryStatus;
        this.mAfterSaleReasonResp = afterSaleReasonResp;
        this.mListener = listener;
        // init reads every field set above, so it must run after they are assigned.
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.mall_dialog_order_refund_reason, null);
        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置对话框显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);

        mTitleTv = view.findViewById(R.id.title_tv);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // Zero means no bundled array was chosen and is checked before resources are read. It is
        // set only on the no-response paths.
        int refundReasonArrayId = 0;
        // Stays null exactly when the response is null, which signals that the bundled array
        // should be used.
        List<String> reasonList = null;
        if (mRefundAfterSaleType == 1) {
            mTitleTv.setText(R.string.mall_choose_refund_reason);
            if (mAfterSaleReasonResp == null) {
                if (mDeliveryStatus > 0) {
                    refundReasonArrayId = R.array.mall_order_refund_reason2;
                } else {
                    refundReasonArrayId = R.array.mall_order_refund_reason1;
                }
            } else {
                List<AfterSaleReasonInfo> reasonInfoList;
                if (mDeliveryStatus == 1) {
                    reasonInfoList = mAfterSaleReasonResp.getShipIng();
                    //正在发货的原因为空时，改用已发货的原因
                    if (reasonInfoList == null || reasonInfoList.isEmpty()) {
                        reasonInfoList = mAfterSaleReasonResp.getShipEnd();
                    }
                } else if (mDeliveryStatus == 2) {
                    reasonInfoList = mAfterSaleReasonResp.getShipEnd();
                } else {
                    // Covers status zero, negative values and anything other than 1 or 2.
                    reasonInfoList = mAfterSaleReasonResp.getShipBefore();
                }
                // getReasonList never returns null, so with a response present the bundled arrays
                // are skipped even when no names survive. The adapter then gets an empty list.
                reasonList = getReasonList(reasonInfoList);
            }
        } else {
            mTitleTv.setText(R.string.mall_choose_return_refund_reason);
            if (mAfterSaleReasonResp == null) {
                refundReasonArrayId = R.array.mall_order_return_refund_reason;
            } else {
                // Return-and-refund uses the ShipEnd list whatever the delivery status.
                reasonList = getReasonList(mAfterSaleReasonResp.getShipEnd());
            }
        }
        if (reasonList == null && refundReasonArrayId != 0) {
            String[] reasons = mContext.getResources().getStringArray(refundReasonArrayId);
            // Arrays.asList gives a fixed-size list over the resource array.
            reasonList = Arrays.asList(reasons);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderRefundReasonAdapter = new OrderRefundReasonAdapter(reasonList, new MyOnClickListener<String>() {
            @Override
            public void onClick(int position, String reason) {
                // Dismissing before the callback lets the listener open the next screen with this
                // dialog already closed.
                dismissDialog();
                if (mListener != null) {
                    mListener.onClick(position, reason);
                }
            }
        });
        mRecyclerView.setAdapter(mOrderRefundReasonAdapter);
    }

    /**
     * Always returns a new list and never null. It keeps the original order and skips null entries
     * and empty names; for example, [A, null, "", B] yields [A, B].
     */
    private List<String> getReasonList(List<AfterSaleReasonInfo> afterSaleReasonInfoList) {
        List<String> reasonList = new ArrayList<>();
        if (afterSaleReasonInfoList == null || afterSaleReasonInfoList.isEmpty()) {
            return reasonList;
        }
        int count = afterSaleReasonInfoList.size();
        AfterSaleReasonInfo afterSaleReasonInfo;
        for (int i = 0; i < count; i ++) {
            afterSaleReasonInfo = afterSaleReasonInfoList.get(i);
            if (afterSaleReasonInfo != null && !TextUtils.isEmpty(afterSaleReasonInfo.getName())) {
                reasonList.add(afterSaleReasonInfo.getName());
            }
        }
        return reasonList;
    }
}
