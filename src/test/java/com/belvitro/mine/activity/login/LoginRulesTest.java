package com.belvitro.mine.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.R;
import com.belvitro.testing.TestBackend;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The checks the login screens make before they call the server, and LoginManager's sign-in branches. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginRulesTest {

    @Before
    public void setUp() {
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void phoneLoginNeedsAnElevenDigitNumberBeforeTheCodeScreen() {
        LoginByPhoneActivity screen = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.login_phoneEt);

        screen.next(null);
        assertEquals(string(R.string.phone_hint), ShadowToast.getTextOfLatestToast());
        phone.setText("1380000000");
        screen.next(null);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        phone.setText("13800000001");
        screen.next(null);
        Intent code = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginByCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000001", code.getStringExtra("account"));
        assertEquals("+86", code.getStringExtra("areaCode"));
    }

    @Test
    public void emailLoginNeedsAnAddressAndAnUnregisteredOneIsNotLoggedIn() {
        LoginByEmailActivity screen = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        screen.next(null);
        assertEquals(string(R.string.mine_email_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.login_accountEt)).setText("newcomer@example.com");
        screen.next(null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("", next.getStringExtra("areaCode"));

        LoginByCodeActivity codeScreen = Robolectric.buildActivity(LoginByCodeActivity.class, next).setup().get();
        assertEquals("newcomer@example.com", ((TextView) codeScreen.findViewById(R.id.login_accountTv)).getText().toString());
        codeScreen.confirm(null);
        assertEquals(string(R.string.code_hint), ShadowToast.getTextOfLatestToast());

        codeScreen.sendCode(null);
        TestBackend.idleUntil(() -> TestBackend.server().lastCode("newcomer@example.com") != null, 10000);
        ((EditText) codeScreen.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode("newcomer@example.com"));
        codeScreen.confirm(null);
        TestBackend.idleUntil(() -> "账号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(codeScreen.isFinishing());
    }

    @Test
    public void googleSignInCancelIsQuietAndAFailureShowsItsMessage() {
        LoginByPhoneActivity screen = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        screen.loginByGoogle(null);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(119, signIn.requestCode);
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        assertEquals(0, ShadowToast.shownToastCount());

        screen.loginByGoogle(null);
        signIn = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501, "Sign-in was cancelled by the user")));
        assertEquals("Sign-in was cancelled by the user", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void facebookCancelIsQuietAndAnUnexpectedResultShowsTheError() {
        LoginByEmailActivity screen = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        screen.loginByFacebook(null);
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertNotNull(login);
        shadow.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());

        screen.loginByFacebook(null);
        login = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("Unexpected call to LoginManager.onActivityResult", ShadowToast.getTextOfLatestToast());
    }
}
