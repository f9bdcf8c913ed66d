package com.example.anchor;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.SelectTimeInfo;
import com.belvitro.base.model.anchor.OrderRoomReq;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.FreshAppRule;
import com.belvitro.testing.TestBackend;
import com.example.anchor.atcivity.OrderRoomActivity;
import com.example.anchor.atcivity.OrderTimeActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.AnchorStandIn;

/** Shared steps of the anchor tests: Max's login, opening and following screens, reading lists. */
public final class AnchorScreens {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private AnchorScreens() {
    }

    /**
     * The set-up and tear-down of the anchor tests, as one rule: FreshAppRule.freshAppThen with Max logged in and his
     * bookings and preselection list back to the seed; after the test, even when it or the set-up failed, the screens
     * it opened closed and the app left fresh (closeAll()), failures reported together as for {@code @After}.
     */
    public static TestRule maxLoggedInOnAFreshApp() {
        return RuleChain.outerRule(new ExternalResource() {
            @Override
            protected void after() {
                closeAll();
            }
        }).around(FreshAppRule.freshAppThen(() -> {
            logInMax();
            AnchorStandIn.reset();
        }));
    }

    /** Logs Max (channel shop, phone 13800000002) in the way LoginByCodeActivity does: SMS code, code check, user/init. */
    public static void logInMax() {
        AccountSupport.loginWithCodeCalls("13800000002");
        TestBackend.awaitIm(10002);
    }

    /**
     * On the booking screen: opens the time screen, confirms its first date (today) once the dates
     * are in, taps the first slot and returns with Done. Returns the date.
     */
    public static String chooseFirstTime(OrderRoomActivity room) {
        room.findViewById(R.id.tv_data).performClick();
        OrderTimeActivity time = next(OrderTimeActivity.class);
        TestBackend.idleUntil(() -> {
            time.findViewById(R.id.tv_data).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            if (wheel(picker).getMaxValue() > 0) return true;
            picker.dismiss();
            return false;
        }, 5000);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        String date = wheel(picker).getDisplayedValues()[0];
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView slots = time.findViewById(R.id.rlv);
        TestBackend.idleUntil(() -> texts(slots, R.id.tv_time).size() == 7, 5000);
        item(slots, 0).performClick();
        withText(time, "Done").performClick();
        returnResult(time, room);
        return date;
    }

    private static NumberPicker wheel(AlertDialog dialog) {
        return (NumberPicker) shadowOf(dialog).getView();
    }

    /** Books the first slot of a live base on the day-th bookable date (0 = today) with goodsId/goodsStockId pairs, as OrderRoomActivity does. */
    public static void book(int day, long liveLocId, long... goodsAndStocks) {
        String date = await((RxSubscriber<List<String>> s) -> AnchorHttpHelper.getInstance().bookDataList(s)).get(day);
        SelectTimeInfo slot = await((RxSubscriber<List<SelectTimeInfo>> s) -> AnchorHttpHelper.getInstance().bookTimeList(liveLocId, date, s)).get(0);
        OrderRoomReq req = new OrderRoomReq();
        req.setLiveRoomId(slot.getLiveRoomId());
        req.setBookDate(date);
        req.setBookStartTime(slot.getStartTime());
        req.setBookEndTime(slot.getEndTime());
        req.setBookGoodsSampleList(new ArrayList<>());
        for (int i = 0; i < goodsAndStocks.length; i += 2) {
            OrderRoomReq.BookGoodsSampleListBean g = new OrderRoomReq.BookGoodsSampleListBean();
            g.setGoodsId(goodsAndStocks[i]);
            g.setGoodsStockId(goodsAndStocks[i + 1]);
            g.setGoodsSampleSourceType(1);
            req.getBookGoodsSampleList().add(g);
        }
        await((RxSubscriber<String> s) -> AnchorHttpHelper.getInstance().bookRoom(req, s));
    }

    public static <T> T await(Consumer<RxSubscriber<T>> call) {
        return AccountSupport.await(call);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Opens the screen the last click started, checking its class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return open(type, intent);
    }

    /** Destroys the screens opened and leaves a fresh app (logged out, IM too, a new EventBus) to the next test. */
    public static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        OPENED.clear();
        TestBackend.resetApp();
    }

    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < n; i++) texts.add(text(item(list, i), id));
        return texts;
    }

    /** Hands the result a finished screen set to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The view showing this text (a button without an id). */
    public static View withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("nothing shows " + text);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** In the open spec dialog: the first spec's value (a tap), then the second's, then confirm. */
    public static void pickSpec(String first, String second) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        mark(dialog.findViewById(R.id.item_spec_items), first).performClick();
        RecyclerView rows = dialog.findViewById(R.id.dialog_goods_specListView);
        mark(item(rows, 0).findViewById(R.id.item_spec_items), second).performClick();
        dialog.findViewById(R.id.dialog_goods_confirmBtn).performClick();
    }

    public static View mark(ViewGroup marks, String value) {
        for (int i = 0; i < marks.getChildCount(); i++) {
            if (value.equals(((TextView) marks.getChildAt(i)).getText().toString())) return marks.getChildAt(i);
        }
        throw new AssertionError("no mark " + value);
    }
}
