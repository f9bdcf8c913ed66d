/*
 * Shows a bottom sheet with two tabs of product comments, each tab a child fragment in its own
 * container. newInstance stores the goods details as JSON in the arguments. initView, run from
 * onCreateView, reads them back to get the shop goods id, builds both fragments from it and
 * selects the first tab. onViewCreated then attaches the fragments. Tab taps go through onClick to
 * setTab, which toggles container visibility and title styling, and setData pushes new details to
 * both fragments and rewrites the arguments.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.fragment.GoodsAtCommentFragment;
import com.belvitro.mall.fragment.GoodsBuyerCommentFragment;

public class BuyerCommentDialog extends DialogFragment implements View.OnClickListener {

    private TextView    mAtCommentTv;
    private TextView    mBuyerCommentTv;
    private ImageView   mCloseIv;
    private FrameLayout mAtFl;
    private FrameLayout mBuyerFl;
    private GoodsAtCommentFragment mGoodsAtCommentFragment;
    private GoodsBuyerCommentFragment mGoodsBuyerCommentFragment;

    private GoodsDetails mGoodsDetails;
    /**
     * Shop goods id handed to both child fragments; it stays 0 when the arguments hold no details
     * or the details have no goods info.
     */
    private long mShopGoodsId;


    /**
     * Details travel as JSON under the "data" key because fragment recreation restores arguments
     * but not fields.
     */
    public static BuyerCommentDialog newInstance(GoodsDetails goodsDetails){
        Bundle bundle = new Bundle();
        String json = ObjUtils.obj2Json(goodsDetails);
        bundle.putString("data", json);

        BuyerCommentDialog dialog = new BuyerCommentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mall_dialog_buyer_comment, null);
        initView(view);
        initListener();
        return view;
    }

    /**
     * The window sits at the bottom, full width, with a transparent background and no decor
     * padding. Its height is the screen height minus 50dp but at least 465dp: an 800dp screen
     * gives 750dp, while a 480dp screen gives 430dp, raised to 465dp.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            int height = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(50);
            if (height < ScreenUtils.dp2px(465)) {
                height = ScreenUtils.dp2px(465);
            }
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = height;
            wl.gravity = Gravity.BOTTOM;
            wl.windowAnimations = R.style.bottomDialogAnim;
            window.setAttributes(wl);
        }
        return dialog;
    }

    /**
     * Runs after onCreateView, so initView has already created both fragments here; each replace
     * fills one container with its fragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getChildFragmentManager().beginTransaction().replace(R.id.at_fl, mGoodsAtCommentFragment).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.buyer_fl, mGoodsBuyerCommentFragment).commit();

    }

    private void initView(View view){
        mAtCommentTv = view.findViewById(R.id.at_comment_tv);
        mBuyerCommentTv = view.findViewById(R.id.buyer_comment_tv);
        mCloseIv = view.findViewById(R.id.close_iv);
        mAtFl = view.findViewById(R.id.at_fl);
        mBuyerFl = view.findViewById(R.id.buyer_fl);

        Bundle bundle = getArguments();
        if (bundle != null){
            String json = bundle.getString("data");
            if (!TextUtils.isEmpty(json)){
                mGoodsDetails = ObjUtils.json2Obj(json, GoodsDetails.class);
                if (mGoodsDetails != null && mGoodsDetails.getResGoodsInfo() != null){
                    mShopGoodsId = mGoodsDetails.getResGoodsInfo().getShopGoodsId();
                }
            }
        }
        // The fragments are built even when no details were found, in which case both get id 0.
        mGoodsAtCommentFragment = GoodsAtCommentFragment.newInstance(mShopGoodsId);
        mGoodsBuyerCommentFragment = GoodsBuyerCommentFragment.newInstance(mShopGoodsId);

        // The at-comment tab is selected on open.
        setTab(mAtFl, mAtCommentTv);

    }

    private void initListener(){
        mAtCommentTv.setOnClickListener(this);
        mBuyerCommentTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv){
            dismiss();
        }else if (v.getId() == R.id.at_comment_tv){
            setTab(mAtFl, mAtCommentTv);
        } else if (v.getId() == R.id.buyer_comment_tv){
            setTab(mBuyerFl, mBuyerCommentTv);
        }
    }


    /**
     * Selection is decided by comparing references with the fields. The container equal to layout
     * is shown and the other is hidden. The title equal to mAtCommentTv turns red_theme2 and bold,
     * and the other turns color_333333 and regular.
     */
    private void setTab(FrameLayout layout, TextView textView){
        mAtFl.setVisibility(layout == mAtFl ? View.VISIBLE : View.GONE);
        mBuyerFl.setVisibility(layout == mBuyerFl ? View.VISIBLE : View.GONE);

        boolean isAt = textView == mAtCommentTv;
        int color1 = isAt ? R.color.red_theme2 : R.color.color_333333;
        int color2 = isAt ? R.color.color_333333 : R.color.red_theme2;
        mAtCommentTv.setTextColor(getResources().getColor(color1));
        mAtCommentTv.getPaint().setFakeBoldText(isAt);
        mBuyerCommentTv.setTextColor(getResources().getColor(color2));
        mBuyerCommentTv.getPaint().setFakeBoldText(!isAt);

        // Moving to the buyer tab asks the at-comment fragment to hide the soft keyboard.
        if (!isAt){
            mGoodsAtCommentFragment.hideSoft();
        }
    }


    /**
     * May run before the view exists, when the fragments are still null and are skipped. The JSON
     * rewritten into the arguments is what initView reads later.
     */
    public void setData(GoodsDetails goodsDetails){
        mGoodsDetails = goodsDetails;
        if (mGoodsAtCommentFragment != null){
            mGoodsAtCommentFragment.setData(goodsDetails);
        }
        if (mGoodsBuyerCommentFragment != null){
            mGoodsBuyerCommentFragment.setData(goodsDetails);
        }
        Bundle bundle = getArguments();
        if (bundle != null){
            String json = ObjUtils.obj2Json(goodsDetails);
            bundle.putString("data", json);
        }
    }



}
