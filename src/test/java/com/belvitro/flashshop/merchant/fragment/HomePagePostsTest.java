/*
 * Exercises a user's home page: publishing a post with two pictures and a linked goods item,
 * liking, commenting on and deleting an own post, the goods-show tab, and the view of another
 * user's page. Before each test, setUp skips the test if ObjectBox cannot load and logs in a fixed
 * account; IM is logged out after each test. Expected state is read from the test server's page
 * state for id 10001 through posts(), which the tests treat as newest first, and row counts in the
 * RecyclerView are compared with that array's size. Child screens are built by hand from intents
 * captured on shadows, because Robolectric does not launch them.
 */
package com.belvitro.flashshop.merchant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.model.NewsInfo;
import com.belvitro.flashshop.merchant.MainActivity;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.AddNewsActivity;
import com.belvitro.mall.activity.GoodsDetailTest;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mall.activity.LinkGoodsActivity;
import com.belvitro.mine.AccountSupport;
import com.belvitro.im.ImLogin;
import com.belvitro.testing.TestBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** My home page from the Me tab — publish a post with pictures and linked goods, like, comment, delete. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomePagePostsTest {

    /**
     * As an ExternalResource rule, its before and after steps wrap every test in the class.
     */
    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /** Logs out as the settings screen does (IM too), so later tests start logged out. */
    @After
    public void tearDown() {
        ImLogin.logout();
    }

    @Before
    public void setUp() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        AccountSupport.loadConfig();
        AccountSupport.login("13800000001");
    }

    @Test
    public void publishAPostWithTwoPicturesAndLinkedGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the Me tab without a view argument; the idle that follows runs the tab's
        // queued work.
        main.onMyClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_homePage).performClick();
        // The home page is built from the intent that the Me-tab tap recorded on the main
        // activity.
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Post count before publishing; the reloaded list is later expected to hold exactly one
        // more.
        int before = posts().size();
        RecyclerView list = home.get().findViewById(R.id.home_page_listView);
        AccountSupport.rows(list, before);
        assertEquals("Lily Chen", text(home.get(), R.id.home_page_nameTv));
        assertEquals("Guangzhou", text(home.get(), R.id.home_page_tagTv1));
        // The third tag is expected to show digits only.
        assertTrue(text(home.get(), R.id.home_page_tagTv3).matches("\\d+"));

        AddNewsActivity add = AccountSupport.follow(home.get(), R.id.home_page_publishImg, AddNewsActivity.class);
        add.findViewById(R.id.add_news_addTv).performClick();
        // The intent is taken together with its request, so the same request can be answered by
        // the later receiveResult.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        LinkGoodsActivity link = Robolectric.buildActivity(LinkGoodsActivity.class, pick).setup().get();
        GoodsDetailTest.rowNamed(link.findViewById(R.id.select_goods_listView), R.id.choose_goods_nameTv, "Linen shirt").performClick();
        // Choosing a goods row ends the linking screen. Its result intent is then delivered to the
        // add screen as RESULT_OK.
        assertTrue(link.isFinishing());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        assertEquals("Linen shirt", text(add, R.id.add_news_goodsNameTv));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Storage and camera are granted so tapping the first picture cell opens the picker;
        // idling then lets the picker register the listener called below.
        AccountSupport.rows(add.findViewById(R.id.picListView), 1);
        ((ViewGroup) add.findViewById(R.id.picListView)).getChildAt(0).findViewById(R.id.add_image_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<LocalMedia> pictures = new ArrayList<>();
        // Two files are written, and each one's last byte is the loop index, so their contents
        // differ.
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("post", ".png");
            Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            media.setMimeType("image/png");
            pictures.add(media);
        }
        // Delivers both pictures at once as a single picker result.
        PictureSelectionConfig.listener.onResult(pictures);
        ((EditText) add.findViewById(R.id.add_news_et)).setText("Linen shirts are back in stock");
        add.findViewById(R.id.add_news_publishTv).performClick();
        // The add screen finishing marks the end of publishing.
        TestBackend.idleUntil(add::isFinishing, 10000);
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());

        // Index 0 holds the newest post, so it is the one just published.
        JsonObject post = posts().get(0).getAsJsonObject();
        assertEquals("Linen shirts are back in stock", post.get("content").getAsString());
        assertEquals(2, post.getAsJsonArray("picUrlList").size());
        // Back on the home page the list reloads with the new post first.
        home.pause().resume();
        // After the resume, the row count is expected to grow from before to before + 1.
        AccountSupport.rows(list, before + 1);
        assertEquals("Linen shirts are back in stock", ((TextView) list.getChildAt(0).findViewById(R.id.item_news_contentTv)).getText().toString());
    }

    @Test
    public void likeCommentAndDeleteOnMyOwnPost() {
        // Gets a new id from the server synchronously through AccountSupport.await, then publishes
        // a post under that id without going through the add screen.
        long id = AccountSupport.await((com.belvitro.base.http.RxSubscriber<Long> s) -> HttpHelper.getInstance().createNewId(s));
        NewsInfo news = new NewsInfo();
        news.setId(id);
        news.setContent("Sale ends tonight");
        news.setStatus(1);
        news.setType(1);
        AccountSupport.await((com.belvitro.base.http.RxSubscriber<String> s) -> MallHttpHelper.getInstance().publishNews(news, s));
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", 10001L)).setup().get();
        RecyclerView list = home.findViewById(R.id.home_page_listView);
        AccountSupport.rows(list, posts().size());
        // The first row is taken to be the post just published.
        View row = list.getChildAt(0);

        row.findViewById(R.id.item_news_likeView).performClick();
        // The like-count label changes asynchronously; the wait ends when it reads 1.
        TestBackend.idleUntil(() -> "1".equals(((TextView) row.findViewById(R.id.item_news_likeTv)).getText().toString()), 10000);
        // The server must list exactly one liker, 10001.
        assertEquals("[10001]", posts().get(0).getAsJsonObject().get("likedUserIds").toString());

        row.findViewById(R.id.item_news_commentView).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.input_et)).setText("Until midnight");
        comments.findViewById(R.id.send_tv).performClick();
        // The dialog title counts the comments, so one sent comment gives "All comments (1)".
        TestBackend.idleUntil(() -> "All comments (1)".equals(((TextView) comments.findViewById(R.id.title_tv)).getText().toString()), 10000);
        assertEquals("Until midnight", posts().get(0).getAsJsonObject().getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
        comments.dismiss();

        // A confirmed delete should lower the server's post count by exactly one once the Deleted
        // toast has appeared.
        int before = posts().size();
        row.findViewById(R.id.item_news_deleteTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmBtn).performClick();
        TestBackend.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before - 1, posts().size());
    }

    @Test
    public void showsTabListsGoodsWithShowVideosAndOpensTheShowFeed() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", 10001L)).setup().get();
        home.findViewById(R.id.home_page_tabTv2).performClick();
        RecyclerView list = home.findViewById(R.id.home_page_listView);
        // Tapping the second tab swaps the list's adapter; the wait ends once that adapter is a
        // GoodsShowAdapter.
        TestBackend.idleUntil(() -> list.getAdapter() instanceof com.belvitro.mall.adapter.GoodsShowAdapter, 10000);
        AccountSupport.rows(list, 1);
        list.getChildAt(0).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(com.belvitro.mall.activity.ShowActivity.class.getName(), show.getComponent().getClassName());
        // The show screen receives the goods data as a string extra, which must contain the goods
        // name.
        assertTrue(show.getStringExtra("data").contains("Silk wrap dress"));
    }

    @Test
    public void emptyPostIsRefusedAndOthersPagesHaveNoPublishOrDelete() {
        AddNewsActivity add = Robolectric.buildActivity(AddNewsActivity.class).setup().get();
        // Publishing with no text is refused with the content-input toast.
        add.findViewById(R.id.add_news_publishTv).performClick();
        assertEquals(add.getString(R.string.mall_news_content_input), ShadowToast.getTextOfLatestToast());

        HomePageActivity other = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("id", 10002L)).setup().get();
        RecyclerView list = other.findViewById(R.id.home_page_listView);
        AccountSupport.rows(list, 1);
        assertEquals("Live tonight at 8 with the tennis skirts.", ((TextView) list.getChildAt(0).findViewById(R.id.item_news_contentTv)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_news_deleteTv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.home_page_publishImg).getVisibility());
    }

    /**
     * Parses the server's page state JSON for id 10001 and returns its posts array. Each call
     * reads the current state again.
     */
    private static JsonArray posts() {
        return JsonParser.parseString(TestBackend.server().pageState(10001)).getAsJsonObject().getAsJsonArray("posts");
    }

    /**
     * Reads the text of a TextView, looked up by id in the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
