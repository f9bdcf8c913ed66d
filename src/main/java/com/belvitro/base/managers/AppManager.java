/*
 * Tracks the app's open activities in a stack held in a static field, so callers can query, finish
 * or recreate them by instance or by class. addActivity pushes activities. removeActivity takes
 * them off, and the kill methods also call finish on them. The top of the stack is the last
 * element added. Class lookups iterate from the bottom, while the clear-top and kill-to methods
 * work downward from the top.
 */
package com.belvitro.base.managers;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * activity 管理类 记录activity的堆栈，主要管理activity
 */
public class AppManager {

    /**
     * Static, but created in the private constructor, so it exists once getInstance has run.
     */
    private static Stack<Activity> mActivityStack; //activity的堆栈对象

    /*内部类单例模式*/
    private static class InstanceHolder {
        private final static AppManager ACTIVITY_MANAGER = new AppManager();
    }

    private AppManager() {
        mActivityStack = new Stack<>();
    }

    public static AppManager getInstance() {
        return InstanceHolder.ACTIVITY_MANAGER;
    }

    /**
     * 添加栈
     */
    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public int countActivity() {
        return mActivityStack.size();
    }

    /**
     * 从Activity栈中移除
     */
    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 判断是不是根Activity
     *
     * @return true 是根Activity
     */
    public boolean isRootActivity() {
        return mActivityStack.size() == 1;
    }

    /*获取栈顶的Activity */
    public Activity getTopActivity() {
        return mActivityStack != null && mActivityStack.size() > 0 ? mActivityStack.lastElement() : null;
    }

    /*直接杀掉栈顶的activity*/
    public void killTopActivity() {
        // lastElement throws on an empty stack, so at least one activity must be tracked before
        // calling this.
        Activity activity = mActivityStack.lastElement();
        killActivity(activity);
    }

    /**
     * 直接杀掉传入的activity
     */
    public void killActivity(Activity activity) {
        // An activity that is already finishing is neither removed nor finished again, so it stays
        // in the stack.
        if (activity != null && !activity.isFinishing()) {
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 直接杀掉指定类的所有activity
     */
    public void killActivity(Class<?> cls) {
        // Only exact class matches are finished here. The iterator's remove keeps the loop valid
        // while the stack shrinks.
        for (Iterator<Activity> iterator = mActivityStack.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 删除目标Activity之后的操作,删除后Activity的栈不含目标Activity
     */
    public void removeActivityAndClearTop(Class<?> cls) {
        if (mActivityStack == null) {
            return;
        }

        Activity targetActivity = null;
        // Iteration starts at the bottom, so the lowest activity whose class or direct superclass
        // equals cls becomes the target.
        for (Activity activity : mActivityStack) {
            if (activity.getClass().equals(cls)) {
                targetActivity = activity;
                break;
            }

            Class<?> superclass = activity.getClass().getSuperclass();
            if (superclass != null && superclass.equals(cls)) {
                targetActivity = activity;
                break;
            }
        }

        // Pops and kills from the top down through the target itself. For example, with [A, B, C]
        // and cls B, C and then B are finished and A remains. With no match, nothing is removed.
        if (mActivityStack.contains(targetActivity)) {
            //删除直到找到目标Activity
            while (!mActivityStack.empty()) {
                Activity activity = mActivityStack.pop();
                killActivity(activity);
                if (activity == targetActivity) {
                    return;
                }
            }
        }
    }

    //确定目标Activity是否还存活
    public boolean isActivityAlive(Class<?> cls) {
        if (mActivityStack != null) {
            Activity targetActivity = null;
            for (Activity activity : mActivityStack) {
                if (activity.getClass().equals(cls)) {
                    targetActivity = activity;
                    break;
                }

                Class<?> superclass = activity.getClass().getSuperclass();
                if (superclass != null && superclass.equals(cls)) {
                    targetActivity = activity;
                    break;
                }
            }

            return targetActivity != null;
        } else {
            return false;
        }
    }

    /*直接杀掉所有的Activity*/
    public void killAllActivity() {
        while (mActivityStack != null && !mActivityStack.empty()) {
            mActivityStack.pop().finish();
        }

        if (mActivityStack != null) {
            mActivityStack.clear();
        }
    }

    //找到存活的activity
    public boolean findActivity(Class<?> activityClass) {
        for (Activity mActivity : mActivityStack) {
            if (mActivity.getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    public void recreateAllActivity() {
        // Walks from top to bottom and drops the two extras before recreate, so the rebuilt
        // activities no longer see them.
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            activity.getIntent().removeExtra("h5OrderPay");
            activity.getIntent().removeExtra("orderInfo");
            activity.recreate();
        }
    }

    public boolean removeActivityTo(String className) {
        if (mActivityStack != null) {
            // Goes from the top down and returns true at the first live activity with that simple
            // name. killActivity is called on every non-matching one above it. If none matches, it
            // is called on all of them and false is returned.
            for (int i = mActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = mActivityStack.get(i);
                if (activity != null && !activity.isFinishing() && activity.getClass().getSimpleName().equals(className)) {
                    return true;
                } else {
                    killActivity(activity);
                }
            }
        }
        return false;
    }
}
