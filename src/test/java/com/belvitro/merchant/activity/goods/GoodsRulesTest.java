/*
 * Checks two sets of goods rules. GoodsSpecificationActivity rebuilds one price/stock row for
 * every combination of specification values and validates prices row by row on save.
 * OnShelfGoodsAdapter and GoodsManager match goods by shopGoodsId and search a nested category
 * tree. The specification test starts the screen from JSON extras, drives the nested value editor
 * through adapters bound by hand, then edits the row objects directly. Saving is repeated until
 * every rule passes. The list test works on plain adapter data without a screen.
 */
package com.belvitro.merchant.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.model.GoodsCategory;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.specification.TempGoodsPriceStock;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.OnShelfGoodsAdapter;
import com.belvitro.merchant.managers.GoodsManager;
import com.belvitro.testing.TestBackend;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GoodsManager's list rules, and the price/stock rows GoodsSpecificationActivity builds from the specifications. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsRulesTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Color has two values (10001, 10002) and Size one (20001); a value's id appears in a row's
     * specificationIds.
     */
    private static final String SPECIFICATIONS = "[{\"specificationId\":1,\"name\":\"Color\",\"tempId\":10000,"
            + "\"specificationValueInfoList\":[{\"id\":10001,\"value\":\"Red\"},{\"id\":10002,\"value\":\"Blue\"}]},"
            + "{\"specificationId\":2,\"name\":\"Size\",\"tempId\":20000,\"specificationValueInfoList\":[{\"id\":20001,\"value\":\"S\"}]}]";
    /**
     * Existing rows: Red-S has a price of 99 and stock of 5, and Blue-S has neither.
     */
    private static final String STOCK = "[{\"specificationIds\":[10001,20001],\"tempName\":\"Red-S\",\"retailPrice\":\"99\",\"stockNum\":\"5\"},"
            + "{\"specificationIds\":[10002,20001],\"tempName\":\"Blue-S\"}]";

    /** Creates and binds the adapter's row at a position, in a list on the activity's screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder row(Activity activity, RecyclerView.Adapter adapter, int position) {
        // A detached RecyclerView serves only as the parent for creating the holder, so the row is
        // bound without any layout.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static List<String> names(List<TempGoodsPriceStock> rows) {
        List<String> names = new ArrayList<>();
        for (TempGoodsPriceStock row : rows) {
            // Gives, for example, "Red-S[10001, 20001]", so both the name and the value ids are
            // compared.
            names.add(row.getTempName() + row.getSpecificationIds());
        }
        return names;
    }

    @Test
    public void addingAValueRebuildsEveryCombinationAndKeepsWhatWasEntered() {
        Intent intent = new Intent().putExtra("specificationList", SPECIFICATIONS).putExtra("stockList", STOCK);
        GoodsSpecificationActivity screen = Robolectric.buildActivity(GoodsSpecificationActivity.class, intent).setup().get();
        RecyclerView.Adapter<?> stock = ((RecyclerView) screen.findViewById(R.id.price_stock_rv)).getAdapter();
        // Row 0 of the price/stock list holds the specification editor, whose own adapter lists
        // the groups.
        RecyclerView.Adapter<?> groups = ((RecyclerView) row(screen, stock, 0).itemView.findViewById(R.id.specification_rv)).getAdapter();

        // Group 1 is Size; Done adds "M", which gets id 20002, as the expected rows show.
        EditText addToSize = row(screen, groups, 1).itemView.findViewById(R.id.add_name_et);
        addToSize.setText("M");
        addToSize.onEditorAction(EditorInfo.IME_ACTION_DONE);

        List<TempGoodsPriceStock> rows = ((com.belvitro.base.adapter.BaseRecyclerAdapter<TempGoodsPriceStock, ?>) stock).getData();
        // 2 colors × 2 sizes give 4 rows ordered color first. Red-S keeps its 99 and 5, so entered
        // values survive the rebuild.
        assertEquals(Arrays.asList("Red-S[10001, 20001]", "Red-M[10001, 20002]", "Blue-S[10002, 20001]", "Blue-M[10002, 20002]"), names(rows));
        assertEquals("99", rows.get(0).getRetailPrice());
        assertEquals("5", rows.get(0).getStockNum());

        // Saving checks each row in turn: a sale price is needed, not below 0, and not above the original price.
        screen.onSave(null);
        // Rows are checked in order: Red-S has a price, so Red-M is the first without one, and it
        // is named in the message.
        assertEquals("【Red-M】" + screen.getString(R.string.merchant_please_input_sale_price), ShadowToast.getTextOfLatestToast());
        for (TempGoodsPriceStock r : rows) {
            r.setRetailPrice("80");
        }
        rows.get(2).setRetailPrice("-1");
        screen.onSave(null);
        // With every price set to 80, the −1 on Blue-S is the first failure.
        assertEquals("【Blue-S】" + screen.getString(R.string.merchant_sale_price_less_than), ShadowToast.getTextOfLatestToast());
        rows.get(2).setRetailPrice("80");
        rows.get(1).setOriginalPrice("70");
        screen.onSave(null);
        // An original price of 70, below the sale price of 80, fails on Red-M.
        assertEquals("【Red-M】" + screen.getString(R.string.merchant_sale_cannot_big_original_price), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        rows.get(1).setOriginalPrice("120");
        screen.onSave(null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The saved rows come back as JSON under "stockList" and keep the same names and ids.
        List<TempGoodsPriceStock> saved = ObjUtils.json2Obj(shadowOf(screen).getResultIntent().getStringExtra("stockList"),
                new TypeToken<List<TempGoodsPriceStock>>() { }.getType());
        assertEquals(names(rows), names(saved));
    }

    private static GoodsDetails goods(long shopGoodsId, long goodsId, int status) {
        // Only the nested resGoodsInfo ids and status are filled in.
        return ObjUtils.json2Obj("{\"resGoodsInfo\":{\"shopGoodsId\":" + shopGoodsId + ",\"goodsId\":" + goodsId
                + ",\"status\":" + status + "}}", GoodsDetails.class);
    }

    @Test
    public void goodsListsReplaceDropOrFindGoodsByTheirShopGoodsId() {
        GoodsDetails dress = goods(30001, 20001, 1);
        GoodsDetails shirt = goods(30002, 20002, 1);
        OnShelfGoodsAdapter shelf = new OnShelfGoodsAdapter(new BaseFragment(), new ArrayList<>(Arrays.asList(dress, shirt)));

        GoodsDetails dressNow = goods(30001, 20001, 1);
        assertTrue(shelf.update(dressNow, true));
        // Same shopGoodsId with the same status: the new object takes the old one's place.
        assertSame(dressNow, shelf.getData().get(0));
        // The shirt's status changes from 1 to 2, so it is dropped instead of replaced.
        assertTrue(shelf.update(goods(30002, 20002, 2), true)); // status changed: leaves this list
        assertEquals(1, shelf.getData().size());
        // An id not in the list gives false.
        assertFalse(shelf.update(goods(30009, 20009, 1), false));

        assertTrue(GoodsManager.isExist(goods(30001, 20001, 3), shelf.getData()));
        // Matching is by shopGoodsId: the same numbers with the ids swapped do not match, and
        // status 3 plays no part.
        assertFalse(GoodsManager.isExist(goods(20001, 30001, 3), shelf.getData()));

        // remove returns the id it removed, or 0 when the id is absent; the shirt is already gone.
        assertEquals(0, shelf.remove(30002));
        assertEquals(30001, shelf.remove(30001));
        assertTrue(shelf.getData().isEmpty());

        List<GoodsCategory> categories = ObjUtils.json2Obj("[{\"id\":1,\"name\":\"Women\",\"subCategory\":[{\"id\":11,\"name\":\"Dresses\","
                + "\"subCategory\":[{\"id\":111,\"name\":\"Maxi\"}]}]},{\"id\":2,\"name\":\"Men\"}]",
                new TypeToken<List<GoodsCategory>>() { }.getType());
        // The search reaches the third level (Women → Dresses → Maxi) and returns null for an id
        // found nowhere.
        assertEquals("Maxi", GoodsManager.getGoodsCategory(categories, 111).getName());
        assertNull(GoodsManager.getGoodsCategory(categories, 12));
    }
}
