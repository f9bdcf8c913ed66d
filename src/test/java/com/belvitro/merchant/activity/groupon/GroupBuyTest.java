/*
 * Tests the group-buy flow for the account the rule logs in. The first test goes from the
 * marketing page to the group list and picks a goods. It sets an activity price per specification
 * and a time window, submits the group buy for review, then opens it from the under-review tab and
 * cancels it. The second test checks that a goods already in a group buy cannot be chosen and that
 * an end time before the start is refused. Server state is read back through MerchantHttpHelper
 * calls wrapped by AccountSupport.await. The helpers below find a tab's list by the fragment's
 * "status" argument and look up the group buy under review for a goods.
 */
package com.belvitro.merchant.activity.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.groupon.GoodsGrouponDetail;
import com.belvitro.base.model.groupon.GoodsGrouponIds;
import com.belvitro.base.model.groupon.GrouponSpecificationResp;
import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.coupon.Screens;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.FreshAppRule;
import com.belvitro.testing.TestBackend;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Lily's group buys, from the marketing page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GroupBuyTest {

    /**
     * Each test starts from a fresh app logged in as "13800000001", which is why the second test
     * opens its screen directly without logging in.
     */
    @Rule
    public final TestRule fresh = FreshAppRule.freshAppThen(() -> AccountSupport.login("13800000001"));

    @Test
    public void submitsAGroupBuyWithAPricePerSpecificationAndCancelsItsReview() {
        MarketingActivitiesActivity marketing = Robolectric.buildActivity(MarketingActivitiesActivity.class).setup().get();
        ShopScreens.click(marketing.getWindow().getDecorView(), marketing.getString(R.string.marketing_crazy_group));
        // The marketing page starts the group list only after its server call returns, so
        // nextAfterLoad waits for that start.
        GroupActivitiesListActivity groups = nextAfterLoad(GroupActivitiesListActivity.class);
        assertTrue(Screens.texts(list(groups, 0), R.id.name_tv).contains("Linen shirt"));
        // The group buy the buyers' goods page shows (GoodsDetailTest) is one of Lily's own.
        assertTrue(Screens.texts(list(groups, 0), R.id.name_tv).contains("Polka dot midi dress"));

        groups.findViewById(R.id.right_tv).performClick();
        GroupSelectGoodsActivity select = Screens.next(GroupSelectGoodsActivity.class);
        RecyclerView goods = select.findViewById(R.id.recycler_view);
        // The status label fills in after the row appears, so the wait needs both the name and a
        // non-empty status before the label is read.
        TestBackend.idleUntil(() -> Screens.texts(goods, R.id.name_tv).contains("Linen shirt")
                && ((TextView) Screens.row(goods, R.id.name_tv, "Linen shirt").findViewById(R.id.status_tv)).getText().length() > 0, 10000);
        // "Linen shirt" is already in a group buy, so it is shown as participating; the test picks
        // another goods.
        assertEquals(select.getString(R.string.merchant_participated),
                ((TextView) Screens.row(goods, R.id.name_tv, "Linen shirt").findViewById(R.id.status_tv)).getText().toString());
        Screens.row(goods, R.id.name_tv, "Floral summer dress").performClick();

        GroupActivitiesEditActivity edit = Screens.next(GroupActivitiesEditActivity.class);
        RecyclerView specs = edit.findViewById(R.id.color_style_rv);
        // Each specification shows its values and an original price of 129; the activity prices
        // are typed per row below.
        assertEquals(Arrays.asList("Red;M", "Blue;M"), Screens.texts(specs, R.id.color_style_tv));
        assertEquals(Arrays.asList("129", "129"), Screens.texts(specs, R.id.original_price_tv));
        ((EditText) Screens.row(specs, 0).findViewById(R.id.activity_price_et)).setText("99");
        ((EditText) Screens.row(specs, 1).findViewById(R.id.activity_price_et)).setText("89.5");
        edit.findViewById(R.id.start_time_tv).performClick();
        // The same Screens.at values are compared with the stored start and end times further
        // down.
        Screens.pickDateTime(Screens.at(1, 10, 0));
        edit.findViewById(R.id.end_time_tv).performClick();
        Screens.pickDateTime(Screens.at(6, 22, 0));
        edit.findViewById(R.id.submit_tv).performClick();
        TestBackend.idleUntil(edit::isFinishing, 10000);
        // A successful submit finishes the edit screen and shows this toast.
        assertEquals(edit.getString(R.string.merchant_submit_for_review_success), ShadowToast.getTextOfLatestToast());

        // Reads the result back from the server rather than from the screen.
        GoodsGrouponDetail saved = underReview(edit, 30001);
        assertEquals(Screens.at(1, 10, 0).getTimeInMillis(), saved.getInfo().getStartTime());
        assertEquals(Screens.at(6, 22, 0).getTimeInMillis(), saved.getInfo().getEndTime());
        // The floor price is the lower of the two activity prices in hundredths: 89.5 becomes
        // 8950, which is below 9900.
        assertEquals(8950, saved.getInfo().getFloorGroupPurchasePrice());
        List<Long> prices = new ArrayList<>();
        // Packs each row's stock id and price into one long, id × 100000 + price, so one list
        // comparison checks each pairing and the order. For example, 41002 × 100000 + 8950 =
        // 4100208950. This holds only while a price stays below 100000.
        for (GrouponSpecificationResp item : saved.getItem()) prices.add(item.getGoodsSpecificationStockId() * 100000 + item.getGroupPurchasePrice());
        assertEquals(Arrays.asList(41001L * 100000 + 9900, 41002L * 100000 + 8950), prices);

        // The list opens on the "under review" tab; the new group buy opens with its cancel button.
        GroupActivitiesListActivity review = Screens.next(GroupActivitiesListActivity.class);
        // Status 2 is the under-review tab, the same status underReview passes to
        // getGrouponIdList.
        RecyclerView rows = list(review, 2);
        assertEquals(Collections.singletonList("Floral summer dress"), Screens.texts(rows, R.id.name_tv));
        Screens.row(rows, 0).performClick();
        GroupActivitiesEditActivity opened = Screens.next(GroupActivitiesEditActivity.class);
        TextView submit = opened.findViewById(R.id.submit_tv);
        // The button label is only final once the goods has loaded, so the test waits for the
        // goods name first.
        TestBackend.idleUntil(() -> ((TextView) opened.findViewById(R.id.goods_name_tv)).getText().length() > 0, 10000);
        assertEquals(opened.getString(R.string.merchant_cancel_approval), submit.getText().toString());
        assertEquals("Under review", ((TextView) opened.findViewById(R.id.status_name_tv)).getText().toString());
        // For a group buy under review the submit button now cancels the review instead of
        // submitting.
        submit.performClick();
        TestBackend.idleUntil(opened::isFinishing, 10000);
        assertEquals(opened.getString(R.string.merchant_cancel_approval_success), ShadowToast.getTextOfLatestToast());
        // No group buy under review remains for goods 30001 after the cancel.
        assertEquals(null, underReview(opened, 30001));
        // The cancel notice reloads the open lists.
        TestBackend.idleUntil(() -> rows.getAdapter().getItemCount() == 0, 10000);
        // Lets queued work run for a while longer before the test ends.
        Screens.settle(1500);
    }

    @Test
    public void goodsInAGroupBuyCannotBeChosenAndTheEndMustNotBeBeforeTheStart() {
        // No marketing page here: the selection screen is opened directly, under the login from
        // the rule.
        GroupSelectGoodsActivity select = Robolectric.buildActivity(GroupSelectGoodsActivity.class).setup().get();
        RecyclerView goods = select.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> Screens.texts(goods, R.id.name_tv).contains("Linen shirt")
                && ((TextView) Screens.row(goods, R.id.name_tv, "Linen shirt").findViewById(R.id.status_tv)).getText().length() > 0, 10000);
        Screens.row(goods, R.id.name_tv, "Linen shirt").performClick();
        assertEquals(select.getString(R.string.merchant_goods_participating), ShadowToast.getTextOfLatestToast());
        // Choosing a participating goods only shows a toast; no next screen is started.
        assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Screens.row(goods, R.id.name_tv, "Floral summer dress").performClick();
        GroupActivitiesEditActivity edit = Screens.next(GroupActivitiesEditActivity.class);
        RecyclerView specs = edit.findViewById(R.id.color_style_rv);
        // Reads the specification texts once before the rows are used; the result is not checked.
        Screens.texts(specs, R.id.color_style_tv);
        ((EditText) Screens.row(specs, 0).findViewById(R.id.activity_price_et)).setText("99");
        ((EditText) Screens.row(specs, 1).findViewById(R.id.activity_price_et)).setText("99");
        edit.findViewById(R.id.start_time_tv).performClick();
        Screens.pickDateTime(Screens.at(3, 10, 0));
        edit.findViewById(R.id.end_time_tv).performClick();
        // The end, day 2, lies before the start, day 3.
        Screens.pickDateTime(Screens.at(2, 10, 0));
        edit.findViewById(R.id.submit_tv).performClick();
        // The order of the times is checked on the screen, so the toast shows at once without a
        // server round trip.
        assertEquals(edit.getString(R.string.merchant_end_time_cannot_less_than_start), ShadowToast.getTextOfLatestToast());
        // Nothing was sent for review.
        assertEquals(null, underReview(edit, 30001));
    }

    /** The screen the page opens once the server has answered. */
    static <T extends android.app.Activity> T nextAfterLoad(Class<T> type) {
        // Polls for up to 10000 ms until any activity start is pending, then Screens.next takes
        // that start as the given type.
        TestBackend.idleUntil(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return Screens.next(type);
    }

    /** The list of the tab for one status. */
    static RecyclerView list(GroupActivitiesListActivity screen, int status) {
        // The first fragment whose "status" argument matches and whose view exists supplies the
        // list. Fragments without arguments or views are passed over, and no match is an
        // AssertionError naming the status.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("status") == status && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab for status " + status);
    }

    /** The server's group buy under review for a goods, or null. */
    static GoodsGrouponDetail underReview(LifecycleProvider<?> screen, long shopGoodsId) {
        // Asks for group buy ids with status 2. An empty id list returns null without asking for
        // details.
        GoodsGrouponIds ids = AccountSupport.await((RxSubscriber<GoodsGrouponIds> s) -> MerchantHttpHelper.getInstance().getGrouponIdList(screen, 2, s));
        if (ids.getGoodsGrouponIds().isEmpty()) return null;
        // Details are fetched for all those ids. The first one for the given goods id is returned,
        // otherwise null.
        for (GoodsGrouponDetail d : AccountSupport.await((RxSubscriber<List<GoodsGrouponDetail>> s) ->
                MerchantHttpHelper.getInstance().getGrouponDetailByIds(screen, ids.getGoodsGrouponIds(), 1, s))) {
            if (d.getInfo().getGoodsId() == shopGoodsId) return d;
        }
        return null;
    }
}
