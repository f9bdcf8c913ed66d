/*
 * Follows one booking from end to end: from the home's list of live bases, through the base
 * detail, into the booking screen. There a time, one preselected goods and one room goods with a
 * chosen spec are set, and Book is pressed. The test then checks the goods/stock pairs of the
 * stored booking and the row that appears on the home screen. A second test opens the time screen
 * directly and checks that picking another date clears a slot chosen earlier.
 */
package com.example.anchor.atcivity;

import static com.example.anchor.AnchorScreens.item;
import static com.example.anchor.AnchorScreens.next;
import static com.example.anchor.AnchorScreens.open;
import static com.example.anchor.AnchorScreens.returnResult;
import static com.example.anchor.AnchorScreens.text;
import static com.example.anchor.AnchorScreens.texts;
import static com.example.anchor.AnchorScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.flashshop.merchant.AnchorMainActivity;
import com.belvitro.testing.TestBackend;
import com.example.anchor.AnchorScreens;
import com.example.anchor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.AnchorStandIn;

/** Booking a live room from the home's live bases: time, a preselected goods and a room goods, book. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BookRoomTest {

    @Rule
    public final TestRule maxLoggedIn = AnchorScreens.maxLoggedInOnAFreshApp();

    @Test
    public void bookingWithAPreselectedAndARoomGoodsShowsInMyBookedRooms() {
        // This call puts the dress on the preselection list as goods 33001, stock 330012, the pair
        // the booking later carries.
        AnchorScreens.await((RxSubscriber<String> s) -> AnchorHttpHelper.getInstance().updateSelectGoods(33001, 33001, 330012, 0, 1, 6001, s));
        AnchorMainActivity main = open(AnchorMainActivity.class, null);
        RecyclerView bases = main.findViewById(R.id.rlv_2);
        TestBackend.idleUntil(() -> texts(bases, R.id.tv_name).size() == 2, 5000);
        // Index 0 of the home's base list is the Pudong base.
        item(bases, 0).performClick();
        LiveBaseActivity base = next(LiveBaseActivity.class);
        assertEquals("88 Century Avenue, Pudong, Shanghai", text(base, R.id.tv_address));
        withText(base, "Book a live room").performClick();
        OrderRoomActivity room = next(OrderRoomActivity.class);
        assertEquals("Pudong live base", text(room, R.id.tv_name));

        // chooseFirstTime returns the first date in the wheel, so the room must show that same
        // date and the first slot.
        String today = AnchorScreens.chooseFirstTime(room);
        assertEquals(today, text(room, R.id.tv_data));
        assertEquals("09:00-11:00", text(room, R.id.tv_time));
        // The dress is on the preselection list, so the room list offers only the cardigan.
        RecyclerView roomGoods = room.findViewById(R.id.rlv);
        TestBackend.idleUntil(() -> texts(roomGoods, R.id.name_tv).equals(Arrays.asList("Knit cardigan")), 5000);

        room.findViewById(R.id.tv_isEmpty1).performClick();
        EditGoodsActivity edit = next(EditGoodsActivity.class);
        RecyclerView preselected = edit.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> texts(preselected, R.id.name_tv).size() == 1, 5000);
        item(preselected, 0).findViewById(R.id.radio).performClick();
        withText(edit, "Confirm").performClick();
        // Without this hand-back the room's top list would stay empty; it then shows the
        // preselected dress's spec.
        returnResult(edit, room);
        assertEquals(Arrays.asList("Black M"), texts(room.findViewById(R.id.rlv_top), R.id.tv_dec));

        item(roomGoods, 0).findViewById(R.id.radio).performClick();
        item(roomGoods, 0).findViewById(R.id.tv_no_dec).performClick();
        AnchorScreens.pickSpec("Grey", "L");
        assertEquals("Grey L", text(item(roomGoods, 0), R.id.tv_guige));
        // The total of 2 counts one preselected goods plus one room goods.
        assertEquals("2", text(room, R.id.tv_all_num));
        withText(room, "Book").performClick();
        TestBackend.idleUntil(room::isFinishing, 5000);
        assertEquals("直播间预定成功", ShadowToast.getTextOfLatestToast());
        // The stored pairs list the room goods before the preselected one.
        assertEquals(Arrays.asList("33002/330022", "33001/330012"), AnchorStandIn.samples(AnchorStandIn.books().get(0)));
        RecyclerView myRooms = main.findViewById(R.id.rlv_1);
        TestBackend.idleUntil(() -> texts(myRooms, R.id.tv_time).equals(Arrays.asList("09:00-11:00")), 5000);
        // The booked-rooms row reports the two samples of this booking.
        assertEquals("样衣：2 samples to prepare", text(item(myRooms, 0), R.id.tv_sampleStatusName));
    }

    @Test
    public void changingTheDateDropsTheSlotPickedOnTheOldDate() {
        // The base id is passed as a long, as the booking screen passes it.
        OrderTimeActivity time = open(OrderTimeActivity.class, new Intent().putExtra("liveLocId", 6001L));
        // The dates are awaited first, so confirming the picker at once selects the first date.
        TestBackend.awaitRequests();
        time.findViewById(R.id.tv_data).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView slots = time.findViewById(R.id.rlv);
        TestBackend.idleUntil(() -> texts(slots, R.id.tv_time).size() == 7, 5000);
        // This taps a slot on the first date.
        item(slots, 0).performClick();

        time.findViewById(R.id.tv_data).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(1);
        // The wheel was set to index 1, so this confirms the second date, and the slots reload for
        // it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.awaitRequests();
        withText(time, "Done").performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        // The earlier slot no longer counts, so Done is refused exactly as if no slot had been
        // tapped.
        assertFalse(time.isFinishing());
    }
}
