/*
 * Checks the two save paths of the new-goods screen, running under Robolectric with a paused main
 * looper. Saving for shelf without a category shows a toast and leaves the screen open. Saving the
 * same goods as a draft finishes the screen. The test then finds the draft through the merchant
 * search by its title and reads its stored record from the test backend.
 */
package com.belvitro.merchant.activity.goods;

import static com.belvitro.merchant.activity.goods.GoodsTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What publishing checks: putting on shelf needs a category, a draft does not. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishRulesTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /** Putting on shelf needs a category first; a draft needs nothing and is stored with status 0. */
    @Test
    public void shelvingChecksWhatDraftsSkip() {
        // assumeTrue turns a false result into a skipped test, so environments where ObjectBox
        // cannot load skip this test instead of failing it.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        GoodsTestSupport.loginLily();
        NewGoodsActivity goods = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        ((EditText) goods.findViewById(R.id.title_et)).setText("Half-finished hat");
        goods.findViewById(R.id.save_btn).performClick();
        assertEquals("Please select goods category", ShadowToast.getTextOfLatestToast());
        // The refused save must leave the activity open, because the draft button below is clicked
        // on this same screen.
        assertFalse(goods.isFinishing());

        goods.findViewById(R.id.save_draft_btn).performClick();
        // With the looper paused, queued work only runs while idleUntil idles it; it gives up
        // after 10000 ms.
        TestBackend.idleUntil(goods::isFinishing, 10000);
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());
        List<Long> ids = new ArrayList<>();
        // Searches the shop's goods with status 0 and the title prefix; the callback fills ids
        // later, on the looper.
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(goods, 0, "Half-finished", new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp data) {
                ids.addAll(data.getGoodsIdList());
            }

            @Override
            public void onErr(Throwable e) {
                // Turns a failed lookup into a test failure carrying the cause.
                throw new AssertionError(e);
            }
        });
        // ids.get(0) below needs at least one id, so this waits for the search to answer.
        TestBackend.idleUntil(() -> !ids.isEmpty(), 5000);
        // Status 0 and categoryId 0 show the draft was stored without a category, the check that
        // blocked the shelf save.
        assertEquals(0, stored(ids.get(0)).get("status").getAsInt());
        assertEquals(0, stored(ids.get(0)).get("categoryId").getAsInt());
    }
}
