/*
 * Drives the LoginManager singleton directly: each test starts auth for a login type from a
 * LoginByEmailActivity, reads the request code of the activity auth started, and hands results
 * back through onActivityResult. The listener records every callback as a string in heard, so each
 * test compares the whole callback sequence in one assertion. Facebook and Google results are
 * checked for cancel versus error, and an unsupported type must start nothing and call nothing.
 */
package com.belvitro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.belvitro.mine.activity.login.LoginByEmailActivity;
import com.belvitro.testing.TestBackend;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** LoginManager's branches on what the Facebook and Google SDKs hand back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginManagerTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Callbacks in arrival order, as "succ <openId>", "error <msg>" or "cancel".
     */
    private final List<String> heard = new ArrayList<>();
    private final LoginManager.LoginListener listener = new LoginManager.LoginListener() {
        @Override
        public void onSucc(String openId, String token, String photoUrl, String username) {
            heard.add("succ " + openId);
        }

        @Override
        public void onError(String msg) {
            heard.add("error " + msg);
        }

        @Override
        public void onCancel() {
            heard.add("cancel");
        }
    };
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // auth needs an activity to start the sign-in screen from; a new one is built before each
        // test.
        activity = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
    }

    @Test
    public void facebookResultIsCancelOrError() {
        LoginManager.getInstance().auth(activity, "facebook", listener);
        // The Facebook request code is not fixed here; it is read from the activity auth started,
        // so both results reach the same handler.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        LoginManager.getInstance().onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        // A result of RESULT_OK with no data yields an error callback rather than success.
        LoginManager.getInstance().onActivityResult(requestCode, Activity.RESULT_OK, null);

        assertEquals("[cancel, error Unexpected call to LoginManager.onActivityResult]", heard.toString());
    }

    @Test
    public void googleResultIsCancelOnlyForTheCancelStatus() {
        LoginManager.getInstance().auth(activity, "google", listener);
        // The Google sign-in screen is started with request code 119, which both results below
        // reuse.
        assertEquals(119, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Only the cancelled status maps to cancel; any other status, as in the second result,
        // becomes an error carrying its message.
        LoginManager.getInstance().onActivityResult(119, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        LoginManager.getInstance().onActivityResult(119, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12500, "Sign in failed")));

        assertEquals("[cancel, error Sign in failed]", heard.toString());
    }

    @Test
    public void otherLoginTypeStartsNothingAndIgnoresResults() {
        LoginManager.getInstance().auth(activity, "wechat", listener);
        // After auth for this type, a result is handed in anyway; neither a started activity nor a
        // callback must follow.
        LoginManager.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("[]", heard.toString());
    }
}
