package com.belvitro.merchant.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.flashshop.merchant.R;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Shop owner lily (10001, shop certified) logged in on the code-login screen, and screen helpers. */
public final class GoodsTestSupport {

    public static final String PHONE = "13800000001";

    private GoodsTestSupport() {
    }

    /** Logs Lily in on the code-login screen, then the splash's area preload. */
    public static void loginLily() {
        AccountSupport.login(PHONE);
        ConfigManager.getInstance().saveAreaInfos(AccountSupport.await((RxSubscriber<List<AreaInfo>> s) -> HttpHelper.getInstance().getAreaInfos("CHN", -1, s)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The goods record the backend stand-in keeps. */
    public static JsonObject stored(long id) {
        String json = TestBackend.server().goods(id);
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    /** Lays the whole window out on a tall screen so that every list row is bound. */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 6000);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            layoutLists(root);
        }
    }

    /** Lists don't always lay out again after their data changed here: each is measured and laid out itself. */
    private static void layoutLists(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            int w = v.getWidth() > 0 ? v.getWidth() : 720;
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + v.getMeasuredHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) layoutLists(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Types each value into the specification's "add value" field and presses Done, as the keyboard does. */
    public static void addValues(GoodsSpecificationActivity spec, String name, String... values) {
        for (String value : values) {
            RecyclerView specRv = ((RecyclerView) spec.findViewById(R.id.price_stock_rv)).getChildAt(0).findViewById(R.id.specification_rv);
            View item = row(specRv, name);
            item.findViewById(R.id.add_specifications_ll).performClick();
            EditText et = item.findViewById(R.id.add_name_et);
            et.setText(value);
            et.onEditorAction(EditorInfo.IME_ACTION_DONE);
            layout(spec);
        }
    }

    /** A small file as the picker would return it. */
    public static LocalMedia media(String ext, String type) throws java.io.IOException {
        File f = File.createTempFile("goods", ext);
        Files.write(f.toPath(), new byte[]{1, 2, 3, 4});
        LocalMedia m = new LocalMedia();
        m.setId(f.hashCode());
        m.setPath(f.getPath());
        m.setRealPath(f.getPath());
        m.setMimeType(type);
        return m;
    }

    /** Hands what the user picked back through the picker's result callback (set by the click that opened it). */
    public static void pick(LocalMedia m) {
        TestBackend.idleUntil(() -> PictureSelectionConfig.listener != null, 5000);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(m));
        PictureSelectionConfig.listener = null;
        try {
            Thread.sleep(850); // the picker ignores a second open within 800 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of a list that shows this text. */
    public static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Starts the screen the caller started, runs it, then hands its result back to the caller. */
    public static <T extends Activity> T open(Activity caller, Class<T> type) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        return c.get();
    }

    public static void returnResult(Activity caller, Activity callee) {
        assertEquals(true, callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}
