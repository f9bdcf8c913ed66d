package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.mall.R;
import com.belvitro.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J44: mall discovery, from the category list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallFeedTest {

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @Test
    public void categoryListOpensTheCategorysGoodsSortedAsChosen() {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView grid = categories.findViewById(R.id.category_listView);
        TestBackend.idleUntil(() -> grid.getAdapter().getItemCount() == 4, 10000);
        ((EditText) categories.findViewById(R.id.category_et)).setText("Dress");
        assertEquals(1, grid.getAdapter().getItemCount());
        item(grid, 0).findViewById(R.id.item_img).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchCategoryActivity goods = Robolectric.buildActivity(SearchCategoryActivity.class, next).setup().get();
        assertEquals("Dresses", ((TextView) goods.findViewById(R.id.titleTv)).getText().toString());
        RecyclerView list = goods.findViewById(R.id.search_listView);
        // Overall order first; the off-shelf coat and other categories' goods are not offered.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        assertEquals(Arrays.asList("Polka dot midi dress", "Silk wrap dress"), names(list));

        View price = (View) goods.findViewById(R.id.search_priceTv).getParent();
        price.performClick();   // price, low to high
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        price.performClick();   // high to low
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2, 10000);
        assertEquals(Arrays.asList("Silk wrap dress", "Polka dot midi dress"), names(list));
    }

    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(R.id.item_goods_nameTv)).getText().toString());
        }
        return names;
    }
}
