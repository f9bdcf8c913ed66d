/*
 * Shows a bottom-anchored, full-width wheel with two AreaInfo entries: male with id 1 and female
 * with id 2. On confirm it passes the picked entry's id and localized name to OnSexSelectListener.
 * The dialog is built fully in the constructor; callers register a listener and then show it.
 */
package com.belvitro.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.widget.loopview.LoopView;
import com.belvitro.base.widget.loopview.OnItemScrollListener;
import com.belvitro.mine.R;

import java.util.ArrayList;
import java.util.List;

public class SexSetDialog extends Dialog implements View.OnClickListener {

    private OnSexSelectListener listener;
    private LoopView sexLoopView;

    /**
     * Kept so the entry names can be resolved from string resources.
     */
    private Context context;

    public SexSetDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_dialog_sex, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        view.findViewById(R.id.dialog_sex_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sex_confirm).setOnClickListener(this);
        sexLoopView = view.findViewById(R.id.dialog_sex_loopView);

        // The ids 1 and 2 are the values the listener receives. Male is listed first on the wheel.
        AreaInfo manInfo = new AreaInfo();
        manInfo.setId(1L);
        manInfo.setName(context.getString(R.string.male));
        AreaInfo woManInfo = new AreaInfo();
        woManInfo.setId(2L);
        woManInfo.setName(context.getString(R.string.female));

        List<AreaInfo> areaInfos = new ArrayList<>();
        areaInfos.add(manInfo);
        areaInfos.add(woManInfo);

        sexLoopView.setItems(areaInfos);
        // Both callbacks are empty; the selection is read only when confirm is clicked.
        sexLoopView.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrollStateChanged(LoopView loopView, int state, int oldIndex, int newIndex, int oldY) {

            }

            @Override
            public void onItemScrolling(LoopView loopView, int currentItem, int scrollState, int totalScrollY) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id check, so cancel, confirm and any other click all close the
        // dialog.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_sex_cancel) {
            return;
        }
        if (id == R.id.dialog_sex_confirm) {
            if (listener != null) {
                AreaInfo selectedInfo = sexLoopView.getSelectedArea();
                if (selectedInfo != null) {
                    // The long id is narrowed to int, which leaves 1 and 2 unchanged. Picking the
                    // second row gives onSexSelected(2, female name).
                    listener.onSexSelected((int) selectedInfo.getId(), selectedInfo.getName());
                }
            }
        }
    }

    public void setOnSexSelectListener(OnSexSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Called only on confirm, and only when the wheel returns a non-null selection.
     */
    public interface OnSexSelectListener {
        void onSexSelected(int id, String name);
    }
}
