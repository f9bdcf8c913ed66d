/*
 * Placeholder fragment whose only action is a tap on its order label, which opens
 * OrderListActivity.
 */
package com.belvitro.flashshop.merchant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvitro.base.BaseFragment;
import com.belvitro.mall.activity.OrderListActivity;

/**
 * 空Fragment
 */
public class NullFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_null, null);
        view.findViewById(R.id.order_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only order_tv registers this listener, so every click here opens the order list with the
        // arguments 0 and 1.
        OrderListActivity.start(getContext(), 0, 1);
    }
}
