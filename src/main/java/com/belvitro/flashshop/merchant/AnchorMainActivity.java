/*
 * Main merchant screen with four tabs (home, goods selection, messages, me), each a fragment in
 * the main_fl container. Tabs are switched by hiding and showing, not by replacing, so each
 * fragment stays alive once added. The public on...Clicked(View) handlers call setTab, which also
 * recolors the tab labels, and the middle handler opens SelectLiveBaseActivity. An AppEvent with
 * action 2 and Integer data stores a tab to jump to on the next onRestart, and an IMEvent with
 * action 9 closes the screen.
 */
package com.belvitro.flashshop.merchant;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.anchor.atcivity.SelectLiveBaseActivity;
import com.example.anchor.fragment.HomePageFragment;
import com.example.anchor.fragment.SelectGoodsFragment;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.AppEvent;
import com.belvitro.base.event.IMEvent;
import com.belvitro.flashshop.merchant.fragment.MeFragment;
import com.belvitro.im.fragment.MessageManageFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter registers this activity under this path, so it can be opened by route string.
 */
@Route(path = "/merchantApp/AnchorActivity")
public class AnchorMainActivity extends BaseActivity {
    /**
     * fragments and tabTvs are indexed in parallel: positions 0 to 3 mean the same tab in both
     * lists.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<TextView> tabTvs = new ArrayList<>();
    private BaseFragment currentFragment;
    private int currentPosition = 0;//记住当前页
    private TextView mMsgUnreadNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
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

        // This runs before fresh fragment instances are created, and setTab then adds the first of
        // those into the same container.
        removeRestoredFragments(R.id.main_fl);

        fragments.clear();
        fragments.add(new HomePageFragment());
        fragments.add(new SelectGoodsFragment());
        fragments.add(new MessageManageFragment());
        fragments.add(new MeFragment());

        // currentFragment is still null here, so the first call adds the home fragment without
        // hiding anything.
        setTab(0);
    }

    private void initData() {

    }

    public void onMidClicked(View view) {
        Intent intent = new Intent(this, SelectLiveBaseActivity.class);
        startActivity(intent);
    }

    public void onHomeClicked(View view) {
        setTab(0);
    }

    public void onJoinInClicked(View view) {
        setTab(1);
    }

    public void onMessageClicked(View view) {
        setTab(2);
    }

    public void onMyClicked(View view) {
        setTab(3);
    }

    /**
     * When the target differs from the current tab, the current one is hidden and the target is
     * shown if already added, otherwise added to main_fl. commitAllowingStateLoss lets the change
     * go through even after the state was saved, and the position and label colors follow.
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
        // This runs on every call, so tapping the tab that is already active still reloads its
        // data.
        destFragment.reloadData();
    }

    private void initTabView(int position) {
        // Every label is reset to tab_color first, so only the chosen one ends up black_theme.
        for (TextView textView : tabTvs) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.tab_color));
        }
        TextView textView = tabTvs.get(position);
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_theme));
    }

    private BaseFragment getFragment(int pos) {
        // initView fills all four slots, so the list entry is normally what is returned. A pos
        // outside 0 to 3 throws IndexOutOfBoundsException from get.
        BaseFragment fragment = fragments.get(pos);
        if (fragment == null) {
            switch (pos) {
                case 0:
                    fragment = new HomePageFragment();
                    break;
                case 1:
                    fragment = new SelectGoodsFragment();
                    break;
                case 2:
                    fragment = new HomePageFragment();
                    break;
                case 3:
                    fragment = new SelectGoodsFragment();
                    break;
            }
        }
        return fragment;
    }

    private void updateTabUI() {
        initTabView(currentPosition);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event) {
        // Only action 9 has an effect; actions 1, 4, 5, 6 and 7 are matched but do nothing.
        if (1 == event.getAction()) {

        } else if (4 == event.getAction()) {

        } else if (5 == event.getAction()) {

        } else if (6 == event.getAction()) {

        } else if (7 == event.getAction()) {

        } else if (9 == event.getAction()) {
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        super.onAppEvent(event);
        // The tab is not switched right away but on the next onRestart. Data that is not an
        // Integer is ignored.
        if (event != null && !isFinishing() && 2 == event.getAction()) {
            Object obj = event.getData();
            if (obj != null && obj instanceof Integer) {
                mTempPosition = (int) obj;
            }
        }
    }

    /**
     * -1 means no tab switch is pending.
     */
    private int mTempPosition = -1;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Example: action 2 with data 2 arrives while the screen is in the background. On return
        // it moves to the messages tab unless already there, then resets to -1 so the switch
        // happens only once.
        if (mTempPosition >= 0) {
            if (currentPosition != mTempPosition) {
                setTab(mTempPosition);
            }
            mTempPosition = -1;
        }
    }
}
