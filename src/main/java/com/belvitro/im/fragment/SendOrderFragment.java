/*
 * Shows a card previewing one order inside the chat screen and lets the user send it as a chat
 * message or close the card. The order travels as JSON in the fragment arguments: newInstance
 * serializes it, and initData, run after onCreateView has bound the views, parses it back and
 * fills the icon, name and count/price line. Button clicks are passed to the hosting ChatActivity,
 * which does the sending and hiding.
 */
package com.belvitro.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;
import com.belvitro.im.activity.ChatActivity;

import java.util.List;

public class SendOrderFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mParentRl;
    private ImageView mIconIv;
    private TextView mNameTv;
    private ImageView mCloseIv;
    private TextView mNumberPriceTv;
    private Button mSendOrderBtn;

    private int mIconRadius;

    private OrderInfo mOrderInfo;

    /**
     * A null order leaves the bundle without the "data" key, so initData finds no string and the
     * card keeps its layout defaults.
     */
    public static SendOrderFragment newInstance(OrderInfo orderInfo) {
        Bundle bundle = new Bundle();
        if (orderInfo != null) {
            bundle.putString("data", ObjUtils.obj2Json(orderInfo));
        }

        SendOrderFragment fragment = new SendOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root means the layout's own root layout_* attributes are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.im_fragment_send_order, null);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView so that initView has already bound every view that
        // initData fills.
        initData();
    }

    private void initView(View view) {

        mParentRl = view.findViewById(R.id.parent_rl);
        mIconIv = view.findViewById(R.id.icon_iv);
        mNameTv = view.findViewById(R.id.name_tv);
        mCloseIv = view.findViewById(R.id.close_iv);
        mNumberPriceTv = view.findViewById(R.id.number_price_tv);
        mSendOrderBtn = view.findViewById(R.id.send_order_btn);
    }

    private void initData() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            String data = arguments.getString("data");
            if (!TextUtils.isEmpty(data)) {
                mOrderInfo = ObjUtils.json2Obj(data, OrderInfo.class);
            }
        }

        // The 4 dp corner radius is converted to pixels for the rounded goods icon.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);

        if (mOrderInfo != null) {

            // Only the first goods entry supplies the picture and name; a null or empty list, or a
            // null first entry, leaves both views unchanged.
            List<OrderGoodsDetail> detailList = mOrderInfo.getResOrderGoodsDetailList();
            if (detailList != null && detailList.size() > 0) {
                OrderGoodsDetail orderGoodsDetail = detailList.get(0);
                if (orderGoodsDetail != null) {
                    ImageLoader.loadCornerImage(getContext(), orderGoodsDetail.getPicUrl(), mIconIv, R.drawable.bg_gray_4dp, mIconRadius);
                    mNameTv.setText(orderGoodsDetail.getGoodsName());
                }
            }

            // The formatted price and the order total fill the string resource's placeholders,
            // total first and price second.
            String price = BigDecimalUtil.caclPrice(mOrderInfo.getOrderPrice());
            mNumberPriceTv.setText(String.format(getString(R.string.im_goods_num_amount_money), mOrderInfo.getTotal(), price));
        }
    }

    private void initListener() {
        mParentRl.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mSendOrderBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        Activity activity = getActivity();
        // All clicks are ignored once the host is gone or finishing, so nothing is sent to a
        // closing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // With any other host activity, close and send do nothing.
        ChatActivity chatActivity = null;
        if (activity instanceof ChatActivity) {
            chatActivity = (ChatActivity) activity;
        }

        if (id == R.id.parent_rl) {
            // Clicks on the card itself are consumed without action
        } else if (id == R.id.close_iv) {
            if (chatActivity != null) {
                chatActivity.hideExternal();
            }
        } else if (id == R.id.send_order_btn) {
            if (chatActivity != null) {
                // Send happens before hide; the order sent is the one parsed in initData and is
                // null when the arguments carried none.
                chatActivity.sendOrderInfoMessage(mOrderInfo);
                chatActivity.hideExternal();
            }
        }
    }
}
