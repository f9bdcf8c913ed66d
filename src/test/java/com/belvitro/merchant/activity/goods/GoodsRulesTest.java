package com.belvitro.merchant.activity.goods;

import static com.belvitro.merchant.activity.goods.GoodsTestSupport.addValues;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.layout;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.row;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.testing.TestBackend;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Rules J14 rests on: specification rows, their price checks, and what publishing checks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsRulesTest {

    /** Rows are every combination of values; a row keeps what was typed when values are added; saving checks each row. */
    @Test
    public void specificationRowsCombineValuesAndSaveChecksEachRow() {
        TestBackend.server();
        GoodsSpecificationActivity spec = Robolectric.buildActivity(GoodsSpecificationActivity.class).setup().get();
        RecyclerView stockRv = spec.findViewById(R.id.price_stock_rv);
        TestBackend.idleUntil(() -> {
            layout(spec);
            RecyclerView specRv = stockRv.getChildAt(0).findViewById(R.id.specification_rv);
            return specRv.getAdapter() != null && specRv.getAdapter().getItemCount() == 4;
        }, 5000);
        addValues(spec, "Color", "Red");
        addValues(spec, "Size", "S");
        addValues(spec, "Material", "Cotton");
        assertEquals("no rows while a specification has no value", 1, stockRv.getAdapter().getItemCount());
        addValues(spec, "Style", "Casual");
        ((EditText) row(stockRv, "Casual-Cotton-S-Red").findViewById(R.id.sale_price_et)).setText("10");
        addValues(spec, "Color", "Blue");
        addValues(spec, "Size", "M");
        assertEquals(1 + 4, stockRv.getAdapter().getItemCount());
        assertEquals("10", ((EditText) row(stockRv, "Casual-Cotton-S-Red").findViewById(R.id.sale_price_et)).getText().toString());

        spec.findViewById(R.id.save_btn).performClick();
        assertEquals("【Casual-Cotton-S-Blue】Please input sale price", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"Casual-Cotton-M-Red", "Casual-Cotton-S-Blue", "Casual-Cotton-M-Blue"}) {
            ((EditText) row(stockRv, name).findViewById(R.id.sale_price_et)).setText("12");
        }
        ((EditText) row(stockRv, "Casual-Cotton-M-Blue").findViewById(R.id.original_price_et)).setText("11");
        spec.findViewById(R.id.save_btn).performClick();
        assertEquals("【Casual-Cotton-M-Blue】Sale cannot big original price", ShadowToast.getTextOfLatestToast());
        assertFalse(spec.isFinishing());
        ((EditText) row(stockRv, "Casual-Cotton-M-Blue").findViewById(R.id.original_price_et)).setText("15");
        spec.findViewById(R.id.save_btn).performClick();
        assertTrue(spec.isFinishing());
    }

    /** Putting on shelf needs a category first; a draft needs nothing and is stored with status 0. */
    @Test
    public void shelvingChecksWhatDraftsSkip() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        GoodsTestSupport.loginLily();
        NewGoodsActivity goods = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        ((EditText) goods.findViewById(R.id.title_et)).setText("Half-finished hat");
        goods.findViewById(R.id.save_btn).performClick();
        assertEquals("Please select goods category", ShadowToast.getTextOfLatestToast());
        assertFalse(goods.isFinishing());

        goods.findViewById(R.id.save_draft_btn).performClick();
        TestBackend.idleUntil(goods::isFinishing, 10000);
        assertEquals("Save draft success", ShadowToast.getTextOfLatestToast());
        List<Long> ids = new ArrayList<>();
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(goods, 0, "Half-finished", new RxSubscriber<GoodsIdResp>() {
            @Override
            public void onSucc(GoodsIdResp data) {
                ids.addAll(data.getGoodsIdList());
            }

            @Override
            public void onErr(Throwable e) {
                throw new AssertionError(e);
            }
        });
        TestBackend.idleUntil(() -> !ids.isEmpty(), 5000);
        assertEquals(0, stored(ids.get(0)).get("status").getAsInt());
        assertEquals(0, stored(ids.get(0)).get("categoryId").getAsInt());
    }
}
