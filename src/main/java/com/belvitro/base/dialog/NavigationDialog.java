/*
 * initView inflates the layout, pins the window to the bottom at full width and fills a
 * NavigationAdapter with two fixed labels. It also sets up the close icon and the row taps. When a
 * listener is set, a tapped row sends its position to the listener. Otherwise the tapped label is
 * matched against the same fixed strings, the matching app's package is checked, and a view intent
 * carrying the encoded endCity is started, or a toast is shown. Each tap then dismisses the
 * dialog.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.NavigationAdapter;
import com.belvitro.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing two map apps. Tapping one opens a search for endCity, or tells the listener
 * when there is one, and the dialog closes after any tap.
 */
public class NavigationDialog extends Dialog implements View.OnClickListener {
    private RecyclerView listView;
    private OnNavigationListener listener;
    private NavigationAdapter navigationAdapter;
    private String endCity;

    /**
     * This form leaves endCity null and hands the tap to the listener; the other form leaves
     * listener null.
     */
    public NavigationDialog(Context context, OnNavigationListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView();
    }

    public NavigationDialog(Context context,String endCity) {
        super(context, R.style.normal_dialog);
        this.endCity = endCity;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_navigation,null);
        setContentView(view);
        Window dialogWindow = getWindow();
        // The window attributes are changed only when a window exists.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        List<String> navigationList = new ArrayList<>();
        navigationList.add("百度地图");
        navigationList.add("高德地图");

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("导航");
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        // Found through the dialog after setContentView, so the content must already be set.
        listView = (RecyclerView) findViewById(R.id.dialog_no_listView);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        navigationAdapter = new NavigationAdapter(navigationList);
        listView.setAdapter(navigationAdapter);

        navigationAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter recyclerAdapter, View view, int position) {
               // Built with a listener, the dialog has no place to search for: the caller gets the
               // tapped app's position instead.
               if (listener != null) {
                   listener.select(position);
                   dismiss();
                   return;
               }
               // The match is by exact text, so these strings must equal the ones added above. A
               // label that matches neither string only leads to dismiss.
               if (navigationList.get(position).equals("百度地图")) {
                   if (isInstallByread("com.baidu.BaiduMap")) {
                       Intent intent = new Intent();
                       // Uri.encode escapes endCity for the query, so a space becomes %20 and an
                       // ampersand cannot split the query.
                       intent.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address="+Uri.encode(endCity)));
                       getContext().startActivity(intent);
                   } else {
                       ToastUtil.showToast("没有安装百度地图");
                   }
               } else  if (navigationList.get(position).equals("高德地图")) {
                   if (isInstallByread("com.autonavi.minimap")) {
                       Intent intent = new Intent();
                       intent.setAction(Intent.ACTION_VIEW);
                       intent.addCategory(Intent.CATEGORY_DEFAULT);
                       intent.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword="+Uri.encode(endCity)+"&style=2"));
                       getContext().startActivity(intent);
                   } else {
                       ToastUtil.showToast("没有安装高德地图");
                   }
               }
               // The dialog closes whether an app was launched or a toast was shown.
               dismiss();
            }
        });
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstallByread(String packageName) {
        // Installation is judged by whether the package manager knows the package.
        try {
            // Flags 0 ask only for basic package info. Only the presence of the package matters.
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initData(List<String> list){
        // This replaces the adapter's rows. The tap handler still reads labels from the list built
        // in initView by position.
        navigationAdapter.setData(list,false);
    }

    public interface OnNavigationListener{
        /**
         * type is the adapter position of the tapped row: 0 for the first label, 1 for the second.
         */
        void select(int type);

    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so any call here just closes the dialog.
        dismiss();
    }
}
