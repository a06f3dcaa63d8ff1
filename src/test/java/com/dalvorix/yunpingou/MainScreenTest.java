/*
 * Checks the main activity's shell: the five-tab bottom bar with its colours and content, the
 * double-back exit on the main and login screens, and sign-out. Each test grants location
 * permission and signs in the demo user through mainAs, then drives views and key events and reads
 * the colours, toasts and started intents that result. The exit path is observed through a
 * temporary SecurityManager that records the exit status instead of letting the JVM stop.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bralevo.activity.LoginActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.fragment.TodayChoicenessFragment;
import com.brivotra.fragment.MineRootFragment;
import com.main.activity.MainActivity;
import com.shop.fragment.ShoppingMallRootFragment;
import com.velritix.fragment.VelriTixFragment;
import com.webview.fragment.WebViewThreeRootFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
    private static final String PHONE = "13800138000";
    private MainActivity main;

    @Before
    public void setUp() {
        startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = mainAs(PHONE);
    }

    /**
     * Counts rows for either list kind, treating a list with no adapter yet as empty so waits can
     * poll before data arrives.
     */
    private static int rows(View v) {
        if (v instanceof RecyclerView) return ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
        return ((AdapterView<?>) v).getAdapter() == null ? 0 : ((AdapterView<?>) v).getAdapter().getCount();
    }

    /** The colour of an icon's first opaque pixel (0 while not loaded). */
    private static int colour(View v) {
        // Icons not yet loaded into a bitmap give 0, which matches neither red nor grey, so a wait
        // keeps polling.
        if (!(((ImageView) v).getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        // Pixels are scanned row by row from the top left, skipping transparent edges so the
        // icon's own colour is found.
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) if (Color.alpha(b.getPixel(x, y)) == 255) return b.getPixel(x, y);
        return 0;
    }

    @Test
    public void bottomBarSwitchesFiveTabsEachShowingItsContent() {
        int[] buttons = {R.id.bottomOneLayout, R.id.bottomTwoLayout, R.id.bottomThreeLayout, R.id.bottomFourLayout, R.id.bottomFiveLayout};
        int[] labels = {R.id.bottomOneText, R.id.bottomTwoText, R.id.bottomThreeText, R.id.bottomFourText, R.id.bottomFiveText};
        int[] icons = {R.id.bottomOneImage, R.id.bottomTwoImage, R.id.bottomThreeImage, R.id.bottomFourImage, R.id.bottomFiveImage};
        Class<?>[] pages = {VelriTixFragment.class, WebViewThreeRootFragment.class, ShoppingMallRootFragment.class,
                TodayChoicenessFragment.class, MineRootFragment.class};
        String shopUrl = main.getString(R.string.shopUrl);
        // One check per tab, in bar order, confirming the page has loaded its own content.
        List<Predicate<View>> content = Arrays.asList(
                p -> rows(p.findViewById(R.id.likeRecyclerView)) > 0,
                p -> shopUrl.equals(shadowOf((android.webkit.WebView) ((ViewGroup) p.findViewById(R.id.webView)).getChildAt(0)).getLastLoadedUrl()),
                p -> rows(p.findViewById(R.id.recycler_view)) > 0,
                p -> rows(p.findViewById(R.id.like_list)) > 0,
                p -> PHONE.equals(((TextView) p.findViewById(R.id.userNameText)).getText().toString()));
        int red = main.getColor(R.color.main_color), grey = main.getColor(R.color.gray_B3);
        for (int i = 0; i < 5; i++) {
            @SuppressWarnings("unchecked")
            View page = tab(main, buttons[i], (Class<? extends Fragment>) pages[i]);
            int n = i;
            // The wait covers both the page content and the icons, because icon tints may load
            // asynchronously.
            waitUntil(() -> content.get(n).test(page) && IntStream.range(0, 5).allMatch(j -> colour(main.findViewById(icons[j])) == (j == n ? red : grey)));
            assertEquals(i, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());
            for (int j = 0; j < 5; j++) {
                assertEquals(j == i ? red : grey, ((TextView) main.findViewById(labels[j])).getCurrentTextColor());
            }
            // The first four tabs set a red status bar, and the fifth makes it transparent.
            assertEquals(i < 4 ? red : Color.TRANSPARENT, main.getWindow().getStatusBarColor());
        }
        assertNotNull(main.findViewById(R.id.rootTopLayout).getBackground());
    }

    @Test
    public void backOnceAsksAndTwiceWithinTwoSecondsExitsOnMainAndLogin() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        LoginActivity login = open(LoginActivity.class, null);
        assertTrue(login.dispatchKeyEvent(back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(login.isFinishing());
        // The second presses come straight after the first ones, well within the two-second
        // window, so each screen asks to exit with status 0.
        assertEquals(0, exitStatusOfSecondPress(main, back));
        assertTrue(main.isFinishing());
        assertEquals(0, exitStatusOfSecondPress(login, back));
        assertTrue(login.isFinishing());
    }

    /** Presses back again at once; the process exit it asks for is caught and its status returned. */
    @SuppressWarnings("removal")
    private static int exitStatusOfSecondPress(android.app.Activity a, KeyEvent back) {
        // -1 remains if no exit was requested, which would fail the comparison with 0.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only the exit request is intercepted.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing aborts System.exit before the JVM stops, unwinding out of
                // dispatchKeyEvent to the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            a.dispatchKeyEvent(back);
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even if the key handling fails, so later tests run
            // unaffected.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void signOutClearsUserAndTheNextStartShowsLogin() {
        tab(main, R.id.bottomFiveLayout, MineRootFragment.class).findViewById(R.id.loginOutLayout).performClick();
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the main screen from the back stack, so back from login cannot return
        // to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        // The cached account and username are cleared, so nothing signed-in remains after
        // sign-out.
        assertNull(UserDataCache.getSingle().getAccount());
        assertNull(UserDataCache.getSingle().getUserInfo().username);

        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry is the login screen, so a new start always begins there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // With no saved user, the login screen does not forward to main and its phone field is
        // empty.
        assertNull(started(login));
        assertEquals("", text(login, R.id.input_phone));
    }
}
