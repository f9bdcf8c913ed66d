/*
 * Checks that Facebook and Google sign-in, once cancelled, leave the login screen open and logged
 * out. The login screen starts each SDK screen for a result. The test builds that SDK activity
 * from the recorded intent and lets it end with its result. returnResult then hands that result
 * back to the login screen. No login takes place, so setUp skips the ObjectBox check.
 */
package com.belvitro.mine.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.R;
import com.belvitro.testing.TestBackend;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook and Google sign-in start the real SDK screens, which can't sign in here: the
 * Facebook screen gives up at once, the Google one waits for Play services (absent) until Back.
 * Their cancel result comes back to the login screen, which stays open and logged out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SocialLoginTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        TestBackend.server();
        UserManager.getInstance().logOut();
    }

    @Test
    public void cancelledFacebookAndGoogleSignInLeaveTheLoginScreenOpen() {
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();

        login.findViewById(R.id.login_facebookBtn).performClick();
        // Read from the login activity's shadow, not the application's, because the screen was
        // started for a result.
        IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        Activity sdk = Robolectric.buildActivity(FacebookActivity.class, facebook.intent).setup().get();
        returnResult(login, facebook, sdk);

        login.findViewById(R.id.login_googleBtn).performClick();
        IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), google.intent.getComponent().getClassName());
        sdk = Robolectric.buildActivity(SignInHubActivity.class, google.intent).setup().get();
        // Back is the only way out of the Google screen here. It leaves a cancelled result.
        sdk.onBackPressed();
        returnResult(login, google, sdk);

        // The last dialog shown during the flow must be closed again after both cancel results.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /**
     * Asserts the SDK screen cancelled, then passes its code and data intent to the caller.
     * receiveResult matches the started intent to its pending request, so the caller's result
     * handler runs with the request code it used.
     */
    private static void returnResult(Activity caller, IntentForResult started, Activity sdk) {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
        shadowOf(caller).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }
}
