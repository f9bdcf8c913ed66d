package com.belvitro.base.utils;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;

/**
 * Helpers for code that runs on behalf of either an activity or a fragment. The activity is used
 * when given, otherwise the fragment.
 */
public class BaseActivityUtils {

    /**
     * Null when neither is given, or when the fragment is not attached.
     */
    public static Context getContext(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return baseActivity;
        }
        if (baseFragment != null) {
            return baseFragment.getContext();
        }
        return null;
    }

    public static LifecycleProvider getLifecycleProvider(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return baseActivity;
        }
        return baseFragment;
    }

    public static void showLoading(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            baseActivity.showLoading();
        } else if (baseFragment != null) {
            baseFragment.showLoading();
        }
    }

    public static void dismissLoading(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            baseActivity.dismissLoading();
        } else if (baseFragment != null) {
            baseFragment.dismissLoading();
        }
    }

    /**
     * With neither given there is no page to deliver to, which counts as finished.
     */
    public static boolean isFinish(BaseActivity baseActivity, BaseFragment baseFragment) {
        if (baseActivity != null) {
            return baseActivity.isFinishing();
        }
        if (baseFragment != null) {
            return baseFragment.isFinishing();
        }
        return true;
    }
}
