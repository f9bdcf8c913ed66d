package com.belvitro.merchant.activity.coupon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Small steps on the marketing screens: rows of lists, dialogs, pickers and the next screen. */
public final class Screens {

    private Screens() {
    }

    /** Waits until a list holds rows, then lays it out; returns the texts of one view of each row. */
    public static List<String> texts(RecyclerView list, int id) {
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row whose view id shows this text. */
    public static View row(RecyclerView list, int id, String text) {
        int i = texts(list, id).indexOf(text);
        if (i < 0) throw new AssertionError(text + " not in " + texts(list, id));
        return row(list, i);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the open ListDialog. */
    public static void pick(int position) {
        RecyclerView list = dialog().findViewById(com.belvitro.base.R.id.list_recyclerview);
        row(list, position).performClick();
    }

    /** Sets the open date dialog, then the time dialog it opens, to this moment. */
    public static void pickDateTime(Calendar at) {
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Days from now at hour:minute. */
    public static Calendar at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Lets answers still on their way arrive (and the calls they chain), so that none reaches the next test. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    /** Builds the screen the app started last. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Picks goods by name in ChooseGoodsActivity and hands the choice back to the screen that asked. */
    public static void chooseGoods(Activity from, String... names) {
        ChooseGoodsActivity choose = next(ChooseGoodsActivity.class);
        RecyclerView list = choose.findViewById(com.belvitro.merchant.R.id.select_goods_listView);
        for (String name : names) {
            row(list, com.belvitro.merchant.R.id.choose_goods_nameTv, name).findViewById(com.belvitro.merchant.R.id.choose_goods_cb).performClick();
        }
        ShopScreens.click(choose.getWindow().getDecorView(), choose.getString(com.belvitro.merchant.R.string.confirm));
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }
}
