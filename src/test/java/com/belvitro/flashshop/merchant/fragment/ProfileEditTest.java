/*
 * Edits profile fields of freshly registered users through PersonalActivity and its child screens,
 * then reads each saved value back from the server record with AccountSupport.field. Saves run in
 * the background, so every change is followed by TestBackend.idleUntil on the stored field or on
 * the child screen finishing. Most child screens are reached by following a row click; the area
 * picker is instead built from the intent that was started and its result fed back by hand. Tests
 * are skipped when ObjectBox cannot load, and each registers its own phone so the records do not
 * clash.
 */
package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mine.AccountSupport;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.ModifyNicknameActivity;
import com.belvitro.mine.activity.ModifySignActivity;
import com.belvitro.mine.activity.PersonalActivity;
import com.belvitro.testing.TestBackend;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** Edit the profile from the Me tab — avatar, nickname, sex, birthday, signature, area. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileEditTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        // Config is loaded before any test registers or logs in.
        AccountSupport.loadConfig();
    }

    @Test
    public void newAvatarAndNicknameFromTheMeTab() throws Exception {
        // register returns the new user's id, which the personal screen then shows as text.
        long id = AccountSupport.register("13900000801", "Rosa", "rosa123456");
        AccountSupport.login("13900000801");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMyClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        PersonalActivity personal = AccountSupport.follow(main, R.id.mine_personalView, PersonalActivity.class);
        assertEquals("Rosa", text(personal, R.id.personal_nicknameTv));
        assertEquals(String.valueOf(id), text(personal, R.id.personal_idTv));

        // The picker hands back one cropped picture; it is uploaded and becomes the avatar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With the permissions granted, the click goes on to the picker; its static result
        // listener is then called directly with one picture whose path and cut path are both the
        // temp file.
        personal.findViewById(R.id.personal_avatarImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File picture = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCutPath(picture.getPath());
        media.setMimeType("image/png");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // The avatar field turns non-empty once the upload and save are done, and the server's
        // stored media for it must equal the bytes written.
        TestBackend.idleUntil(() -> !AccountSupport.field(id, "avatar").isEmpty(), 10000);
        assertArrayEquals(bytes, TestBackend.server().media(AccountSupport.field(id, "avatar")));

        ModifyNicknameActivity modify = AccountSupport.follow(personal, R.id.personal_nicknameTv, ModifyNicknameActivity.class);
        ((EditText) modify.findViewById(R.id.modify_et)).setText("Rosa Lee");
        modify.findViewById(R.id.moreTv).performClick();
        // The child screen finishes after the save, and idling once more lets the personal screen
        // refresh its nickname.
        TestBackend.idleUntil(modify::isFinishing, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rosa Lee", AccountSupport.field(id, "nickname"));
        assertEquals("Rosa Lee", text(personal, R.id.personal_nicknameTv));

        // The nickname can be changed once only.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Earlier started intents were cleared, so a null next intent proves this second click
        // opened nothing.
        personal.findViewById(R.id.personal_nicknameTv).performClick();
        assertEquals(personal.getString(R.string.mine_nickname_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(personal).getNextStartedActivity());
    }

    @Test
    public void sexBirthdaySignatureAndAreaAreSaved() {
        long id = AccountSupport.register("13900000802", "Sam", "sam123456");
        AccountSupport.login("13900000802");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();

        personal.findViewById(R.id.personal_sexTv).performClick();
        // Confirming the sex dialog without changing it saves gender "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_confirm).performClick();
        TestBackend.idleUntil(() -> "1".equals(AccountSupport.field(id, "gender")), 10000);

        personal.findViewById(R.id.personal_birthTv).performClick();
        // The picker's month is zero-based, so the 4 set here is saved as 5, and the saved text
        // has no zero padding.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> "1990-5-20".equals(AccountSupport.field(id, "birthday")), 10000);

        ModifySignActivity sign = AccountSupport.follow(personal, R.id.personal_signatureTv, ModifySignActivity.class);
        ((EditText) sign.findViewById(R.id.modify_et)).setText("");
        sign.findViewById(R.id.moreTv).performClick();
        assertEquals(sign.getString(R.string.mine_sign_input_), ShadowToast.getTextOfLatestToast());
        ((EditText) sign.findViewById(R.id.modify_et)).setText("Weekend seller");
        sign.findViewById(R.id.moreTv).performClick();
        TestBackend.idleUntil(sign::isFinishing, 10000);
        assertEquals("Weekend seller", AccountSupport.field(id, "personalsign"));

        // Province, city and district are picked level by level.
        personal.findViewById(R.id.personal_addrTv).performClick();
        // The area screen is built from the intent the click started for a result, and its result
        // intent is handed back to PersonalActivity by hand.
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        AreaSelectActivity area = Robolectric.buildActivity(AreaSelectActivity.class, pick).setup().get();
        for (String name : new String[]{"Guangdong", "Shenzhen", "Nanshan"}) {
            // Each level's rows load after the previous click, so the looper runs 50 ms before
            // each row is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            clickRow(area.findViewById(R.id.recycler_view), name);
        }
        area.findViewById(R.id.right_tv).performClick();
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        // District, province and city are stored as separate fields.
        TestBackend.idleUntil(() -> "Nanshan".equals(AccountSupport.field(id, "areaname")), 10000);
        assertEquals("Guangdong Shenzhen", AccountSupport.field(id, "provincename") + " " + AccountSupport.field(id, "cityname"));
        // The screen shows the saved area once the save's answer reloads it.
        TestBackend.idleUntil(() -> "Guangdong Shenzhen Nanshan".equals(text(personal, R.id.personal_addrTv)), 10000);
        assertEquals("Guangdong Shenzhen Nanshan", text(personal, R.id.personal_addrTv));
    }

    /**
     * Reads the text of the TextView with the given id; any other view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scans only the children currently attached to the list, so a row must already be laid out.
     * It clicks the first row whose name label matches and throws AssertionError when none does.
     */
    private static void clickRow(View list, String name) {
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.name_tv);
            if (name.contentEquals(label.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
