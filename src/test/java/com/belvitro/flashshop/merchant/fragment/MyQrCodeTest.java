/*
 * Shows the logged-in user's QR code from the Me tab, decodes the text back out of the bitmap the
 * dialog draws, and hands that text to QrcodeManager to check that it opens the user's home page.
 * The test is skipped when ObjectBox cannot load, and the IM session is closed after each run.
 */
package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mall.activity.ShareTest;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.R;
import com.belvitro.im.ImLogin;
import com.belvitro.testing.TestBackend;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** My home page's QR code on the Me tab; scanned, it opens my home page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyQrCodeTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /** Logs out as the settings screen does (IM too), so later tests start logged out. */
    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Test
    public void myQrCodeLeadsToMyHomePage() throws Exception {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
        AccountSupport.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMyClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the QR icon shows a dialog at once, which ShadowDialog returns as the latest
        // dialog.
        main.findViewById(R.id.qrcode_iv).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lily Chen", ((TextView) dialog.findViewById(R.id.dialog_nameTv)).getText().toString());
        // The code is read from the drawable's bitmap, so the assertion covers what is actually
        // drawn.
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_qrcodeImg)).getDrawable()).getBitmap();
        String code = ShareTest.decode(qr);
        assertEquals("https://qr.app.example/s/qr?action=shop_home_page&id=10001", code);

        // handleQrcode gets null for its other arguments and must report the code as handled; the
        // started intent must then name HomePageActivity with id 10001, and getLongExtra's default
        // of 0 makes a missing extra fail.
        assertTrue(QrcodeManager.handleQrcode(null, code, null));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10001L, home.getLongExtra("id", 0));
    }
}
