/*
 * Scans a tracking number into the ship dialog through the QR capture screen's album path. The
 * test opens the order detail screen, shows the logistics upload dialog on it, taps the scan icon,
 * and chooses "Album" in the capture screen. It then answers the pick request with a PNG holding a
 * freshly encoded QR code. Finally it checks that the decoded text landed in the dialog's tracking
 * number field and that the capture screen finished. The paused looper makes each step run only
 * when a helper idles it.
 */
package com.belvitro.mall.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.mall.OrderScreens;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.testing.TestBackend;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.encode.CodeCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The ship dialog's tracking number scanned through the zxing stand-in (a picture of the code). Real pixels
 * need native graphics, whose sandbox can't load ObjectBox, so this runs without a login.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShipScanTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Test
    public void theTrackingNumberIsScannedFromAPicture() throws Exception {
        OrderScreens.splashConfig();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        // An empty OrderInfo is enough, because only the scan flow of the dialog is exercised.
        new UploadLogisticsInfoDialog(detail, new OrderInfo(), null).showDialog();
        View ship = OrderScreens.dialog();
        ship.findViewById(R.id.scan_iv).performClick();
        CaptureActivity scanner = OrderScreens.next(CaptureActivity.class);

        OrderScreens.click(scanner.getWindow().getDecorView(), "Album");
        // The album click starts a picker for a result; its intent is kept so the reply below
        // matches that exact request.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("waybill", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Encodes the number as a 300×300 QR bitmap and writes it as PNG, which is lossless,
            // so the capture screen decodes the same text.
            CodeCreator.createQRCode("SF5544332211", 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers as a gallery would: RESULT_OK with the temp file's Uri as data.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // The dialog's view from before the scan is read, so the number must have been delivered
        // back into the still-open dialog.
        assertEquals("SF5544332211", ((EditText) ship.findViewById(R.id.ship_sn_et)).getText().toString());
        assertTrue(scanner.isFinishing());
    }
}
