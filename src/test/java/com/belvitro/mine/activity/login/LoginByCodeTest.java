/*
 * Drives the phone-number login under Robolectric's paused looper. The phone screen's Next records
 * an intent for the code screen, and the test builds that screen from it. The code screen asks the
 * test backend for a code, and the test reads that code back from the server and confirms. The
 * test then checks what the user manager holds and which home screen was started. The rule and
 * setUp give every test a logged-out app and a running backend.
 */
package com.belvitro.mine.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.AnchorMainActivity;
import com.belvitro.mine.R;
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

/** Log in by phone with a verification code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginByCodeTest {

    /**
     * Before each test this resets the EventBus, logs IM out and logs the user out, because
     * Robolectric keeps the app's singletons for the whole run.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        // Skips the test, rather than failing it, on hosts where ObjectBox's native library can't
        // load.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        // Starts the shared backend once and points the app's API host at it, before any screen
        // sends a request.
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    @Test
    public void phoneAndCodeLogChannelShopOwnerIntoAnchorHome() {
        Activity phone = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        assertEquals("+86", ((TextView) phone.findViewById(R.id.login_areaCodeTv)).getText().toString());
        ((EditText) phone.findViewById(R.id.login_phoneEt)).setText("13800000002");
        // The click only records the intent; nextStarted pops it from the application's queue of
        // started activities.
        phone.findViewById(R.id.login_nextBtn).performClick();
        Intent next = nextStarted();
        assertEquals(LoginByCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+86", next.getStringExtra("areaCode"));

        // Built from the recorded intent, so the screen gets the account and area code the phone
        // screen put in it.
        final LoginByCodeActivity code = Robolectric.buildActivity(LoginByCodeActivity.class, next).setup().get();
        assertEquals("13800000002", ((TextView) code.findViewById(R.id.login_accountTv)).getText().toString());
        final TextView send = code.findViewById(R.id.login_sendCodeTv);
        send.performClick();
        // The code request is answered on an io thread. The test waits until the send button stops
        // being clickable before it asks the server for the last code.
        TestBackend.idleUntil(() -> !send.isClickable(), 5000);
        ((EditText) code.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode("13800000002"));
        code.findViewById(R.id.login_confirmBtn).performClick();
        // A successful login finishes the code screen, so finishing is the signal to check the
        // results.
        TestBackend.idleUntil(code::isFinishing, 5000);

        assertEquals(10002, UserManager.getInstance().getUserId());
        assertEquals("Max Live", UserManager.getInstance().getUserInfo().getNickname());
        assertEquals("max@example.com", UserManager.getInstance().getAccountInfo().getEmail());
        // This seed account lands on the anchor home, not the merchant main screen.
        assertEquals(AnchorMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
