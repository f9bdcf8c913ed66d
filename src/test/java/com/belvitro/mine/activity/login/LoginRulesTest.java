/*
 * Checks the validation the login, sign-up and reset screens do before any request, and what they
 * show for the server's error answers. Checks that need no network assert the toast right after
 * the click. Checks that need the server's answer wait on the toast text through
 * TestBackend.idleUntil. setUp has no ObjectBox assumption, so every test but the one reaching a
 * successful login runs on any host. Toast texts are compared exactly as the app shows them,
 * including the two in Chinese.
 */
package com.belvitro.mine.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mine.R;
import com.belvitro.testing.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The checks the login and sign-up screens make, and what they show for the server's answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginRulesTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    @Test
    public void entryScreensCheckPhoneAndEmailBeforeGoingOn() {
        Activity phone = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        // An empty phone field is rejected on the spot: no screen starts and the toast is already
        // there.
        assertToastOnClick(phone, R.id.login_nextBtn, "Please enter your phone number");
        ((EditText) phone.findViewById(R.id.login_phoneEt)).setText("1380000000");
        // Ten digits, one fewer than the phone numbers accepted in the other tests, fails the
        // format check.
        assertToastOnClick(phone, R.id.login_nextBtn, "请输入正确的手机号");
        assertToastOnClick(Robolectric.buildActivity(LoginByEmailActivity.class).setup().get(),
                R.id.login_nextBtn, "Please enter your e-mail address");
        assertToastOnClick(Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get(),
                R.id.login_nextBtn, "Please enter your phone number");
        assertToastOnClick(Robolectric.buildActivity(ForgetPwdEmailActivity.class).setup().get(),
                R.id.verify_sendCodeTv, "Please enter your e-mail address");
        // Every entry-screen check above stopped before starting a screen, so the queue of started
        // activities is empty.
        assertNull(nextStarted());
    }

    @Test
    public void codeLoginShowsAWrongCodeAndStopsForAnUnregisteredNumber() {
        // This number has no account on the server, but codeScreen has already had a code sent to
        // it.
        LoginByCodeActivity code = codeScreen("13900000077", "+86");
        // An empty code is rejected without a request.
        assertToastOnClick(code, R.id.login_confirmBtn, "Please enter the verification code");
        ((EditText) code.findViewById(R.id.login_codeEt)).setText("12345");
        code.findViewById(R.id.login_confirmBtn).performClick();
        // A code the server doesn't match comes back as an error answer from the io thread, so the
        // test polls the latest toast instead of asserting it at once.
        TestBackend.idleUntil(() -> "Incorrect verification code".equals(ShadowToast.getTextOfLatestToast()), 5000);

        ((EditText) code.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode("13900000077"));
        code.findViewById(R.id.login_confirmBtn).performClick();
        // The right code for an unregistered number gets a "not registered" answer. That leaves
        // the user logged out and starts no screen.
        TestBackend.idleUntil(() -> "账号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(nextStarted());
    }

    @Test
    public void emailCodeLoginOfAMerchantOpensTheMerchantHome() {
        // Only this test ends in a real login, so only it needs ObjectBox.
        org.junit.Assume.assumeTrue(TestBackend.objectBoxLoads());
        // An e-mail account is passed with an empty area code.
        LoginByCodeActivity code = codeScreen("lily@example.com", "");
        ((EditText) code.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode("lily@example.com"));
        code.findViewById(R.id.login_confirmBtn).performClick();
        TestBackend.idleUntil(code::isFinishing, 5000);

        assertEquals(10001, UserManager.getInstance().getUserId());
        // Unlike the phone account in LoginByCodeTest, this account opens the merchant main
        // screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void passwordScreensCheckTheirFieldsAndShowAWrongPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByPasswordActivity.class)
                .putExtra("account", "lily@example.com").putExtra("areaCode", "");
        // The password screen opened directly, with an e-mail account.
        Activity login = Robolectric.buildActivity(LoginByPasswordActivity.class, intent).setup().get();
        assertToastOnClick(login, R.id.login_confirmBtn, "Please enter your password");
        ((EditText) login.findViewById(R.id.login_pwdEt)).setText("lily000000");
        login.findViewById(R.id.login_confirmBtn).performClick();
        TestBackend.idleUntil(() -> "Incorrect account or password".equals(ShadowToast.getTextOfLatestToast()), 5000);
        login.findViewById(R.id.login_forgetPwdBtn).performClick();
        // For an e-mail account, forgot-password opens the e-mail variant.
        assertEquals(ForgetPwdEmailActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Built with no intent: the mismatch check needs no account.
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.password_et1)).setText("lily654321");
        ((EditText) reset.findViewById(R.id.password_et2)).setText("lily654320");
        // The two entries differ only in their last character.
        assertToastOnClick(reset, R.id.login_confirmBtn, "The two passwords don't match");

        // The profile step with a password but no nickname. The nickname check stops it before any
        // request, so nobody gets logged in.
        Activity profile = Robolectric.buildActivity(RegisterMsgActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.password_et)).setText("nina123456");
        assertToastOnClick(profile, R.id.login_confirmBtn, "Please enter a nickname");
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** A code screen as the entry screens open it, with its code sent. */
    private static LoginByCodeActivity codeScreen(String account, String areaCode) {
        // Opens the code screen with the same two extras the entry screens put in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class)
                .putExtra("account", account).putExtra("areaCode", areaCode);
        LoginByCodeActivity code = Robolectric.buildActivity(LoginByCodeActivity.class, intent).setup().get();
        TextView send = code.findViewById(R.id.login_sendCodeTv);
        send.performClick();
        // Waits until the send button stops being clickable, which follows the code request's
        // answer, so lastCode has a code to read.
        TestBackend.idleUntil(() -> !send.isClickable(), 5000);
        return code;
    }

    /**
     * Asserts the toast straight after the click without running the looper. It therefore suits
     * only checks the click handler makes itself.
     */
    private static void assertToastOnClick(Activity activity, int buttonId, String toast) {
        activity.findViewById(buttonId).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pops the next started intent from the application, or returns null when nothing was started
     * since the last call.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
