package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.login.LoginByCodeActivity;
import com.belvitro.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Objects;

/** Steps the shop tests share: log in as the user does, follow to the next screen, click by text. */
public final class ShopScreens {

    private ShopScreens() {
    }

    /** Logs a seed user in (area code +86) through the SMS-code login screen. */
    public static void login(String phone) {
        UserManager.getInstance().logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class)
                .putExtra("account", phone).putExtra("areaCode", "+86");
        LoginByCodeActivity login = Robolectric.buildActivity(LoginByCodeActivity.class, intent).setup().get();
        String before = TestBackend.server().lastCode(phone);
        login.sendCode(null);
        TestBackend.idleUntil(() -> !Objects.equals(before, TestBackend.server().lastCode(phone)), 5000);
        ((EditText) login.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode(phone));
        login.confirm(null);
        TestBackend.idleUntil(() -> UserManager.getInstance().isLogin() && login.isFinishing(), 5000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops the main screen the login opened
        }
    }

    /** Opens the screen the last step started (waiting for it), which must be of this class. */
    public static <T extends Activity> T next(Class<T> type) {
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets posted work and layout run. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Clicks the view under root that shows this text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
