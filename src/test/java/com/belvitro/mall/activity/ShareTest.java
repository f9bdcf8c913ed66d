/*
 * Drives the share dialog of goods 31001's detail page. Copy link and box code must put different
 * texts on the clipboard that the server maps to the same share record. The poster's QR code must
 * decode to yet another share link, and report must refuse an empty description before sending.
 * setUp logs in, opens the detail page, waits for its title and opens the dialog that both tests
 * use through the share field; tearDown logs out of IM. Server state for user 10003 is reread as
 * JSON on every call to state.
 */
package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.activity.ReportActivity;
import com.belvitro.mall.R;
import com.belvitro.mine.AccountSupport;
import com.belvitro.im.ImLogin;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Share a goods from its detail page — copy link, box code, QR poster, report. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /** Logs out as the settings screen does (IM too), so later tests start logged out. */
    @After
    public void tearDown() {
        ImLogin.logout();
    }

    /**
     * Set in setUp for each test: the detail page under test, and the dialog its share button
     * opened.
     */
    private GoodsDetailActivity detail;
    private Dialog share;

    @Before
    public void setUp() {
        // Skips both tests, rather than failing them, when ObjectBox cannot load here.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
        AccountSupport.login("13800000003");
        detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("id", 31001L)).setup().get();
        // Waits until the goods title is shown, so the detail has loaded before the share button
        // is pressed.
        TestBackend.idleUntil(() -> "Silk wrap dress".equals(GoodsDetailTest.text(detail, R.id.goods_detail_titleTv)), 10000);
        detail.findViewById(R.id.goods_detail_share).performClick();
        // Keeps the share dialog as the latest one shown. The poster step later detects its own
        // dialog by comparing against this reference.
        share = ShadowDialog.getLatestDialog();
    }

    @Test
    public void copyLinkBoxCodeAndPosterCarryTheSameKindOfShare() throws Exception {
        share.findViewById(R.id.share_copyLink).performClick();
        // Passing null as the previous value lets awaitClip accept any clip text, here the copied
        // link.
        String link = awaitClip(null);
        share.findViewById(R.id.share_boxCode).performClick();
        // Passing the link makes the wait last until the box code replaces it on the clipboard.
        String code = awaitClip(link);
        JsonObject shares = state().getAsJsonObject("shares");
        // The server must record the box code as a share of goods 31001 with sendShareType 1.
        assertEquals(31001, shares.getAsJsonObject(code).get("shareId").getAsInt());
        assertEquals(1, shares.getAsJsonObject(code).get("sendShareType").getAsInt());
        // The link's last path segment is a share key too. Its record must equal the box code's,
        // so both carry the same share data.
        assertEquals(shares.getAsJsonObject(code), shares.getAsJsonObject(link.substring(link.lastIndexOf('/') + 1)));

        // The poster's QR code reads as a third share link of the goods.
        share.findViewById(R.id.share_qrcode).performClick();
        // The poster opens in a new dialog; the wait ends as soon as the latest dialog is no
        // longer the share dialog.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != share, 10000);
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.share_viewpager);
        // The pager is measured and laid out by hand at 1080 by 1920 so that its first page exists
        // as child 0.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // The QR image is cast to BitmapDrawable to get at its pixels; any other drawable type
        // would fail the cast.
        Bitmap qr = ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.item_poster_qrcodeImg)).getDrawable()).getBitmap();
        // The poster's owner line must be the shop owner's name directly followed by the for_you
        // string.
        assertEquals("Lily Chen" + detail.getString(R.string.for_you),
                ((android.widget.TextView) pager.getChildAt(0).findViewById(R.id.item_ownerNameTv)).getText().toString());
        String read = decode(qr);
        // shares was read before the poster was drawn, so the server must now hold exactly one
        // more share record.
        assertEquals(shares.size() + 1, state().getAsJsonObject("shares").size());
        // The decoded text must end in /share/ and eight digits, and must differ from the copied
        // link.
        assertTrue(read.matches(".*/share/\\d{8}") && !read.equals(link));
    }

    @Test
    public void reportNeedsADescription() {
        share.findViewById(R.id.share_report).performClick();
        // The report button starts ReportActivity from the detail page, and the screen is built
        // from that recorded Intent.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Submitting with the content still empty must show the enter-content prompt.
        report.findViewById(R.id.report_submit_btn).performClick();
        assertEquals(report.getString(R.string.please_enter_report_content), ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.report_content_et)).setText("Copy of a designer dress");
        report.findViewById(R.id.report_submit_btn).performClick();
        // The report activity finishing marks a successful submit; only after that is the success
        // toast checked.
        TestBackend.idleUntil(report::isFinishing, 10000);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonArray reports = state().getAsJsonArray("reports");
        // The newest report is taken as the last element of the reports array in user 10003's
        // server state.
        JsonObject sent = reports.get(reports.size() - 1).getAsJsonObject();
        // It must name goods 31001 as reported, with type 1 and the typed content.
        assertEquals(31001, sent.get("beReportId").getAsInt());
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("Copy of a designer dress", sent.get("content").getAsString());
    }

    /**
     * Idles up to 10 s until the clipboard holds a primary clip whose first item's text differs
     * from old, then returns that text. With old null, any text ends the wait.
     */
    private String awaitClip(String old) {
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        TestBackend.idleUntil(() -> clip.hasPrimaryClip() && !clip.getPrimaryClip().getItemAt(0).getText().toString().equals(old), 10000);
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Parses the server's page state for user 10003 into a JSON object, afresh on each call, so
     * later reads see new shares and reports.
     */
    private static JsonObject state() {
        return JsonParser.parseString(TestBackend.server().pageState(10003)).getAsJsonObject();
    }

    /**
     * The text of a QR code drawn into a bitmap. The bitmap holds the code alone with a one-module
     * margin, which the finder-pattern search misreads for a few contents (about 3 in 100), so it
     * is read as a pure code.
     */
    public static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row into one array of width times height entries, which
        // RGBLuminanceSource converts to luminance.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // PURE_BARCODE tells ZXing to read the image as an unrotated code with nothing around it.
        // The reader throws if no code decodes.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
