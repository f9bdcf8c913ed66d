/*
 * Shows a bottom-anchored dialog with three cascading LoopView wheels filled from area data stored
 * through SharedPreferencesUtils. Each wheel lists the getSubSysChinaList of the area selected in
 * the wheel above it. When scrolling on the first wheel settles, the second and third wheels are
 * refilled from their first entries; when it settles on the second wheel, the third is refilled.
 * Confirm closes the dialog and passes the three selected areas to the listener, while cancel only
 * closes it.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvitro.base.R;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.widget.loopview.LoopView;
import com.belvitro.base.widget.loopview.OnItemScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AddrDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; without a listener, confirm simply closes the dialog.
     */
    private OnAddrSelectListener listener;
    private LoopView loopView1;
    private LoopView loopView2;
    private LoopView loopView3;

    public AddrDialog(Context context) {
        super(context, R.style.normal_dialog);
        initView(false, "");
    }

    public AddrDialog(Context context, String title) {
        super(context, R.style.normal_dialog);
        initView(false, title);
    }

    private void initView(boolean isCancelable, String title) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_addr, null);
        setContentView(view);

        // The window spans the full width, wraps its height and sits at the bottom of the screen.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }

        view.findViewById(R.id.addr_cancelTv).setOnClickListener(this);
        view.findViewById(R.id.addr_confirmTv).setOnClickListener(this);
        loopView1 = view.findViewById(R.id.addr_loopView1);
        loopView2 = view.findViewById(R.id.addr_loopView2);
        loopView3 = view.findViewById(R.id.addr_loopView3);

        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        List<AreaInfo> areaInfos = sharedPreferencesUtils.getAreaInfos();
        // With no stored areas the wheels stay empty, but both buttons still close the dialog.
        if (areaInfos == null || areaInfos.isEmpty()) {
            return;
        }
        loopView1.setItems(areaInfos);
        loopView1.setInitPosition(0);
        // The initial state shows the first top-level area's children, and then the first child's
        // own children.
        List<AreaInfo> firstSubList = areaInfos.get(0).getSubSysChinaList();
        loopView2.setItems(firstSubList);
        loopView2.setInitPosition(0);
        if (!firstSubList.isEmpty()) {
            loopView3.setInitPosition(0);
            loopView3.setItems(firstSubList.get(0).getSubSysChinaList());
        }
        loopView1.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrollStateChanged(LoopView loopView, int selectedIndex, int selectedItem, int firstVisibleItem, int visibleItemCount) {
                // Runs when a scroll settles; if nothing is selected, the lower wheels keep their
                // current items.
                if (loopView1.getSelectedArea() == null) {
                    return;
                }
                loopView2.setItems(loopView1.getSelectedArea().getSubSysChinaList());
                loopView2.setInitPosition(0);
                if (!loopView1.getSelectedArea().getSubSysChinaList().isEmpty()) {
                    loopView3.setInitPosition(0);
                    loopView3.setItems(loopView1.getSelectedArea().getSubSysChinaList().get(0).getSubSysChinaList());
                } else {
                    // An empty list clears the third wheel when the newly selected area has no
                    // children.
                    List<AreaInfo> areaInfos = new ArrayList<>();
                    loopView3.setItems(areaInfos);
                }
            }

            @Override
            public void onItemScrolling(LoopView loopView, int selectedIndex, int selectedItem, int firstVisibleItem) {

            }
        });
        loopView2.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrollStateChanged(LoopView loopView, int selectedIndex, int selectedItem, int firstVisibleItem, int visibleItemCount) {
                if (loopView2.getSelectedArea() == null) {
                    return;
                }
                // The third wheel is refilled from the area now selected in the second wheel.
                loopView3.setItems(loopView2.getSelectedArea().getSubSysChinaList());
            }

            @Override
            public void onItemScrolling(LoopView loopView, int selectedIndex, int selectedItem, int firstVisibleItem) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the id is checked, so both buttons close it.
        dismiss();
        int id = v.getId();
        if (id == R.id.addr_cancelTv) {

        } else if (id == R.id.addr_confirmTv) {
            onConfirm();
        }
    }

    private void onConfirm() {
        if (listener != null) {
            // Each value is whatever its wheel's getSelectedArea returns and may be null when that
            // wheel has nothing selected.
            listener.onAddressSelected(loopView1.getSelectedArea(), loopView2.getSelectedArea(), loopView3.getSelectedArea());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnAddrSelectListener(OnAddrSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Receives one area per wheel, with the top level first.
     */
    public interface OnAddrSelectListener {

        void onAddressSelected(AreaInfo area1, AreaInfo area2, AreaInfo area3);
    }
}
