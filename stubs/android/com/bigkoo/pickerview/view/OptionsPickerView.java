// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a dialog with one wheel
// (android.widget.NumberPicker) over the items' text; confirming reports the selected index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Only this one-list form exists here, so options2 and options3 always come back as 0; the
     * library also takes two and three linked lists for up to three wheels.
     */
    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems;
    }

    public void show() {
        final NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        final int count = mItems.size();
        if (count > 0) {
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                labels[i] = String.valueOf(mItems.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(count - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(0);
            wheel.setWrapSelectorWheel(false);
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(mContext)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Nothing to choose from an empty list.
                        if (count > 0 && mListener != null) {
                            mListener.onOptionsSelect(wheel.getValue(), 0, 0,
                                    dialog[0].getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                })
                .create();
        dialog[0].show();
    }
}
