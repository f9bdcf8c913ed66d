/*
 * Checks the tab of sample goods, from which samples are added to the preselection list. One
 * sample is added from the list row and one from its detail screen, and each goes through the spec
 * dialog. The tv_right label counts the list; the test awaits each new count and checks the pairs
 * AnchorStandIn records in its cart. The preselection screen then sorts the four goods into
 * available and unavailable lists.
 */
package com.example.anchor.fragment;

import static com.example.anchor.AnchorScreens.item;
import static com.example.anchor.AnchorScreens.next;
import static com.example.anchor.AnchorScreens.open;
import static com.example.anchor.AnchorScreens.pickSpec;
import static com.example.anchor.AnchorScreens.text;
import static com.example.anchor.AnchorScreens.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.flashshop.merchant.AnchorMainActivity;
import com.belvitro.testing.TestBackend;
import com.example.anchor.AnchorScreens;
import com.example.anchor.R;
import com.example.anchor.atcivity.SelectGoodsDetailActivity;
import com.example.anchor.atcivity.SelectGoodsShowActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.AnchorStandIn;

/** The sample goods of the live bases (tab 1 of AnchorMainActivity) into the preselection list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelectGoodsTest {

    @Rule
    public final TestRule maxLoggedIn = AnchorScreens.maxLoggedInOnAFreshApp();

    @Test
    public void twoSamplesAddedFromTheListAndTheDetailShowAsAvailableInThePreselectionList() {
        AnchorMainActivity main = open(AnchorMainActivity.class, null);
        // The tab button's id comes from the merchant module's R, because it belongs to the main
        // activity's layout.
        main.findViewById(com.belvitro.flashshop.merchant.R.id.join_in_tv).performClick();
        // The tab's views exist only after the switch is processed, so recycler_view is awaited
        // before it is used.
        TestBackend.idleUntil(() -> main.findViewById(R.id.recycler_view) != null, 5000);
        RecyclerView samples = main.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> texts(samples, R.id.name_tv).size() == 4 && "预选单(2)".equals(text(main, R.id.tv_right)), 5000);
        // The last two samples are already in the seed's preselection list, so their buttons read
        // "Added".
        assertEquals(Arrays.asList("Add to preselection", "Add to preselection", "Added", "Added"), texts(samples, R.id.join_now_btn));

        // This keeps the adapter's current data so that a reload can be seen as a new list object.
        List<?> shown = ((BaseRecyclerAdapter<?, ?>) samples.getAdapter()).getData();
        item(samples, 0).findViewById(R.id.join_now_btn).performClick();
        pickSpec("Black", "M");
        // The tab reloads its samples and the list: wait for both.
        TestBackend.idleUntil(() -> ((BaseRecyclerAdapter<?, ?>) samples.getAdapter()).getData() != shown
                && "预选单(3)".equals(text(main, R.id.tv_right)) && "Added".equals(texts(samples, R.id.join_now_btn).get(0)), 5000);

        item(samples, 1).performClick();
        SelectGoodsDetailActivity detail = next(SelectGoodsDetailActivity.class);
        assertEquals("Knit cardigan", text(detail, com.belvitro.mall.R.id.goods_detail_titleTv));
        // Adding from the detail screen uses the same spec dialog as the list row.
        detail.findViewById(R.id.tv_add_sam).performClick();
        pickSpec("Grey", "L");
        TestBackend.idleUntil(() -> "预选单(4)".equals(text(main, R.id.tv_right)), 5000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new pairs are appended after the two seed pairs, in the order they were added.
        assertEquals(Arrays.asList("33003/330032", "33004/330041", "33001/330012", "33002/330022"), AnchorStandIn.cart());

        main.findViewById(R.id.tv_right).performClick();
        SelectGoodsShowActivity list = next(SelectGoodsShowActivity.class);
        RecyclerView available = list.findViewById(R.id.recycler_view);
        RecyclerView unavailable = list.findViewById(R.id.recycler_view2);
        TestBackend.idleUntil(() -> texts(available, R.id.name_tv).size() == 2, 5000);
        assertEquals(Arrays.asList("Satin slip dress", "Knit cardigan"), texts(available, R.id.name_tv));
        // Each available row shows the colour and size chosen in the dialog.
        assertEquals(Arrays.asList("Black M", "Grey L"), texts(available, R.id.tv_dec));
        // The boots' chosen size is sold out, the blazer is off the shelf.
        assertEquals(Arrays.asList("Leather ankle boots", "Velvet blazer (off shelf)"), texts(unavailable, R.id.name_tv));
        // tv_list_isempty is expected to be visible even though both lists have rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_list_isempty).getVisibility());
    }
}
