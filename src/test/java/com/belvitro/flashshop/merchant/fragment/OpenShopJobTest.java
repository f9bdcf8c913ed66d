/*
 * Covers the free open-shop agreement for a brand-new user without a shop: the Me banner and the
 * join-in tab's button both lead to an agreement dialog, and confirm is accepted only after its
 * tick box is set. Each test creates its own user through ShopStandIn, so the server state read
 * back, such as the agreement time, belongs to that user alone. Success is judged by which Me tab
 * sections turn visible or gone and by the shop info held on the server.
 */
package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.mall.OrderScreens;
import com.belvitro.merchant.activity.joinin.EnterpriseAuthActivity;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ShopStandIn;

/** A user without a shop opens one for free from the Me tab's banner. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpenShopJobTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Phone of the user created for this test, mapped to its shop record through ShopStandIn.idOf.
     */
    private String phone;
    /**
     * Main screen, already switched to the Me tab by setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The server is started before the Assume check; a fresh user is then created and logged
        // in before MainActivity is built, so the Me tab loads as that user.
        TestBackend.server();
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        phone = ShopStandIn.newUser();
        ShopScreens.login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_tv).performClick();
        OrderScreens.idle();
    }

    /**
     * The banner opens a choice dialog, and its second option replaces it with the agreement
     * dialog, which is returned.
     */
    private Dialog openAgreement() {
        main.findViewById(R.id.me_bannerImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_two).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void openShopForFreeFromMeBanner() {
        // Owner sections stay hidden until the shop opens; the wait of up to 5 seconds ends when
        // they appear.
        assertEquals(View.GONE, main.findViewById(R.id.shop_ownerView).getVisibility());
        Dialog agreement = openAgreement();
        agreement.findViewById(R.id.check_iv).performClick();
        agreement.findViewById(R.id.confirm_tv).performClick();
        TestBackend.idleUntil(() -> main.findViewById(R.id.shop_ownerView).getVisibility() == View.VISIBLE, 5000);

        // Once the user has agreed, the server stores a positive agreement time.
        assertTrue(ShopStandIn.info(ShopStandIn.idOf(phone)).get("aggreeOpenShopTime").getAsLong() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.me_bannerImg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_shop_real).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_goods_ll).getVisibility());
        // The join-in tab then shows the joined state.
        main.findViewById(R.id.join_in_tv).performClick();
        OrderScreens.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_join_ll).getVisibility());
    }

    @Test
    public void fromJoinInTabTheCertificationPromptLeadsToEnterpriseAuth() {
        main.findViewById(R.id.join_in_tv).performClick();
        OrderScreens.idle();
        main.findViewById(R.id.free_shop_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_two).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.check_iv).performClick();
        agreement.findViewById(R.id.confirm_tv).performClick();
        // After agreeing from the join-in tab, its not-open section hides and a further dialog
        // appears; confirming that dialog must start EnterpriseAuthActivity.
        TestBackend.idleUntil(() -> main.findViewById(R.id.my_join_ll).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, main.findViewById(R.id.not_open_shop_ll).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        OrderScreens.next(EnterpriseAuthActivity.class);
    }

    @Test
    public void agreementMustBeTicked() {
        Dialog agreement = openAgreement();
        // Confirming without the tick only shows a toast: nothing reaches the server and the
        // agreement stays open.
        agreement.findViewById(R.id.confirm_tv).performClick();
        assertEquals(main.getString(R.string.please_check_open_shop_agreement), ShadowToast.getTextOfLatestToast());
        OrderScreens.idle();
        assertFalse(ShopStandIn.info(ShopStandIn.idOf(phone)).has("aggreeOpenShopTime"));
        assertTrue(agreement.isShowing());
    }
}
