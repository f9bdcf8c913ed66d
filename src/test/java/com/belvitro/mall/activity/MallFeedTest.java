/*
 * Exercises goods discovery on Robolectric activities: filtering the category grid, opening a
 * category's goods and switching their sort order, and keyword search with its empty-keyword guard
 * and per-section visibility. Each test builds an activity, then lets TestBackend idle the paused
 * looper until the server-fed lists fill. Rows are read through item, which forces a layout so
 * RecyclerView holders exist. A rule from TestBackend.freshApp wraps each test, and setUp calls
 * TestBackend.server before any screen is built.
 */
package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.mall.R;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mall discovery, from the category list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallFeedTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        // Called before any activity is built; the returned object is not used here.
        TestBackend.server();
    }

    @Test
    public void categoryListOpensTheCategorysGoodsSortedAsChosen() {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView grid = categories.findViewById(R.id.category_listView);
        // Waits up to 10 s for all four categories. The filter below is then checked against the
        // full list rather than a half-loaded one.
        TestBackend.idleUntil(() -> grid.getAdapter().getItemCount() == 4, 10000);
        ((EditText) categories.findViewById(R.id.category_et)).setText("Skirt");
        // The count is checked right after setText without idling, so filtering must happen
        // synchronously; Skirt leaves a single category.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Clicks the image in the only remaining row; item lays the grid out first so the holder
        // at position 0 exists.
        item(grid, 0).findViewById(R.id.item_img).performClick();

        // Under Robolectric the click only records the Intent on the shadow application, so the
        // next screen is built by hand from that Intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchCategoryActivity goods = Robolectric.buildActivity(SearchCategoryActivity.class, next).setup().get();
        assertEquals("Skirts", ((TextView) goods.findViewById(R.id.titleTv)).getText().toString());
        RecyclerView list = goods.findViewById(R.id.search_listView);
        // Overall order (sales weighed by stars) first.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        // names lays the list out and reads each row's goods name in adapter order, so this
        // compares the exact ordering.
        assertEquals(Arrays.asList("Denim mini skirt", "Pleated tennis skirt"), names(list));

        // The click target is the parent of the price label, not the label itself.
        View price = (View) goods.findViewById(R.id.search_priceTv).getParent();
        price.performClick();   // price, low to high
        // Each sort change reloads the list. Idling until it again holds two rows gives the
        // request time to finish before the next click.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        price.performClick();   // high to low
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        // After the second click the order is reversed by price, so the pleated skirt now comes
        // first.
        assertEquals(Arrays.asList("Pleated tennis skirt", "Denim mini skirt"), names(list));
    }

    @Test
    public void keywordSearchNeedsAKeywordAndShowsOnlySectionsWithResults() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());   // search history lives in ObjectBox
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText et = search.findViewById(R.id.search_et);
        // Enter with an empty field must produce the keyword prompt toast.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());

        et.setText("MIDI");
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView goods = search.findViewById(R.id.search_goodsList);
        // The goods list gets an adapter only once results arrive, so the wait is on a non-null
        // adapter rather than on a count.
        TestBackend.idleUntil(() -> goods.getAdapter() != null, 10000);
        // The uppercase keyword must still match the midi dress, and it must be the only goods
        // row.
        assertEquals(Arrays.asList("Polka dot midi dress"), texts(goods, R.id.item_goods_nameTv));
        // No user is called so: the users section stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_userView).getVisibility());

        et.setText("");   // clearing brings the empty view back
        et.setText("skirt");
        // The second search is started by the keyboard's search action instead of Enter, covering
        // the other trigger.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // the keyboard's search button
        TestBackend.idleUntil(() -> goods.getAdapter().getItemCount() == 2, 10000);
        // With two results the empty view must be hidden again.
        assertEquals(View.GONE, search.findViewById(R.id.search_emptyView).getVisibility());
    }

    /**
     * Measures and lays the list out at exactly 1080 by 4000 pixels so RecyclerView creates
     * holders. Without a layout pass, findViewHolderForAdapterPosition returns null. A position
     * that does not fit within those 4000 pixels still has no holder.
     */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list) {
        return texts(list, R.id.item_goods_nameTv);
    }

    /**
     * Collects the text of the given view id from each row in adapter order, laying the list out
     * again for every row. An empty adapter gives an empty list.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) item(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
