package com.belvitro.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.mine.AccountSupport;
import com.belvitro.testing.FreshAppRule;
import com.belvitro.testing.TestBackend;

import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.OrderStandIn;

/** Steps the order tests share: log in as the login screen does, follow to the next screen, find views by text. */
public final class OrderScreens {

    public static final String LILY = "13800000001", AMY = "13800000003";

    private OrderScreens() {
    }

    /** The rule of the order tests: a fresh app, the seed orders as they were, and this seed user logged in. */
    public static TestRule freshAppLoggedIn(String phone) {
        return FreshAppRule.freshAppThen(() -> {
            OrderStandIn.reset();
            login(phone);
        });
    }

    /** Loads the system config and areas as the splash screen does. */
    public static void splashConfig() {
        TestBackend.server();
        ConfigManager.getInstance().updateSysConfig(AccountSupport.await((RxSubscriber<SysConfigs> s) -> HttpHelper.getInstance().getSysConfigs(s)));
        ConfigManager.getInstance().saveAreaInfos(AccountSupport.await((RxSubscriber<List<AreaInfo>> s) -> HttpHelper.getInstance().getAreaInfos("CHN", -1, s)));
    }

    /** Logs a seed user in with the password login's own calls (password = first name + 123456). */
    public static void login(String phone) {
        TestBackend.server();
        UserManager.getInstance().logOut();
        // screens of earlier tests may still have requests out with the old token: let their answers land first
        long settled = System.currentTimeMillis() + 300;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > settled, 2000);
        splashConfig();
        String password = (LILY.equals(phone) ? "lily" : AMY.equals(phone) ? "amy" : "max") + "123456";
        TestBackend.logIn(phone, password);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what logging in started
        }
    }

    /** Opens the screen the last step started (waiting for it), which must be of this class. */
    public static <T extends Activity> T next(Class<T> type) {
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the order detail by its own intent, as the buyer's orders do. */
    public static OrderDetailActivity openOrderDetail(long orderId) {
        return openOrderDetail(orderDetailIntent(orderId));
    }

    /** Opens the order detail of this type (1: the shop owner's), as the shop owner's orders do. */
    public static OrderDetailActivity openOrderDetail(long orderId, int type) {
        return openOrderDetail(orderDetailIntent(orderId).putExtra("type", type));
    }

    private static Intent orderDetailIntent(long orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId);
    }

    private static OrderDetailActivity openOrderDetail(Intent intent) {
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** Lets posted work and layout run. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until a view under root shows this text, and returns it. */
    public static View waitFor(View root, String text) {
        try {
            TestBackend.idleUntil(() -> find(root, text) != null, 5000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + dump(root));
        }
        return find(root, text);
    }

    public static void click(View root, String text) {
        View v = waitFor(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        idle();
    }

    public static String dump(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName() + (v.isShown() ? "" : "(hidden)") + (v instanceof TextView ? "'" + ((TextView) v).getText() + "'" : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            sb.append("[");
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(dump(((ViewGroup) v).getChildAt(i))).append(", ");
            sb.append("]");
        }
        return sb.toString();
    }

    /** The list row (RecyclerView item) that holds this view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The content of the dialog shown last. */
    public static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    /** Waits until the dialog shown last shows this text, and returns that dialog's content. */
    public static View dialogWith(String text) {
        try {
            TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 5000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + dump(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        return dialog();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
