package com.belvitro.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.merchant.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opens: each test starts on a fresh app ({@link TestBackend#freshApp()}), and
 * after it the screens it opened are destroyed, the user is logged out and the looper settles.
 * Also the shared ways of reading those screens and the backend's state.
 */
public final class OpenedScreens extends ExternalResource {

    private final ExternalResource fresh = TestBackend.freshApp();

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    public Statement apply(Statement base, Description description) {
        return fresh.apply(super.apply(base, description), description);
    }

    @Override
    protected void after() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        UserManager.getInstance().logOut();
        TestBackend.settle();
    }

    /** Builds and sets up the screen, kept to be destroyed after the test. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Reads the view tree of a RecyclerView's rows (laid out first) for the row whose name view
     * (name_tv, else item_user_nameTv) reads name, or null.
     */
    public static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            TextView n = h == null ? null : h.itemView.findViewById(R.id.name_tv);
            if (n == null && h != null) n = h.itemView.findViewById(R.id.item_user_nameTv);
            if (n != null && name.equals(n.getText().toString())) return h.itemView;
        }
        return null;
    }

    /** The intent of the screen the last click started, checking its class. */
    public static Intent nextStarted(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The backend's join state of a user: joined goods with their ratios, favorites, follows. */
    public static JsonObject joinState(long userId) {
        return JsonParser.parseString(TestBackend.server().joinState(userId)).getAsJsonObject();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the tab whose fragment has this int argument (a tab of a ViewPager screen). */
    public static RecyclerView tabList(FragmentActivity activity, String argument, int value) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt(argument) == value) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab for " + argument + " " + value);
    }
}
