/*
 * Checks the anchor home tab after one room has been booked through the backend for today at the
 * Pudong base with two goods/stock pairs. It reads the shop totals and the booked-room row, then
 * follows the row's links. One link opens the goods screen, which lists the booked specs, and the
 * other opens the sign-in screen, where signing in stores a status and time on the booking. The
 * test ends in the list of live bases and one base's detail.
 */
package com.example.anchor.fragment;

import static com.example.anchor.AnchorScreens.item;
import static com.example.anchor.AnchorScreens.next;
import static com.example.anchor.AnchorScreens.open;
import static com.example.anchor.AnchorScreens.text;
import static com.example.anchor.AnchorScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.flashshop.merchant.AnchorMainActivity;
import com.belvitro.testing.TestBackend;
import com.example.anchor.AnchorScreens;
import com.example.anchor.R;
import com.example.anchor.atcivity.LiveBaseActivity;
import com.example.anchor.atcivity.LiveLocListActivity;
import com.example.anchor.atcivity.ShowGoodsDetailActivity;
import com.example.anchor.atcivity.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.AnchorStandIn;

/** The anchor home (tab 0 of AnchorMainActivity): shop totals, a booked room, signing in, the room's goods, the live bases. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnchorHomeTest {

    @Rule
    public final TestRule maxLoggedIn = AnchorScreens.maxLoggedInOnAFreshApp();

    @Test
    public void homeShowsTotalsAndTheBookedRoomWhichSignsInAndListsItsGoods() {
        // The booking uses day 0, today, so signing in later is allowed.
        AnchorScreens.book(0, 6001, 33001, 330012, 33002, 330022);
        AnchorMainActivity main = open(AnchorMainActivity.class, null);
        // The totals come from the seeded shop data, not from this booking; waiting for the first
        // total ensures the totals have loaded before the second is read.
        TestBackend.idleUntil(() -> "12".equals(text(main, R.id.tv_liveTimes)), 5000);
        assertEquals("86", text(main, R.id.tv_totalLiveGoodsNum));
        RecyclerView rooms = main.findViewById(R.id.rlv_1);
        TestBackend.idleUntil(() -> texts(rooms, R.id.tv_name).size() == 1, 5000);
        // ll_live becomes visible once a booked room exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_live).getVisibility());
        View room = item(rooms, 0);
        assertEquals("Pudong live base", text(room, R.id.tv_name));
        assertEquals("A-101", text(room, R.id.tv_roomId));
        assertEquals("09:00-11:00", text(room, R.id.tv_time));
        // Two samples are listed because two goods/stock pairs were booked.
        assertEquals("样衣：2 samples to prepare", text(room, R.id.tv_sampleStatusName));

        room.findViewById(R.id.ll_clothes).performClick();
        ShowGoodsDetailActivity goods = next(ShowGoodsDetailActivity.class);
        RecyclerView goodsList = goods.findViewById(R.id.rlv);
        TestBackend.idleUntil(() -> texts(goodsList, R.id.name_tv).size() == 2, 5000);
        assertEquals(Arrays.asList("Satin slip dress", "Knit cardigan"), texts(goodsList, R.id.name_tv));
        // The goods screen lists the goods in the order their pairs were passed to book().
        assertEquals(Arrays.asList("备货：Black M", "备货：Grey L"), texts(goodsList, R.id.tv_dec));
        assertEquals("总计商品共:2件", text(goods, R.id.tv_all_num));

        // A click on the row itself opens sign-in, while ll_clothes opened the goods screen.
        room.performClick();
        SignInActivity signIn = next(SignInActivity.class);
        assertEquals("Not signed in", text(signIn, R.id.tv_sign_statu));
        signIn.findViewById(R.id.tv_sign).performClick();
        TestBackend.idleUntil(signIn::isFinishing, 5000);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // A successful sign-in stores status 2 and a sign-in time on the booking, and closes the
        // sign-in screen.
        assertEquals(2, AnchorStandIn.books().get(0).get("signStatus").getAsInt());
        assertTrue(AnchorStandIn.books().get(0).has("signTime"));

        main.findViewById(R.id.tv_look_all).performClick();
        LiveLocListActivity bases = next(LiveLocListActivity.class);
        RecyclerView baseList = bases.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> texts(baseList, R.id.tv_name).size() == 2, 5000);
        // Index 1 of the full base list is the Tianhe base.
        item(baseList, 1).performClick();
        LiveBaseActivity base = next(LiveBaseActivity.class);
        assertEquals("Tianhe live base", text(base, R.id.tv_name));
        assertEquals("Two studios next to the garment market", text(base, R.id.goods_detail_detailTv));
    }
}
