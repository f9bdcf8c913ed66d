/*
 * Checks that editing a stored goods round-trips its data. Goods 30005 is opened on its info
 * screen, and the edit button leads to NewGoodsActivity, which must show the goods' category,
 * total stock and a "Save" label. A new description is then saved as a draft. The backend record
 * must still hold the same two specification rows, with their stock and specification ids, and the
 * same parameter value. Each load and save runs on the paused looper, so every step waits on a
 * condition read from the screen or from stored data.
 */
package com.belvitro.merchant.activity.goods.detail;

import static com.belvitro.merchant.activity.goods.GoodsTestSupport.open;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.stored;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.flashshop.merchant.R;
import com.belvitro.merchant.activity.goods.GoodsTestSupport;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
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

/** Editing goods: goods info → edit → the screen loads the goods with its rows; saving keeps the rows and their ids. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EditGoodsTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Test
    public void editingGoodsKeepsItsSpecificationRows() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        GoodsTestSupport.loginLily();
        // The info screen reads the goods from the "goodsId" extra; the test expects 30005 to be
        // the goods named "Denim skirt".
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreGoodsInfoActivity.class).putExtra("goodsId", 30005L);
        StoreGoodsInfoActivity info = Robolectric.buildActivity(StoreGoodsInfoActivity.class, start).setup().get();
        // The goods arrives asynchronously, so the test waits for its name before pressing edit.
        TestBackend.idleUntil(() -> "Denim skirt".contentEquals(((TextView) info.findViewById(R.id.name_tv)).getText()), 5000);
        info.findViewById(R.id.edit_btn).performClick();
        NewGoodsActivity edit = open(info, NewGoodsActivity.class);
        // The category label appearing marks that the edit screen has loaded the goods; the stock
        // and label checks below depend on it.
        TestBackend.idleUntil(() -> "Dresses".contentEquals(((TextView) edit.findViewById(R.id.category_tv)).getText()), 5000);
        assertEquals("12", ((EditText) edit.findViewById(R.id.total_stock_et)).getText().toString());
        assertEquals("Save", ((TextView) edit.findViewById(R.id.save_btn)).getText().toString());

        ((EditText) edit.findViewById(R.id.description_et)).setText("Stretch denim, knee length");
        // The save is asynchronous. Polling the stored detailDesc for the new text makes sure the
        // reads below see the saved version, not the one from before.
        edit.findViewById(R.id.save_draft_btn).performClick();
        TestBackend.idleUntil(() -> stored(30005).get("detailDesc").getAsString().startsWith("Stretch"), 10000);
        JsonObject g = stored(30005);
        JsonArray rows = g.getAsJsonArray("resGoodsSpecificationStockList");
        // The row count, the first row's goodsStockId 41011 and its specification ids must match
        // what was loaded, showing the existing rows were kept.
        assertEquals(2, rows.size());
        assertEquals(41011, rows.get(0).getAsJsonObject().get("goodsStockId").getAsLong());
        // specificationIds is compared as JSON text, so its order and formatting both matter.
        assertEquals("[40011,40012]", rows.get(0).getAsJsonObject().get("specificationIds").toString());
        assertEquals("Indigo-S", rows.get(0).getAsJsonObject().get("specificationValues").getAsString());
        assertEquals("Denim", g.getAsJsonArray("resGoodsParamList").get(0).getAsJsonObject().get("paramValue").getAsString());
    }
}
