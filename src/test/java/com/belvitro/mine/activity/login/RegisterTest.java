/*
 * Signs a new phone number up through four screens. The path runs from the login screen's register
 * button to the phone entry, the code screen, and then the profile screen with nickname, password,
 * sex and birthday. Each screen is built from the intent its predecessor recorded. After the
 * profile is confirmed, the test checks the stored user. It then makes a separate password login
 * through MineHttpHelper, which proves the server kept the new password for the same user id.
 */
package com.belvitro.mine.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sign up by phone, code, then profile (nickname, sex, birthday) and password. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegisterTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * The number this test registers. It is also used to read the sent code and for the closing
     * password login.
     */
    private static final String PHONE = "13900000005";

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    @Test
    public void newPhoneNumberSignsUpWithProfileAndPassword() {
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        login.findViewById(R.id.login_registerBtn).performClick();
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class, nextStarted()).setup().get();
        ((EditText) phone.findViewById(R.id.login_accountEt)).setText(PHONE);
        phone.findViewById(R.id.login_nextBtn).performClick();

        // The code screen sends the code as it opens.
        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class, nextStarted()).setup().get();
        TextView send = code.findViewById(R.id.login_sendCodeTv);
        // No send click here: the wait only makes sure the automatic request has been answered
        // before lastCode is read.
        TestBackend.idleUntil(() -> !send.isClickable(), 5000);
        ((EditText) code.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode(PHONE));
        code.findViewById(R.id.login_confirmBtn).performClick();
        Intent[] next = new Intent[1];
        // Waits for the next intent rather than for the screen to finish. The intent goes into a
        // one-element array because nextStarted consumes it and a lambda can't assign a local.
        TestBackend.idleUntil(() -> (next[0] = nextStarted()) != null, 5000);

        RegisterMsgActivity msg = Robolectric.buildActivity(RegisterMsgActivity.class, next[0]).setup().get();
        ((EditText) msg.findViewById(R.id.register_msg_nicknameEt)).setText("Nina");
        ((EditText) msg.findViewById(R.id.password_et)).setText("nina123456");
        msg.findViewById(R.id.register_msg_sexTv).performClick();
        // Confirming the sex dialog without choosing anything gives "Male", stored as gender 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_confirm).performClick();
        msg.findViewById(R.id.register_msg_birthTv).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May. The screen shows it as "1996-5-20", with
        // no zero padding.
        date.updateDate(1996, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the dialog callbacks have updated both text views before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Male", ((TextView) msg.findViewById(R.id.register_msg_sexTv)).getText().toString());
        assertEquals("1996-5-20", ((TextView) msg.findViewById(R.id.register_msg_birthTv)).getText().toString());
        msg.findViewById(R.id.login_confirmBtn).performClick();
        TestBackend.idleUntil(msg::isFinishing, 5000);

        UserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals("Nina", user.getNickname());
        assertEquals(1, user.getGender());
        assertEquals("1996-5-20", user.getBirthday());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        TokenRsp[] token = new TokenRsp[1];
        // Logs in again straight through the HTTP helper, with the area code, using the password
        // typed on the profile screen.
        MineHttpHelper.getInstance().loginByPassword("+86", PHONE, "nina123456", new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                token[0] = data;
            }

            @Override
            public void onErr(Throwable e) {
                // Any error answer to this login fails the test.
                fail(e.getMessage());
            }
        });
        TestBackend.idleUntil(() -> token[0] != null, 5000);
        // The token's user id must match the profile just stored, so the sign-up and the login
        // reached one account.
        assertEquals(user.getId(), token[0].getUserid());
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
