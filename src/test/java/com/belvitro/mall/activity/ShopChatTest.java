/*
 * Checks a shop page's contact entry while logged into IM. The shop of user 10001, which the test
 * treats as the logged-in account's own, must hide its contact row. The shop of user 10002, opened
 * through ShopActivity.start, must have one whose click starts ChatActivity with userId 10002.
 * Each screen is built from an Intent, the second from the one the start call recorded on the
 * shadow application; tearDown logs out of IM.
 */
package com.belvitro.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvitro.im.ImLogin;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.mall.R;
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

/** From a shop page: contact opens the chat with the shop's owner; on one's own shop there is no contact. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShopChatTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Test
    public void contactOpensTheChatWithTheShopOwner() {
        // Skips the test, rather than failing it, when ObjectBox cannot load here.
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ImLogin.login("13800000001");
        ShopActivity own = Robolectric.buildActivity(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra("userId", 10001L).putExtra("name", "Lily Chen")).setup().get();
        // On the first shop the contact row must be gone entirely, not just invisible.
        assertEquals(View.GONE, own.findViewById(R.id.contact_service_rl).getVisibility());

        // Under Robolectric, start only records its Intent; the next statement builds the shop
        // from that Intent.
        ShopActivity.start(own, 10002, "Max Live");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shop.findViewById(R.id.contact_service_rl).performClick();
        // The contact click's recorded Intent is the next started activity, read before anything
        // else starts one.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be for user 10002; 0 is the default returned when the extra is absent.
        assertEquals(10002L, chat.getLongExtra("userId", 0));
    }
}
