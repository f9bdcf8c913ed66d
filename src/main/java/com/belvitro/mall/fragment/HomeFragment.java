/*
 * Runs a two-tab home screen in which a carousel page and a grass page take turns inside the
 * home_fl container as child fragments. initView builds both children into `fragments` (carousel
 * at 0, grass at 1) and opens the carousel tab. Clicking either title switches tabs: it posts a
 * UIEvent, changes the status bar mode, restyles both titles and calls setTab. setTab hides the
 * current child and shows or adds the chosen one, tracking it in `currentFragment`. The header
 * also opens search and the message screen, and starts a QR scanner whose result is handed to
 * QrcodeManager.
 */
package com.belvitro.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.UIEvent;
import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.SearchActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.android.ScanResultManager;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

    private TextView showTv;
    private TextView grassTv;
    private ImageView scanImg;
    private ImageView sameImg;
    private ImageView msgImg;

    /**
     * Index 0 holds the carousel and index 1 the grass fragment; getFragment reads by position, so
     * this order must match the tab numbers passed to setTab.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    /**
     * The child currently visible in home_fl, or null before the first setTab; it is compared by
     * reference, so clicking the tab already shown does nothing.
     */
    private Fragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        showTv = rootView.findViewById(R.id.home_carouselTv);
        grassTv = rootView.findViewById(R.id.home_grassTv);
        scanImg = rootView.findViewById(R.id.home_scanImg);
        sameImg = rootView.findViewById(R.id.home_sameImg);
        msgImg = rootView.findViewById(R.id.home_msgImg);

        showTv.setOnClickListener(this);
        grassTv.setOnClickListener(this);
        scanImg.setOnClickListener(this);
        sameImg.setOnClickListener(this);
        msgImg.setOnClickListener(this);
        rootView.findViewById(R.id.home_search).setOnClickListener(this);

        // initView runs on every onCreateView. Children left in home_fl by an earlier view or a
        // restore are removed and the list is cleared, so exactly two entries sit at 0 and 1.
        FragmentTransaction removeFt = getChildFragmentManager().beginTransaction();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child.getId() == R.id.home_fl) {
                removeFt.remove(child);
            }
        }
        removeFt.commit();
        // Reset because the previous children were just removed; the first setTab then has nothing
        // to hide and compares against the new instances.
        currentFragment = null;
        fragments.clear();
        CarouselFragment carouselFragment = new CarouselFragment();
        // Only the carousel receives this fragment's arguments; the grass fragment is created
        // without any.
        carouselFragment.setArguments(getArguments());
        fragments.add(carouselFragment);
        fragments.add(new GrassFragment());

        // Opens the carousel tab by default, which also posts its event and sets the status bar to
        // dark mode.
        onCarouselShowClicked();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_search){//搜索页
            startActivity(new Intent(getContext(), SearchActivity.class));
        }else if (id == R.id.home_scanImg){//扫一扫
            scanCode();
        }else if (id == R.id.home_msgImg){//消息中心
            ActivityRouter.toMessageActivity();
        }else if (id == R.id.home_carouselTv){
            onCarouselShowClicked();
        }else if (id == R.id.home_grassTv){
            onGrassClicked();
        }
    }

    private void onCarouselShowClicked(){
        // Posted before the tab switch; code 2 goes with the carousel tab and code 1 with the
        // grass tab.
        new UIEvent(2).post();

        StatusBarUtil.setDarkMode(getActivity());
        setTab(0);

        // The active title is drawn white, 25sp and fake-bold, and the inactive one gray_light,
        // 15sp and plain; onGrassClicked mirrors this with black for grass.
        showTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        showTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        showTv.getPaint().setFakeBoldText(true);
        grassTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
        grassTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        grassTv.getPaint().setFakeBoldText(false);
    }

    private void onGrassClicked(){
        new UIEvent(1).post();

        StatusBarUtil.setLightMode(getActivity());
        setTab(1);

        showTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light));
        showTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        showTv.getPaint().setFakeBoldText(false);
        grassTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        grassTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        grassTv.getPaint().setFakeBoldText(true);
    }

    /**
     * 二维码扫描
     */
    private void scanCode(){
        // The listener is set on the shared ScanResultManager instance before the scanner starts,
        // so the scanned text and its type reach QrcodeManager.handleQrcode with the scanner's
        // activity.
        ScanResultManager.getInstance().setScanResultListener(new ScanResultManager.ScanResultListener() {
            @Override
            public boolean handlerResult(Activity activity, String result, String type) {
                QrcodeManager.handleQrcode(activity, result, type);
                return false;
            }
        });
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setFullScreenScan(true);//是否全屏扫描
        // The scanner reads its config from the "zxingConfig" extra; "entrance" tags this launch
        // as coming from home.
        intent.putExtra("zxingConfig", config);
        intent.putExtra("entrance", "home");
        startActivity(intent);
    }

    /**
     * Uses one transaction to hide the old child and then either show the new one or add it to
     * home_fl on first use. Example: setTab(0) with nothing current adds the carousel; setTab(1)
     * hides it and adds grass; a later setTab(0) hides grass and shows the carousel, which is
     * already added.
     */
    private void setTab(int positon){
        //得到显示的fragment
        Fragment showFragment = getFragment(positon);
        if (showFragment != currentFragment){
            //切换fragment
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            //隐藏上一个Fragment
            if (currentFragment != null){
                ft.hide(currentFragment);
            }
            //判断要显示的fragment是否已经添加
            if (showFragment.isAdded()){
                ft.show(showFragment);
            }else{
                //将fragment 添加到FrameLayout 中
                ft.add(R.id.home_fl, showFragment);
            }
            // commit only schedules the transaction, but currentFragment is updated at once, so
            // the next call compares against the new tab.
            ft.commit();

            //再次赋值
            currentFragment = showFragment;
        }
    }

    private Fragment getFragment(int position) {
        // Only positions 0 and 1 are valid, because fragments.get throws for any other index. The
        // null branch builds a fresh fragment of the matching kind and returns it without storing
        // it in the list.
        Fragment showFragment = fragments.get(position);
        if (showFragment == null){
            //如果fragment 的界面没有被缓存，则创建新的fragment
            switch (position){
                case 0:
                    showFragment = new CarouselFragment();
                    break;
                case 1:
                    showFragment = new GrassFragment();
                    break;
            }
        }
        return showFragment;
    }
}
