/*
 * Publishes one goods item as the seeded shop owner by walking NewGoodsActivity and each child
 * screen it starts for a result: picture picker, category, parameters, specifications and delivery
 * area. Each child screen is opened with open, filled in, saved, and its result handed back with
 * returnResult, after which the form's summary fields are checked. Saving then leads through a
 * confirm dialog to StoreGoodsInfoActivity, whose goodsId extra is used to fetch the stored record
 * and check its fields, money among them in hundredths. Finally the info screen is built from the
 * same intent and must show the new name.
 */
package com.belvitro.flashshop.merchant.fragment;

import static com.belvitro.merchant.activity.goods.GoodsTestSupport.addValues;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.layout;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.media;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.pick;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.open;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.returnResult;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.row;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.merchant.activity.goods.GoodsCategoryActivity;
import com.belvitro.merchant.activity.goods.GoodsParameterActivity;
import com.belvitro.merchant.activity.goods.GoodsSpecificationActivity;
import com.belvitro.merchant.activity.goods.GoodsTestSupport;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.activity.goods.detail.StoreGoodsInfoActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** Me → publish goods with a picture, category, two parameters, 2x2 specification rows and a delivery place, put on shelf. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublishGoodsTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Test
    public void shopOwnerPutsNewGoodsOnShelf() throws Exception {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        GoodsTestSupport.loginLily();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMyClicked(main.findViewById(R.id.my_tv));
        // The new-goods row is looked up only after the Me tab has loaded the owner's sections;
        // the wait fails after 5 seconds.
        TestBackend.idleUntil(() -> main.findViewById(R.id.new_goods_rl) != null, 5000);
        main.findViewById(R.id.new_goods_rl).performClick();
        NewGoodsActivity goods = open(main, NewGoodsActivity.class);
        // Rows in a RecyclerView need a layout pass before getChildAt can find them, so layout is
        // called again after each change that adds rows.
        layout(goods);

        // A picture from the picker (its result callback is how the picker hands pictures back).
        RecyclerView pictures = goods.findViewById(R.id.window_display_picture_fl).findViewById(R.id.recycler_view);
        // Clearing the static picker listener means the listener used by pick is the one this
        // click registers, not one left over from earlier.
        PictureSelectionConfig.listener = null;
        pictures.getChildAt(0).findViewById(R.id.add_image_ll).performClick();
        pick(media(".png", "image/png"));
        // The counter reads one picture out of at most ten.
        assertEquals("1/10", text(goods, R.id.window_display_length_tv));

        ((EditText) goods.findViewById(R.id.title_et)).setText("Striped beach dress");

        goods.findViewById(R.id.category_tv).performClick();
        GoodsCategoryActivity category = open(goods, GoodsCategoryActivity.class);
        RecyclerView categories = category.findViewById(R.id.recycler_view);
        // Category rows load from the server; the wait expects three top-level rows before one is
        // opened and a second-level row is picked.
        TestBackend.idleUntil(() -> categories.getAdapter().getItemCount() == 3, 5000);
        layout(category);
        row(categories, "Women's Wear").performClick();
        layout(category);
        row(categories, "Dresses").performClick();
        category.findViewById(R.id.right_tv).performClick();
        returnResult(goods, category);
        assertEquals("Dresses", text(goods, R.id.category_tv));

        goods.findViewById(R.id.goods_parameter_tv).performClick();
        GoodsParameterActivity parameter = open(goods, GoodsParameterActivity.class);
        // Two clicks add two empty parameter rows, filled in order below, so the second pair ends
        // up at index 1 of the stored parameter list.
        parameter.findViewById(R.id.add_parameter_btn).performClick();
        parameter.findViewById(R.id.add_parameter_btn).performClick();
        layout(parameter);
        RecyclerView params = parameter.findViewById(R.id.recycler_view);
        String[][] pairs = {{"Fabric", "Cotton"}, {"Season", "Summer"}};
        for (int i = 0; i < 2; i++) {
            ((EditText) params.getChildAt(i).findViewById(R.id.name_et)).setText(pairs[i][0]);
            ((EditText) params.getChildAt(i).findViewById(R.id.value_et)).setText(pairs[i][1]);
        }
        parameter.findViewById(R.id.save_btn).performClick();
        returnResult(goods, parameter);

        // Specifications (the screen adds every configured one, last first): Color and Size get two values each → 4 rows.
        goods.findViewById(R.id.goods_specification_tv).performClick();
        GoodsSpecificationActivity spec = open(goods, GoodsSpecificationActivity.class);
        RecyclerView stockRv = spec.findViewById(R.id.price_stock_rv);
        layout(spec);
        RecyclerView specRv = stockRv.getChildAt(0).findViewById(R.id.specification_rv);
        // The first item holds the specification list; the wait is for its four entries, the same
        // four that receive values below.
        TestBackend.idleUntil(() -> specRv.getAdapter() != null && specRv.getAdapter().getItemCount() == 4, 5000);
        layout(spec);
        addValues(spec, "Color", "Red", "Blue");
        addValues(spec, "Size", "S", "L");
        addValues(spec, "Material", "Cotton");
        addValues(spec, "Style", "Casual");
        // One leading item plus 2×2×1×1 = 4 value combinations gives five items.
        assertEquals(5, stockRv.getAdapter().getItemCount());
        // Batch fill sets price 99, original price 120 and stock 10 on every row; one row's price
        // is then lowered to 89.5.
        stockRv.getChildAt(0).findViewById(R.id.batch_filling_tv).performClick();
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.sale_price_et)).setText("99");
        ((EditText) batch.findViewById(R.id.original_price_et)).setText("120");
        ((EditText) batch.findViewById(R.id.current_stock_et)).setText("10");
        batch.findViewById(R.id.confirm_tv).performClick();
        layout(spec);
        ((EditText) row(stockRv, "Casual-Cotton-L-Blue").findViewById(R.id.sale_price_et)).setText("89.5");
        spec.findViewById(R.id.save_btn).performClick();
        returnResult(goods, spec);
        // Back on the form, the price shown is the lowest row price, 89.5, and total stock is 4
        // rows × 10 = 40.
        assertEquals("89.5", ((EditText) goods.findViewById(R.id.sale_price_et)).getText().toString());
        assertEquals("40", ((EditText) goods.findViewById(R.id.total_stock_et)).getText().toString());

        goods.findViewById(R.id.place_delivery_tv).performClick();
        AreaSelectActivity area = open(goods, AreaSelectActivity.class);
        RecyclerView areas = area.findViewById(R.id.recycler_view);
        for (String name : new String[]{"Guangdong", "Shenzhen", "Nanshan"}) {
            layout(area);
            row(areas, name).performClick();
        }
        area.findViewById(R.id.right_tv).performClick();
        returnResult(goods, area);
        assertEquals("Guangdong Shenzhen Nanshan", text(goods, R.id.place_delivery_tv));

        ((EditText) goods.findViewById(R.id.transport_cost_et)).setText("8");
        goods.findViewById(R.id.save_btn).performClick();
        // The wait looks for a newly shown dialog, other than the batch one, that has a confirm
        // button; confirming it starts the info screen.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != batch && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        Intent info = shadowOf(goods).getNextStartedActivity();
        assertEquals(StoreGoodsInfoActivity.class.getName(), info.getComponent().getClassName());
        long id = info.getLongExtra("goodsId", 0);

        // The stored record keeps money in hundredths: 89.5 becomes floorPrice 8950, a transport
        // cost of 8 becomes 800, and rows hold 9900/12000 except the edited one at 8950.
        JsonObject g = stored(id);
        assertEquals("Striped beach dress", g.get("name").getAsString());
        assertEquals(1, g.get("status").getAsInt());
        assertEquals(101, g.get("categoryId").getAsInt());
        assertEquals(8950, g.get("floorPrice").getAsLong());
        assertEquals(40, g.get("stockNum").getAsInt());
        assertEquals(800, g.get("transportCost").getAsLong());
        assertEquals(440305, g.get("shippingAddressId").getAsLong());
        // The single picture is stored as a media path.
        assertEquals(1, g.getAsJsonArray("windowDisplayJson").size());
        assertTrue(g.getAsJsonArray("windowDisplayJson").get(0).getAsString().startsWith("media/"));
        assertEquals("Season", g.getAsJsonArray("resGoodsParamList").get(1).getAsJsonObject().get("paramName").getAsString());
        JsonArray rows = g.getAsJsonArray("resGoodsSpecificationStockList");
        Set<String> names = new HashSet<>();
        // Each row is flattened to "values price/original/stock" and compared as a set, so the
        // order in which the server keeps the rows does not matter.
        for (JsonElement r : rows) {
            JsonObject o = r.getAsJsonObject();
            names.add(o.get("specificationValues").getAsString() + " " + o.get("retailPrice").getAsLong() + "/" + o.get("originalPrice").getAsLong() + "/" + o.get("stockNum").getAsInt());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Casual-Cotton-S-Red 9900/12000/10", "Casual-Cotton-L-Red 9900/12000/10",
                "Casual-Cotton-S-Blue 9900/12000/10", "Casual-Cotton-L-Blue 8950/12000/10")), names);

        // The info screen shows the new goods from the server.
        StoreGoodsInfoActivity shown = Robolectric.buildActivity(StoreGoodsInfoActivity.class, info).setup().get();
        // The info screen loads the goods from the server, so the name is awaited instead of read
        // at once.
        TestBackend.idleUntil(() -> "Striped beach dress".contentEquals(((TextView) shown.findViewById(R.id.name_tv)).getText()), 5000);
    }

    /**
     * Reads the text of the TextView with the given id in the activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
