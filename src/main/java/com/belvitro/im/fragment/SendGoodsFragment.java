/*
 * Shows a product card at the bottom of a chat and lets the user send it as a message or close it.
 * newInstance stores the GoodsInfo as JSON under "data", and initData reads it back in
 * onViewCreated, after onCreateView has bound the views. Clicks reach ChatActivity only when that
 * activity hosts the fragment; otherwise close and send do nothing.
 */
package com.belvitro.im.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;
import com.belvitro.im.activity.ChatActivity;

public class SendGoodsFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mParentRl;
    private ImageView mIconIv;
    private TextView mNameTv;
    private ImageView mCloseIv;
    private TextView mPriceTv;
    private Button mSendGoodsBtn;

    private GoodsInfo mGoodsInfo;
    private int mIconRadius;

    public static SendGoodsFragment newInstance(GoodsInfo goodsInfo){
        Bundle args = new Bundle();
        // With a null product the "data" key is left out, so initData finds no key and the card
        // stays empty.
        if(goodsInfo != null){
            args.putString("data", ObjUtils.obj2Json(goodsInfo));
        }
        SendGoodsFragment f = new SendGoodsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_send_goods, null);
        initView(v);
        initListener();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View v){
        mParentRl = v.findViewById(R.id.parent_rl);

        mIconIv = v.findViewById(R.id.icon_iv);
        mNameTv = v.findViewById(R.id.name_tv);
        mCloseIv = v.findViewById(R.id.close_iv);
        mPriceTv = v.findViewById(R.id.price_tv);
        mSendGoodsBtn = v.findViewById(R.id.send_goods_btn);
    }

    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            mGoodsInfo = ObjUtils.json2Obj(bundle.getString("data"), GoodsInfo.class);
        }

        // A 4dp corner radius converted to px for the product image.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);

        if(mGoodsInfo != null) {
            ImageLoader.loadCornerImage(getContext(), mGoodsInfo.getFirstWindowDisplayJson(), mIconIv, R.drawable.bg_gray_4dp, mIconRadius);
            mNameTv.setText(mGoodsInfo.getName());
            // The price label is the coin string, a space, and the floor price as formatted by
            // BigDecimalUtil.caclPrice.
            mPriceTv.setText(getString(R.string.coin) + " " + BigDecimalUtil.caclPrice(mGoodsInfo.getFloorPrice()));
        }
    }

    private void initListener(){
        mParentRl.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mSendGoodsBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        Activity activity =getActivity();
        // Clicks are ignored when the fragment is detached or the activity is closing, so no calls
        // reach a finishing ChatActivity.
        if(activity == null || activity.isFinishing()){
            return;
        }
        ChatActivity chatActivity = null;
        if(activity instanceof ChatActivity){
            chatActivity = (ChatActivity) activity;
        }
        // The card background has a listener only so that it consumes taps; without one, touches
        // would pass through to the chat views behind it.
        if (id == R.id.parent_rl) {
            return;
        }
        if (id == R.id.close_iv) {
            if(chatActivity != null){
                chatActivity.hideExternal();
            }
        } else if (id == R.id.send_goods_btn) {
            if(chatActivity != null){
                // The card is hidden right after sending, so one tap sends the product once and
                // removes the card.
                chatActivity.sendGoodsInfoMessage(mGoodsInfo);
                chatActivity.hideExternal();
            }
        }
    }
}
