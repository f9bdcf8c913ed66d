package com.belvitro.flashshop.merchant;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.AppEvent;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.fragment.MeFragment;
import com.belvitro.im.IMManager;
import com.belvitro.im.fragment.MessageManageFragment;
import com.belvitro.merchant.fragment.FreeOpenShopFragment;
import com.belvitro.merchant.fragment.HomepageFragment;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SplashActivity opens this for logged-out users and for users without a shop auth id. The tab
 * text at index i in tabTvs belongs to the fragment at index i in fragments, positions 0 to 3.
 */
@Route(path = "/merchantApp/MainActivity")
public class MainActivity extends BaseActivity {
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<TextView> tabTvs = new ArrayList<>();
    private BaseFragment currentFragment;
    private int currentPosition = 0;//记住当前页
    private TextView mMsgUnreadNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        enableFullScreen();
        initView();
        initData();
    }

    private void initView() {
        mMsgUnreadNumTv = findViewById(R.id.msg_unread_num_tv);

        tabTvs.clear();
        tabTvs.add((TextView) findViewById(R.id.home_tv));
        tabTvs.add((TextView) findViewById(R.id.join_in_tv));
        tabTvs.add((TextView) findViewById(R.id.message_tv));
        tabTvs.add((TextView) findViewById(R.id.my_tv));

        removeRestoredFragments(R.id.main_fl);

        fragments.clear();
        fragments.add(new HomepageFragment());
        fragments.add(new FreeOpenShopFragment());
        fragments.add(new MessageManageFragment());
        fragments.add(new MeFragment());

        setTab(0);
    }

    private void initData() {
    }

    /**
     * Home is the only tab open without login. The others send the user to LoginByPhoneActivity
     * and leave the current tab as it is.
     */
    public void onHomeClicked(View view) {
        setTab(0);
    }

    public void onJoinInClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            setTab(1);
        } else {
            Intent intent = new Intent(this, LoginByPhoneActivity.class);
            startActivity(intent);
        }
    }

    public void onMessageClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            setTab(2);
        } else {
            Intent intent = new Intent(this, LoginByPhoneActivity.class);
            startActivity(intent);
        }
    }

    public void onMyClicked(View view) {
        if (UserManager.getInstance().isLogin()) {
            setTab(3);
        } else {
            Intent intent = new Intent(this, LoginByPhoneActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Hiding instead of replacing keeps each fragment's views and state. A fragment is added to
     * main_fl only on first show. commitAllowingStateLoss avoids a throw when this runs after
     * state was saved.
     */
    private void setTab(int position) {
        BaseFragment destFragment = getFragment(position);
        if (destFragment != currentFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            if (destFragment.isAdded()) {
                ft.show(destFragment);
            } else {
                ft.add(R.id.main_fl, destFragment);
            }
            ft.commitAllowingStateLoss();
            currentFragment = destFragment;
            currentPosition = position;
            updateTabUI();
        }
        // Runs even when the tab is already shown, so re-tapping reloads it.
        destFragment.reloadData();
    }

    private void initTabView(int position) {
        for (TextView textView : tabTvs) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        }
        TextView textView = tabTvs.get(position);
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_theme));
    }

    /**
     * pos must be 0 to 3, or ArrayList.get throws.
     */
    private BaseFragment getFragment(int pos) {
        BaseFragment fragment = fragments.get(pos);
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = new HomepageFragment();
                    break;
                case 1:
                    fragment = new FreeOpenShopFragment();
                    break;
                case 2:
                    fragment = new MessageManageFragment();
                    break;
                case 3:
                    fragment = new MeFragment();
                    break;
            }
        }
        return fragment;
    }

    private void updateTabUI() {
        initTabView(currentPosition);
    }

    /**
     * Guards calls that arrive before initView has run. The badge is hidden for a count of 0 or
     * less.
     */
    private void initUnReadNumView() {
        if (mMsgUnreadNumTv == null) {
            return;
        }
        int num = IMManager.getInstance().getUnReadNum();
        if (num > 0) {
            mMsgUnreadNumTv.setVisibility(View.VISIBLE);
            mMsgUnreadNumTv.setText("" + num);
        } else {
            mMsgUnreadNumTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every return to the foreground as well as on IM events.
        initUnReadNumView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        // Actions 1, 4, 5 and 6 refresh the unread badge. Action 9 closes the screen.
        if (1 == event.getAction()) {
            initUnReadNumView();
        } else if (4 == event.getAction()) {
            initUnReadNumView();
        } else if (5 == event.getAction()) {
            initUnReadNumView();
        } else if (6 == event.getAction()) {
            initUnReadNumView();
        } else if (7 == event.getAction()) {
        } else if (9 == event.getAction()) {
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        super.onAppEvent(event);
        if (event != null && !isFinishing() && 2 == event.getAction()) {
            Object obj = event.getData();
            if (obj != null && obj instanceof Integer) {
                mTempPosition = (int) obj;
            }
        }
    }

    /**
     * -1 means no pending tab.
     */
    private int mTempPosition = -1;

    @Override
    protected void onRestart() {
        super.onRestart();
        // This path calls setTab directly, so the login checks in the click handlers are not
        // applied here.
        if (mTempPosition >= 0) {
            if (currentPosition != mTempPosition) {
                setTab(mTempPosition);
            }
            mTempPosition = -1;
        }
    }

}
