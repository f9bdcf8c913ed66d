/*
 * Drives two sub-screens from the info screen of goods 30004. On the show screen a video and a
 * picture are supplied, a missing title is refused, and a titled save finishes the screen. On the
 * match screen a candidate is chosen from the second tab. After each sub-screen finishes,
 * returnResult hands its result back to the info screen, whose title or match list is then checked
 * against the screen and against the stored goods record.
 */
package com.belvitro.merchant.activity.goods.detail;

import static com.belvitro.merchant.activity.goods.GoodsTestSupport.hasText;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.layout;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.media;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.pick;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.open;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.returnResult;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.row;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.flashshop.merchant.R;
import com.belvitro.merchant.activity.goods.GoodsTestSupport;
import com.belvitro.testing.TestBackend;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;


/** Goods info → publish a goods show (video, picture, words) and match another goods. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsShowAndMatchTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Test
    public void shopOwnerAddsShowAndMatchingRecommendation() throws Exception {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        GoodsTestSupport.loginLily();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreGoodsInfoActivity.class).putExtra("goodsId", 30004L);
        StoreGoodsInfoActivity info = Robolectric.buildActivity(StoreGoodsInfoActivity.class, start).setup().get();
        // The goods loads asynchronously, so the test waits for its name before clicking its
        // entries.
        TestBackend.idleUntil(() -> "Cotton tee".contentEquals(((TextView) info.findViewById(R.id.name_tv)).getText()), 5000);

        ((View) info.findViewById(R.id.add_edit_show_tv).getParent()).performClick();
        ShowPlayRecommendActivity show = open(info, ShowPlayRecommendActivity.class);
        // Laying out the screen first gives the picture list child views, which getChildAt(0)
        // below reads.
        layout(show);
        show.findViewById(R.id.video_fl).findViewById(R.id.add_ll).performClick();
        // Supplies the video for the picker the add button opened; the picture is supplied the
        // same way after its own add button.
        pick(media(".mp4", "video/mp4"));
        RecyclerView pictures = show.findViewById(R.id.picture_fl).findViewById(R.id.recycler_view);
        pictures.getChildAt(0).findViewById(R.id.add_image_ll).performClick();
        pick(media(".png", "image/png"));
        assertEquals("1/1", ((TextView) show.findViewById(R.id.video_length_tv)).getText().toString());
        show.findViewById(R.id.save_btn).performClick();
        // Saving without a title is refused with a toast and the screen stays open, so the title
        // can be entered and the save repeated.
        assertEquals("Please enter the show title", ShadowToast.getTextOfLatestToast());
        ((EditText) show.findViewById(R.id.title_et)).setText("Soft and cool all summer");
        show.findViewById(R.id.save_btn).performClick();
        TestBackend.idleUntil(show::isFinishing, 10000);
        // Hands the finished show screen's result to the info screen, whose show title label is
        // checked next.
        returnResult(info, show);
        assertEquals("Soft and cool all summer", ((TextView) info.findViewById(R.id.show_play_title_tv)).getText().toString());
        JsonObject g = stored(30004);
        // The title is stored in shopownerSaid, the video URL keeps its .mp4 ending, and
        // showPicJson holds the one picked picture.
        assertEquals("Soft and cool all summer", g.get("shopownerSaid").getAsString());
        assertTrue(g.get("showVideoUrl").getAsString().endsWith(".mp4"));
        assertEquals(1, g.getAsJsonArray("showPicJson").size());

        ((View) info.findViewById(R.id.add_edit_match_tv).getParent()).performClick();
        CollocationRecommendActivity match = open(info, CollocationRecommendActivity.class);
        ((TabLayout) match.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After tab 1 is selected, the second fragment is taken as that tab's list of candidates.
        RecyclerView candidates = (RecyclerView) match.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> {
            // Layout runs inside the wait so rows that arrive from the server become child views
            // that hasText can see.
            layout(match);
            return hasText(candidates, "Linen shirt");
        }, 5000);
        // The goods being edited is not offered as a match for itself.
        assertTrue(!hasText(candidates, "Cotton tee"));
        row(candidates, "Linen shirt").findViewById(R.id.matching_btn).performClick();
        match.findViewById(R.id.save_btn).performClick();
        TestBackend.idleUntil(match::isFinishing, 5000);
        returnResult(info, match);
        // The chosen "Linen shirt" is stored by its goods id as the JSON array [30002].
        assertEquals("[30002]", stored(30004).get("matchShopGoodsIdsJson").toString());
        RecyclerView matched = info.findViewById(R.id.matching_recommend_rv);
        // The matched list must be laid out before hasText can find its rows.
        layout(info);
        assertTrue(hasText(matched, "Linen shirt"));
    }
}
