/*
 * Runs the account-and-security screens end to end against the test backend: users are made with
 * AccountSupport.register, logged in through the code-login screen with AccountSupport.login, and
 * screens are reached by clicking through. follow builds the screen a click starts at once, while
 * followAsync first waits for the current screen to finish after a server answer. Codes sent by
 * SMS or e-mail are read back from the server with lastCode, and outcomes are checked both on
 * screen and in the server's user record through AccountSupport.field, which gives "" for a
 * missing field. With the looper paused, every network-dependent step is awaited with idleUntil.
 */
package com.belvitro.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.flashshop.merchant.fragment.ShopScreens;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.login.BindEmailActivity;
import com.belvitro.mine.activity.login.BindPhoneActivity;
import com.belvitro.mine.activity.login.SetPasswordActivity;
import com.belvitro.mine.activity.login.VerifyByPasswordActivity;
import com.belvitro.mine.activity.login.VerifyByPhoneActivity;
import com.belvitro.mine.activity.login.VerifyTypeActivity;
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

/** Account and security — verify, then set password / bind e-mail / change phone; delete account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountSecurityTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        // Every test here is skipped, not failed, when ObjectBox can't load; the server is then
        // obtained before any test step uses it.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        TestBackend.server();
    }

    @Test
    public void setNewPasswordAfterSmsVerification() {
        // register logs out at its end, so login must follow to put the user into UserManager.
        long id = AccountSupport.register("13900000601", "Nina", "nina123456");
        AccountSupport.login("13900000601");

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountAndSecurityActivity security = AccountSupport.follow(setting, R.id.setting_securityTv, AccountAndSecurityActivity.class);
        // The phone is shown masked, keeping its first three and last four digits.
        assertEquals("139****0601", text(security, R.id.security_phoneTv));

        VerifyTypeActivity type = AccountSupport.follow(security, R.id.security_passwordTv, VerifyTypeActivity.class);
        // Waits until the password option is enabled, so the screen's asynchronous setup is done
        // before the phone option is clicked.
        TestBackend.idleUntil(() -> type.findViewById(R.id.verify_password).isEnabled(), 10000);
        VerifyByPhoneActivity verify = AccountSupport.follow(type, R.id.verify_phone, VerifyByPhoneActivity.class);
        assertEquals("139****0601", text(verify, R.id.verify_phoneEt));
        verify.findViewById(R.id.verify_sendCodeTv).performClick();
        // Waits for both a code on the server and the send button turning unclickable, the sign
        // that the screen handled the answer.
        TestBackend.idleUntil(() -> TestBackend.server().lastCode("13900000601") != null && !verify.findViewById(R.id.verify_sendCodeTv).isClickable(), 10000);
        ((EditText) verify.findViewById(R.id.verify_codeEt)).setText(TestBackend.server().lastCode("13900000601"));
        // followAsync waits for the verify screen to finish after the server accepts the code,
        // then builds SetPasswordActivity.
        SetPasswordActivity set = AccountSupport.followAsync(verify, R.id.verify_nextTv, SetPasswordActivity.class);

        ((EditText) set.findViewById(R.id.password_et1)).setText("nina654321");
        ((EditText) set.findViewById(R.id.password_et2)).setText("nina654321");
        set.findViewById(R.id.password_confirmTv).performClick();
        TestBackend.idleUntil(set::isFinishing, 10000);
        assertEquals(set.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
        // The server record holds the password as its MD5 digest, so the expected value is hashed
        // the same way.
        assertEquals(StringUtils.stringToMD5("nina654321"), AccountSupport.field(id, "password"));
    }

    @Test
    public void bindEmailThenChangePhoneAfterPasswordCheck() {
        long id = AccountSupport.register("13900000602", "Omar", "omar123456");
        AccountSupport.login("13900000602");
        AccountAndSecurityActivity security = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();

        // No e-mail yet: straight to binding one; a wrong code gets the screen's own message.
        BindEmailActivity bind = AccountSupport.follow(security, R.id.security_emailTv, BindEmailActivity.class);
        ((EditText) bind.findViewById(R.id.bind_accountEt)).setText("omar@example.com");
        bind.findViewById(R.id.verify_sendCodeTv).performClick();
        TestBackend.idleUntil(() -> TestBackend.server().lastCode("omar@example.com") != null, 10000);
        ((EditText) bind.findViewById(R.id.verify_codeEt)).setText("000000".equals(TestBackend.server().lastCode("omar@example.com")) ? "111111" : "000000");
        bind.findViewById(R.id.bind_confirmTv).performClick();
        // The wrong code must produce the code_error toast before the real code is tried.
        TestBackend.idleUntil(() -> bind.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) bind.findViewById(R.id.verify_codeEt)).setText(TestBackend.server().lastCode("omar@example.com"));
        bind.findViewById(R.id.bind_confirmTv).performClick();
        TestBackend.idleUntil(bind::isFinishing, 10000);
        assertEquals("omar@example.com", AccountSupport.field(id, "email"));

        // With an e-mail on record the phone change asks for verification first.
        security = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();
        // The masked e-mail keeps two characters of the local part and the whole domain.
        assertEquals("om****@example.com", text(security, R.id.security_emailTv));
        VerifyTypeActivity type = AccountSupport.follow(security, R.id.security_phoneTv, VerifyTypeActivity.class);
        // With an e-mail on record, e-mail verification is offered; the test still verifies by
        // password.
        assertTrue(type.findViewById(R.id.verify_email).isEnabled());
        VerifyByPasswordActivity verify = AccountSupport.follow(type, R.id.verify_password, VerifyByPasswordActivity.class);
        ((EditText) verify.findViewById(R.id.verify_et)).setText("wrong-password");
        verify.findViewById(R.id.verify_nextTv).performClick();
        // A wrong password must show pwd_error and keep the screen open, so the retry below uses
        // the same screen.
        TestBackend.idleUntil(() -> verify.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) verify.findViewById(R.id.verify_et)).setText("omar123456");
        BindPhoneActivity phone = AccountSupport.followAsync(verify, R.id.verify_nextTv, BindPhoneActivity.class);

        ((Spinner) phone.findViewById(R.id.login_areaSpinner)).setSelection(1);
        // Idling lets the spinner's selection reach the screen before the phone is typed;
        // selection 1 leads to the "+62" area code asserted below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) phone.findViewById(R.id.verify_phoneEt)).setText("13900000612");
        phone.findViewById(R.id.verify_sendCodeTv).performClick();
        TestBackend.idleUntil(() -> TestBackend.server().lastCode("13900000612") != null, 10000);
        ((EditText) phone.findViewById(R.id.verify_codeEt)).setText(TestBackend.server().lastCode("13900000612"));
        phone.findViewById(R.id.bind_confirmTv).performClick();
        TestBackend.idleUntil(phone::isFinishing, 10000);
        // The change must land in three places: the server's account, its area code, and the phone
        // UserManager holds.
        assertEquals("13900000612", AccountSupport.field(id, "account"));
        assertEquals("+62", AccountSupport.field(id, "internationalareacode"));
        assertEquals("13900000612", UserManager.getInstance().getPhone());
    }

    @Test
    public void modifyPhoneChecksTheCodeSentToTheNewNumber() {
        long id = AccountSupport.register("13900000605", "Rita", "rita123456");
        AccountSupport.login("13900000605");
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.modify_phoneEt)).setText("13900000615");
        modify.findViewById(R.id.modify_sendCodeTv).performClick();
        TestBackend.idleUntil(() -> TestBackend.server().lastCode("13900000615") != null, 10000);
        ((EditText) modify.findViewById(R.id.modify_codeEt)).setText(TestBackend.server().lastCode("13900000615"));
        // The confirm button is found by its text on the screen.
        ShopScreens.click(modify.getWindow().getDecorView(), modify.getString(R.string.confirm));
        // Waits for any toast, then requires it to be the save message.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(modify.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000615", AccountSupport.field(id, "account"));
    }

    @Test
    public void setPasswordRefusesTwoDifferentEntries() {
        // No login or server is needed: the mismatch is reported with no idling, and the screen
        // stays open.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.password_et1)).setText("abc12345");
        ((EditText) set.findViewById(R.id.password_et2)).setText("abc12346");
        set.findViewById(R.id.password_confirmTv).performClick();
        assertEquals(set.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void socialBindingsThatTheSdksCannotCompleteBindNothing() {
        long id = AccountSupport.register("13900000603", "Pia", "pia123456");
        AccountSupport.login("13900000603");
        AccountAndSecurityActivity security = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();
        security.findViewById(R.id.security_facebookTv).performClick();
        // The sign-in screen the click started is answered with RESULT_CANCELED and no data; after
        // idling, neither the label nor the server record may show a binding.
        shadowOf(security).receiveResult(shadowOf(security).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(security, R.id.security_facebookTv));
        assertEquals("", AccountSupport.field(id, "facebookid"));

        // Google is checked the same way as Facebook: a cancelled result must leave both the label
        // and the server's googleid empty.
        security.findViewById(R.id.security_googleTv).performClick();
        shadowOf(security).receiveResult(shadowOf(security).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(security, R.id.security_googleTv));
        assertEquals("", AccountSupport.field(id, "googleid"));
    }

    @Test
    public void deleteAccountOnlyWhenNothingBlocksIt() {
        // Lily still has money in her balance: the button stays off.
        AccountSupport.login("13800000001");
        UnRegisterActivity blocked = Robolectric.buildActivity(UnRegisterActivity.class).setup().get();
        TestBackend.idleUntil(() -> ((ImageView) blocked.findViewById(R.id.unregister_img1)).getDrawable() != null, 10000);
        // getCreatedFromResId shows which resource the first condition's image came from; the
        // second image has none, and the button stays disabled.
        assertEquals(R.mipmap.mine_status_right, shadowOf(((ImageView) blocked.findViewById(R.id.unregister_img1)).getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) blocked.findViewById(R.id.unregister_img2)).getDrawable());
        assertFalse(blocked.findViewById(R.id.unregister_btn).isEnabled());

        // A new user has nothing blocking, so the button becomes enabled once the screen's checks
        // come back.
        long id = AccountSupport.register("13900000604", "Quin", "quin123456");
        AccountSupport.login("13900000604");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountAndSecurityActivity security = AccountSupport.follow(setting, R.id.setting_securityTv, AccountAndSecurityActivity.class);
        UnRegisterActivity screen = AccountSupport.follow(security, R.id.security_unregisterTv, UnRegisterActivity.class);
        TestBackend.idleUntil(() -> screen.findViewById(R.id.unregister_btn).isEnabled(), 10000);
        screen.findViewById(R.id.unregister_btn).performClick();
        // Deletion logs the user out, removes the user from the server, and starts MainActivity.
        TestBackend.idleUntil(() -> !UserManager.getInstance().isLogin(), 10000);
        assertNull(TestBackend.server().user(id));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Reads a TextView's text as a plain string for assertions.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
