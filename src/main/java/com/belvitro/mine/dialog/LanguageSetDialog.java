/*
 * Shows a bottom-anchored, full-width picker that lists three languages in a LoopView and reports
 * the confirmed one through OnLanguageSelectListener. Each entry is an AreaInfo that carries only
 * a localized display name, so the listener receives that display string and not a code. The whole
 * view is built in the constructor. Callers register a listener at any time before confirm is
 * tapped, then show the dialog.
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

public class LanguageSetDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; when it is null, confirm only closes the dialog.
     */
    private OnLanguageSelectListener listener;
    private LoopView sexLoopView;

    /**
     * Kept so the entry names can be resolved from string resources.
     */
    private Context context;

    public LanguageSetDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        this.context = context;
        initView();
    }

    private void initView() {
        // Reuses the sex picker layout, so the cancel, confirm and wheel ids below come from that
        // layout.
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

        // No id is set on these entries, and only the name reaches the listener. The wheel shows
        // them in list order: Simplified Chinese, English, Indonesian.
        AreaInfo simpleChineseInfo = new AreaInfo();
        simpleChineseInfo.setName(context.getString(R.string.simplified_chinese));
        AreaInfo englishInfo = new AreaInfo();
        englishInfo.setName(context.getString(R.string.english));
        AreaInfo indoInfo = new AreaInfo();
        indoInfo.setName(context.getString(R.string.indonesian));

        List<AreaInfo> areaInfos = new ArrayList<>();
        areaInfos.add(simpleChineseInfo);
        areaInfos.add(englishInfo);
        areaInfos.add(indoInfo);

        sexLoopView.setItems(areaInfos);
        // Both callbacks are empty; the choice is read from the wheel only when confirm is
        // clicked.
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
                // If the wheel reports no selection, the dialog closes without calling the
                // listener.
                AreaInfo selectedInfo = sexLoopView.getSelectedArea();
                if (selectedInfo != null) {
                    listener.onLanguageSelected(selectedInfo.getName());
                }
            }
        }
    }

    public void setOnLanguageSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the localized name of the picked entry; for example, picking the second row passes
     * the english string resource.
     */
    public interface OnLanguageSelectListener {
        void onLanguageSelected(String language);
    }
}
