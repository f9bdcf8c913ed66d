/*
 * Maps an order's status to a prompt string and a remaining time in milliseconds, returned as a
 * KeyValue with the time as key and the text as value. Only statuses 301 and 101 read a deadline;
 * the other listed statuses get text with time 0, and any unlisted status gives a null text and
 * time 0.
 */
package com.belvitro.mall.manager;

import android.content.Context;
import android.content.res.Resources;

import com.belvitro.base.model.KeyValue;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.mall.R;

/**
 * 根据订单状态返回提示语和剩余时间，
 * 这里主要是各种提示语和时间的处理。
 */
public class OrderCountDownManager {

    /**
     * 返回剩余时间（毫秒）和对应的提示语
     */
    public static KeyValue<Long, String> getCountDown(Context context, OrderInfo info) {
        // Null context or order returns null rather than an empty KeyValue.
        if (context == null || info == null) {
            return null;
        }
        Resources res = context.getResources();
        String countDown = null;
        int textId = 0;
        long timeLong = 0;
        int status = info.getStatus();
        switch (status) {
            case 301: {//待确认收货
                textId = R.string.mall_remaining_time_auto_confirm;
                // Deadline minus now, which may be negative; it is clamped to 0 below.
                timeLong = info.getConfirmReceiveDeadlineTime() - System.currentTimeMillis();
                break;
            }
            case 201:
            case 202: {//待发货
                textId = R.string.mall_waiting_seller_deliver;
                break;
            }
            case 401:
            case 402: {
                textId = R.string.mall_thank_you_for_your_support;
                break;
            }
            case 203: {//交易失败
                textId = R.string.mall_the_deal_failed;
                break;
            }
            case 101: {//待付款
                textId = R.string.mall_remaining_time_auto_cancel;
                timeLong = info.getPayDeadlineTime() - System.currentTimeMillis();
                if (timeLong <= 0) {//已超过付款期限则不显示提示语
                    textId = 0;
                }
                break;
            }
            case 102: {//交易取消
                textId = R.string.mall_order_cancelled;
                break;
            }
            case 103: {//超时取消订单
                textId = R.string.mall_auto_cancel;
                break;
            }
        }
        if (timeLong < 0) {//已过期的时间按0处理
            timeLong = 0;
        }
        KeyValue<Long, String> keyValue = new KeyValue<>();
        //以时间为key
        keyValue.key = timeLong;
        if (keyValue.key < 0) {
            keyValue.key = 0L;
        }
        // The string is used as a format pattern only while time remains: a deadline 90,000 ms
        // away passes 90 seconds to formattedTime2, while an expired status-301 deadline shows the
        // unformatted string.
        if (textId != 0) {
            countDown = res.getString(textId);
            if (timeLong > 0) {
                countDown = String.format(countDown, DateUtils.formattedTime2(context, timeLong / 1000));
            }
        }
        keyValue.value = countDown;
        return keyValue;
    }

}
