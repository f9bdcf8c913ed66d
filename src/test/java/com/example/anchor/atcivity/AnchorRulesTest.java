/*
 * Checks the rules the booking and preselection screens enforce by driving real activities under
 * Robolectric with a paused looper. Each test clicks through screens with the AnchorScreens
 * helpers: next() opens whichever screen the last click started and fails on the wrong class, and
 * returnResult() hands a finished screen's result back to its caller. Outcomes are checked in
 * three places: toasts, what each screen shows, and the records in AnchorStandIn (books, samples,
 * cart). Those records show whether a request reached the backend. Because the looper is paused,
 * anything loaded asynchronously is awaited with a TestBackend.idleUntil condition before its
 * views are read.
 */
package com.example.anchor.atcivity;

import static com.example.anchor.AnchorScreens.item;
import static com.example.anchor.AnchorScreens.mark;
import static com.example.anchor.AnchorScreens.next;
import static com.example.anchor.AnchorScreens.open;
import static com.example.anchor.AnchorScreens.pickSpec;
import static com.example.anchor.AnchorScreens.text;
import static com.example.anchor.AnchorScreens.texts;
import static com.example.anchor.AnchorScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.flashshop.merchant.AnchorMainActivity;
import com.belvitro.testing.TestBackend;
import com.example.anchor.AnchorScreens;
import com.example.anchor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.AnchorStandIn;

/** The rules the anchor's booking and preselection screens rest on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnchorRulesTest {

    /**
     * Before each test this logs the account in and resets AnchorStandIn to its seed bookings and
     * preselection list. After each test, even a failed one, closeAll destroys every screen opened
     * through open()/next(). Tests therefore depend on no order among themselves.
     */
    @Rule
    public final TestRule maxLoggedIn = AnchorScreens.maxLoggedInOnAFreshApp();

    /**
     * Each refusal is provoked in turn, and nothing may reach AnchorStandIn.books() until
     * everything is valid.
     */
    @Test
    public void bookingNeedsATimeGoodsAndASampleSpecForEachCheckedGoods() {
        OrderRoomActivity room = open(OrderRoomActivity.class, new Intent().putExtra("liveLocListInfo", pudong()));
        // With neither a time nor goods chosen, the goods toast appears rather than the time
        // toast.
        withText(room, "Book").performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.tv_isEmpty1).performClick();   // without a time the preselection list stays shut
        // getNextStartedActivity removes the intent it returns, so a null here means the click
        // queued no screen at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        room.findViewById(R.id.tv_data).performClick();
        OrderTimeActivity time = next(OrderTimeActivity.class);
        // Done with no slot tapped is refused, and the time screen stays open with no result to
        // hand back.
        withText(time, "Done").performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());

        // This starts a second time screen from the room and returns its result; the time screen
        // opened above is left open and is closed by the rule.
        AnchorScreens.chooseFirstTime(room);
        RecyclerView goods = room.findViewById(R.id.rlv);
        // The room's goods load only once a time is set; the seed gives two rows for this base.
        TestBackend.idleUntil(() -> texts(goods, R.id.name_tv).size() == 2, 5000);
        item(goods, 0).findViewById(R.id.radio).performClick();
        withText(room, "Book").performClick();
        // The goods is checked but has no spec, so the booking is refused before any request, as
        // the empty books() list confirms.
        assertEquals("有未选择规格商品，请选择", ShadowToast.getTextOfLatestToast());
        assertTrue(AnchorStandIn.books().isEmpty());

        item(goods, 0).findViewById(R.id.tv_no_dec).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first row of the spec dialog holds the size marks; a mark is disabled when this base
        // has no sample in that size.
        ViewGroup sizes = item(dialog.findViewById(R.id.dialog_goods_specListView), 0).findViewById(R.id.item_spec_items);
        // The dress's samples at this base: black in S and M, champagne in M.
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(mark(sizes, "S").isEnabled(), mark(sizes, "M").isEnabled(), mark(sizes, "L").isEnabled()));
        dialog.findViewById(R.id.dialog_goods_confirmBtn).performClick();
        // Confirming with no mark tapped is refused with a toast.
        assertEquals("请选择正确规格", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        // The preselection list holds only goods that can't be booked: nothing to confirm.
        room.findViewById(R.id.tv_isEmpty1).performClick();
        // Only recycler_view2 is filled here, with two rows; the screen has nothing checkable, so
        // Confirm is refused and the screen does not finish.
        EditGoodsActivity edit = next(EditGoodsActivity.class);
        TestBackend.idleUntil(() -> texts(edit.findViewById(R.id.recycler_view2), R.id.name_tv).size() == 2, 5000);
        withText(edit, "Confirm").performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /**
     * The chain is home, then the base chooser, then booking; the chooser must finish only after
     * the booking succeeds.
     */
    @Test
    public void liveButtonOpensTheBaseChooserWhichClosesOnceARoomIsBooked() {
        AnchorMainActivity main = open(AnchorMainActivity.class, null);
        withText(main, "Go live").performClick();
        SelectLiveBaseActivity chooser = next(SelectLiveBaseActivity.class);
        RecyclerView bases = chooser.findViewById(R.id.rlv);
        // The order of the bases fixes the indexes: index 1 is the Tianhe base.
        TestBackend.idleUntil(() -> texts(bases, R.id.tv_name).equals(Arrays.asList("Pudong live base", "Tianhe live base")), 5000);
        item(bases, 1).findViewById(R.id.tv_confirm).performClick();
        OrderRoomActivity room = next(OrderRoomActivity.class);
        assertEquals("Tianhe live base", text(room, R.id.tv_name));
        // Both samples of this base are on the preselection list: the room list is empty. The boots get a size in stock.
        AnchorScreens.await((RxSubscriber<String> s) -> AnchorHttpHelper.getInstance().updateSelectGoods(33003, 33003, 330031, 330032, 1, 6002, s));
        // The preselection change above is made before the time is picked, so the room's goods and
        // preselection lists load with it.
        AnchorScreens.chooseFirstTime(room);
        TestBackend.idleUntil(() -> room.findViewById(R.id.tv_isEmpty2).getVisibility() == View.VISIBLE, 5000);

        // Of this base's two preselected samples, only the boots, now with a stocked size, show as
        // checkable in recycler_view.
        room.findViewById(R.id.tv_isEmpty1).performClick();
        EditGoodsActivity edit = next(EditGoodsActivity.class);
        RecyclerView preselected = edit.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> texts(preselected, R.id.name_tv).equals(Collections.singletonList("Leather ankle boots")), 5000);
        item(preselected, 0).findViewById(R.id.radio).performClick();
        withText(edit, "Confirm").performClick();
        // The checked boots reach the room only through this hand-back of EditGoodsActivity's
        // result.
        AnchorScreens.returnResult(edit, room);
        withText(room, "Book").performClick();
        // The chooser finishing shows that a successful booking closes the screen that began the
        // chain.
        TestBackend.idleUntil(chooser::isFinishing, 5000);
        // The stored booking holds exactly one goods/stock pair: the boots with their stock id
        // 330031.
        assertEquals(Collections.singletonList("33003/330031"), AnchorStandIn.samples(AnchorStandIn.books().get(0)));
        // The home's booked-rooms list reloads after the booking and shows the Tianhe base.
        TestBackend.idleUntil(() -> texts(main.findViewById(R.id.rlv_1), R.id.tv_name).equals(Collections.singletonList("Tianhe live base")), 5000);
    }

    /**
     * Editing a spec replaces the goods' stock id in the cart; removing goods drops them from the
     * cart and from whichever list showed them.
     */
    @Test
    public void preselectionListChangesASpecAndRemovesGoods() {
        AnchorScreens.await((RxSubscriber<String> s) -> AnchorHttpHelper.getInstance().updateSelectGoods(33001, 33001, 330012, 0, 1, 6001, s));
        SelectGoodsShowActivity list = open(SelectGoodsShowActivity.class, null);
        RecyclerView available = list.findViewById(R.id.recycler_view);
        // After the call above, only the dress appears in the available list, as "Black M".
        TestBackend.idleUntil(() -> texts(available, R.id.tv_dec).equals(Collections.singletonList("Black M")), 5000);

        item(available, 0).findViewById(R.id.tv_edit).performClick();
        pickSpec("Champagne", "M");
        TestBackend.idleUntil(() -> texts(available, R.id.tv_dec).equals(Collections.singletonList("Champagne M")), 5000);
        // Only the dress's entry changes, from 33001/330012 to 33001/330013, and it stays in third
        // place.
        assertEquals(Arrays.asList("33003/330032", "33004/330041", "33001/330013"), AnchorStandIn.cart());

        item(available, 0).findViewById(R.id.join_now_btn).performClick();
        RecyclerView unavailable = list.findViewById(R.id.recycler_view2);
        // After the dress is removed, the available list is empty and both unbookable goods remain
        // below.
        TestBackend.idleUntil(() -> texts(available, R.id.name_tv).isEmpty() && texts(unavailable, R.id.name_tv).size() == 2, 5000);
        item(unavailable, 0).findViewById(R.id.join_now_btn).performClick();
        TestBackend.idleUntil(() -> texts(unavailable, R.id.name_tv).equals(Collections.singletonList("Velvet blazer (off shelf)")), 5000);
        // Only the blazer's pair remains in the cart.
        assertEquals(Collections.singletonList("33004/330041"), AnchorStandIn.cart());
    }

    /**
     * The room is booked for bookable date index 1, so the live day is not today.
     */
    @Test
    public void signingInIsOfferedOnlyOnTheLiveDay() {
        // This books the first slot of base 6002 on the second bookable date, with one goods/stock
        // pair.
        AnchorScreens.book(1, 6002, 33003, 330031);
        AnchorMainActivity main = open(AnchorMainActivity.class, null);
        RecyclerView rooms = main.findViewById(R.id.rlv_1);
        TestBackend.idleUntil(() -> texts(rooms, R.id.tv_name).size() == 1, 5000);
        item(rooms, 0).performClick();
        SignInActivity signIn = next(SignInActivity.class);
        List<String> dates = AnchorScreens.await((RxSubscriber<List<String>> s) -> AnchorHttpHelper.getInstance().bookDataList(s));
        // The dates come from the same bookDataList call book() used, so dates.get(1) is the
        // booked day.
        assertEquals("Sign in at the live base on " + dates.get(1), text(signIn, R.id.tv_sign_tip));

        signIn.findViewById(R.id.tv_sign).performClick();
        // The sign-in screen neither signs in nor closes on a day that is not the live day.
        assertFalse(signIn.isFinishing());
        // The home row's sign-in label asks anyway; the server refuses.
        item(rooms, 0).findViewById(R.id.tv_sign).performClick();
        TestBackend.idleUntil(() -> "You can sign in only on the live day".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // signStatus stays 0; a successful sign-in sets it to 2.
        assertEquals(0, AnchorStandIn.books().get(0).get("signStatus").getAsInt());
    }

    /**
     * This relies on the seed listing the Pudong base first in liveLocList.
     */
    private static LiveLocListInfo pudong() {
        return AnchorScreens.await((RxSubscriber<List<LiveLocListInfo>> s) -> AnchorHttpHelper.getInstance().liveLocList(s)).get(0);
    }
}
