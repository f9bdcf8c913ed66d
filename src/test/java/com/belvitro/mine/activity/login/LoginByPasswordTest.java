/*
 * Chains four screens in one test: code login, password login, forgot-password by SMS, and reset.
 * It then returns to the password screen it built first and logs in with the new password. Each
 * later screen is built from the intent the earlier one recorded, read through nextStarted. The
 * reset changes the server-side password for the rest of the run, so any other test that uses this
 * account with its old password depends on test order.
 */
package com.belvitro.mine.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.flashshop.merchant.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

/** From code login to password login; forgot password by SMS, reset, log in with the new one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginByPasswordTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    @Test
    public void resetForgottenPasswordBySmsThenLogInWithIt() {
        // Opens the code screen the way the entry screens do, with the extras "account" and
        // "areaCode".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class)
                .putExtra("account", "13800000003").putExtra("areaCode", "+86");
        LoginByCodeActivity code = Robolectric.buildActivity(LoginByCodeActivity.class, intent).setup().get();
        code.findViewById(R.id.login_byPasswordBtn).performClick();
        // The password screen receives the account through the intent that the code screen's
        // button built.
        LoginByPasswordActivity login = Robolectric.buildActivity(LoginByPasswordActivity.class, nextStarted()).setup().get();
        assertEquals("13800000003", ((TextView) login.findViewById(R.id.login_accountTv)).getText().toString());

        login.findViewById(R.id.login_forgetPwdBtn).performClick();
        // For a phone account, forgot-password opens the phone variant. The e-mail account in
        // LoginRulesTest gets ForgetPwdEmailActivity instead.
        ForgetPwdPhoneActivity forget = Robolectric.buildActivity(ForgetPwdPhoneActivity.class, nextStarted()).setup().get();
        ((EditText) forget.findViewById(R.id.verify_phoneEt)).setText("13800000003");
        TextView send = forget.findViewById(R.id.verify_sendCodeTv);
        send.performClick();
        TestBackend.idleUntil(() -> !send.isClickable(), 5000);
        ((EditText) forget.findViewById(R.id.verify_codeEt)).setText(TestBackend.server().lastCode("13800000003"));
        forget.findViewById(R.id.login_confirmBtn).performClick();
        // Verification succeeds when this screen finishes itself. Only after that is the reset
        // screen's intent in the queue.
        TestBackend.idleUntil(forget::isFinishing, 5000);

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, nextStarted()).setup().get();
        ((EditText) reset.findViewById(R.id.password_et1)).setText("amy654321");
        ((EditText) reset.findViewById(R.id.password_et2)).setText("amy654321");
        reset.findViewById(R.id.login_confirmBtn).performClick();
        TestBackend.idleUntil(reset::isFinishing, 5000);
        // The toast is read after the reset screen finishes, so the save has been answered by
        // then.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // The server now takes the new password (this changes amy's password for the rest of the run).
        ((EditText) login.findViewById(R.id.login_pwdEt)).setText("amy654321");
        // The password screen built earlier was never finished or destroyed, so the test can type
        // into it again.
        login.findViewById(R.id.login_confirmBtn).performClick();
        TestBackend.idleUntil(login::isFinishing, 5000);
        assertEquals(10003, UserManager.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
