/*
 * Walks a shop owner through the three tabs of the goods management screen, reached from the Me
 * tab. On-shelf goods are shared, opened, given new stock and unshelved; an off-shelf item is
 * shelved; a draft is edited, then deleted after a cancelled attempt. The manage field holds that
 * screen for both the test and the list helper, which switches tabs and waits for rows.
 * Server-side changes are confirmed by polling stored goods by id, and layout passes are forced
 * before checking which rows remain.
 */
package com.belvitro.flashshop.merchant.fragment;

import static com.belvitro.merchant.activity.goods.GoodsTestSupport.hasText;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.layout;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.open;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.row;
import static com.belvitro.merchant.activity.goods.GoodsTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.merchant.activity.goods.GoodsTestSupport;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.activity.goods.StoreGoodsManageActivity;
import com.belvitro.merchant.activity.goods.detail.StoreGoodsInfoActivity;
import com.belvitro.merchant.adapter.goods.OnShelfGoodsAdapter;
import com.belvitro.merchant.fragment.goods.DraftsGoodsFragment;
import com.belvitro.merchant.fragment.goods.OffShelfGoodsFragment;
import com.belvitro.merchant.fragment.goods.OnShelfGoodsFragment;
import com.belvitro.testing.TestBackend;
import com.google.android.material.tabs.TabLayout;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Me → all goods: unshelve, share, view info; shelve an off-shelf one; edit and delete a draft. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ManageStoreGoodsTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Set by the test once the management screen is open; list reads it, so list only works after
     * that point.
     */
    private StoreGoodsManageActivity manage;

    @Test
    public void shopOwnerManagesGoodsOnEachTab() {
        // Skips the test when ObjectBox cannot load.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        GoodsTestSupport.loginLily();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes the Me-tab view itself, then waits until the all-goods entry is in the view tree.
        main.onMyClicked(main.findViewById(R.id.my_tv));
        TestBackend.idleUntil(() -> main.findViewById(R.id.view_all_goods_tv) != null, 5000);
        main.findViewById(R.id.view_all_goods_tv).performClick();
        manage = open(main, StoreGoodsManageActivity.class);

        // On shelf: share a link, open the info screen, then take Cotton tee off the shelf.
        RecyclerView onShelf = list(OnShelfGoodsFragment.class, "Cotton tee");
        row(onShelf, "Cotton tee").findViewById(R.id.share_btn).performClick();
        // Copy-link is expected to put a link containing /share/ on the clipboard, which may
        // happen only after queued work runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copyLink).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        TestBackend.idleUntil(() -> clip.hasPrimaryClip() && clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/share/"), 5000);
        row(onShelf, "Cotton tee").findViewById(R.id.base_info_rl).performClick();
        // open picks up the screen that the row tap started from the management activity.
        StoreGoodsInfoActivity info = open(manage, StoreGoodsInfoActivity.class);
        assertEquals("Cotton tee", ((TextView) info.findViewById(R.id.name_tv)).getText().toString());
        // Its modify-stock dialog keeps the entered stock on the row's goods.
        View tee = row(onShelf, "Cotton tee");
        tee.findViewById(R.id.modify_stock_btn).performClick();
        Dialog stock = ShadowDialog.getLatestDialog();
        ((EditText) stock.findViewById(R.id.new_stock_et)).setText("37");
        stock.findViewById(R.id.confirm_tv).performClick();
        assertFalse(stock.isShowing());
        // getChildAdapterPosition maps the row view back to its index in the adapter data, so the
        // check reads the goods bound to that row rather than a server copy.
        GoodsDetails teeGoods = ((OnShelfGoodsAdapter) onShelf.getAdapter()).getData().get(onShelf.getChildAdapterPosition(tee));
        assertEquals(37, teeGoods.getResGoodsInfo().getStockNum());
        row(onShelf, "Cotton tee").findViewById(R.id.off_shelf_btn).performClick();
        // Unshelving is confirmed on the server: goods 30004 must reach status -1.
        TestBackend.idleUntil(() -> stored(30004).get("status").getAsInt() == -1, 5000);
        // A layout pass lets the RecyclerView drop the unshelved row before the check.
        layout(manage);
        assertFalse(hasText(onShelf, "Cotton tee"));

        // Off shelf: the goods just taken off is listed; Denim skirt goes back on the shelf.
        RecyclerView offShelf = list(OffShelfGoodsFragment.class, "Denim skirt");
        // The goods just unshelved is expected to appear on the off-shelf list.
        assertTrue(hasText(offShelf, "Cotton tee"));
        row(offShelf, "Denim skirt").findViewById(R.id.on_shelf_btn).performClick();
        TestBackend.idleUntil(() -> stored(30005).get("status").getAsInt() == 1, 5000);

        // Drafts: edit opens the publish screen with the draft, delete asks first.
        RecyclerView drafts = list(DraftsGoodsFragment.class, "Silk scarf");
        row(drafts, "Silk scarf").findViewById(R.id.edit_btn).performClick();
        NewGoodsActivity edit = open(manage, NewGoodsActivity.class);
        assertEquals("Silk scarf", ((TextView) edit.findViewById(R.id.title_et)).getText().toString());
        row(drafts, "Silk scarf").findViewById(R.id.delete_btn).performClick();
        // Cancelling the confirmation must leave the draft stored on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv).performClick();
        assertTrue(stored(30006) != null);
        row(drafts, "Silk scarf").findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        // Confirming deletes the draft; the wait ends once the server no longer has goods 30006.
        TestBackend.idleUntil(() -> stored(30006) == null, 5000);
        layout(manage);
        assertFalse(hasText(drafts, "Silk scarf"));
    }

    /** Selects the fragment's tab and waits until its list shows the goods. */
    private RecyclerView list(Class<? extends Fragment> type, String name) {
        // If several fragments match the type, the last one wins. Its index in the fragment
        // manager's list is then used as the tab index, so tabs and fragments must be in the same
        // order.
        Fragment found = null;
        for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) found = f;
        }
        int index = manage.getSupportFragmentManager().getFragments().indexOf(found);
        ((TabLayout) manage.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // The list is looked up inside the chosen fragment's own view, because the same recycler
        // id is used for every tab.
        RecyclerView rv = found.getView().findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> {
            // Each poll lays the screen out first, so newly bound rows are child views before
            // hasText runs.
            layout(manage);
            return hasText(rv, name);
        }, 5000);
        return rv;
    }
}
