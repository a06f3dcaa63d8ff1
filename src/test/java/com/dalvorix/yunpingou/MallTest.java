/*
 * Robolectric tests that drive the mall tab of MainActivity and the screens reached from it,
 * against a local Backend server whose JSON state the tests seed and then read back. openMall
 * writes the user's account modules into the Backend, can grant coarse location with a simulated
 * GPS fix, opens the tab, answers its permission request and waits until the product list is
 * filled and no HTTP task is running. Taps go through TestSupport helpers, and name() turns
 * started intents into short strings so the assertions compare plain text. scan and addImage play
 * the camera, scanner and file picker by feeding activity results back through Robolectric
 * shadows.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.lib.http.HttpRequest;
import com.brivotra.activity.FeedBackActivity;
import com.brivotra.view.ImagePickerView;
import com.dalmetec.activity.RecommendActivity;
import com.main.activity.MainActivity;
import com.obnevo.activity.ObneVoActivity;
import com.obnevo.activity.ObneVoRecordActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shop.fragment.ShoppingMallRootFragment;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stub.server.Backend;

@RunWith(AppTestRunner.class)
public class MallTest {
    /**
     * Login of the demo account: signIn uses it, and the balance dialog test expects it after the
     * account label.
     */
    private static final String DEMO = "13800138000";
    /**
     * Set only by openMall; drain, tapModule and scan read it, so they need openMall to have run
     * first.
     */
    private MainActivity main;
    /**
     * Root view of the ShoppingMallRootFragment; it stays null if no such fragment is attached,
     * and openMall then fails at findViewById.
     */
    private View mall;

    @Before
    public void setUp() {
        // Starts the Backend before every test so that signIn and the screens' requests have a
        // server to answer them.
        startBackend();
    }

    /** Signs the demo user in (with those account modules), opens the mall tab, answers location (located: the approximate one only), waits for the products. */
    private View openMall(boolean located, String... acct) {
        // The cast to Object[] makes Arrays.asList return the List<Object> that the JSONArray
        // constructor takes; with no modules given, acct becomes an empty array.
        Backend.user(DEMO).put("acct", new JSONArray(Arrays.asList((Object[]) acct)));
        // The intent that starts MainActivity as the signed-in demo user.
        Intent start = signIn(DEMO);
        Application app = RuntimeEnvironment.getApplication();
        // The fix has to be in place before the activity is built, so that the mall's first
        // location lookup finds it.
        if (located) {
            shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
            Location at = new Location(LocationManager.GPS_PROVIDER);
            at.setLongitude(116.3912); // by product 203
            at.setLatitude(39.9069);
            shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(at);
        }
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        click(main, R.id.bottomThreeLayout);
        // Opening the tab asks for location permissions, and the test answers the last request
        // directly instead of through a dialog.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Results follow request order: fine is always denied (-1) and coarse is granted (0) only
        // when located, so a located run has coarse access only.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, located ? 0 : -1}); // fine, coarse
        // If more than one mall fragment matched, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShoppingMallRootFragment) mall = f.requireView();
        View list = mall.findViewById(R.id.recycler_view);
        // Waiting for the executor to go idle as well as for the rows keeps late requests from
        // racing the assertions; the cast assumes HttpRequest.EXECUTOR is a ThreadPoolExecutor.
        waitUntil(() -> rows(list) >= 7 && ((ThreadPoolExecutor) HttpRequest.EXECUTOR).getActiveCount() == 0);
        assertEquals(7, rows(list)); // the header and each product once
        laid(list);
        // Clears earlier intents such as the permission request, so the tests' started(main) calls
        // see only what their own taps start.
        drain();
        return list;
    }

    /** Forgets the activities started so far (the permission request, the camera's scanner). */
    private void drain() {
        while (started(main) != null) ;
    }

    /**
     * Throws if id is missing from v or is not a TextView.
     */
    private static String str(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String name(Intent i) {
        // For an explicit intent the regex drops everything up to the last dot, so
        // com.obnevo.activity.ObneVoActivity becomes ObneVoActivity; for an implicit one it gives
        // the action, a space and the data URI, and that URI reads "null" when unset, as the
        // chooser case expects.
        return i.getComponent() == null ? i.getAction() + " " + i.getData() : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Taps cell pos of module grid page n and returns what it started (null: none). */
    private Intent tapModule(int n, int pos) {
        // The pager holds only the pages it has created, so page n is found by its first item id,
        // which is assumed to be n*8: page 1 starts at id 8. If no created page matches, nothing
        // is tapped and the result is whatever started(main) holds.
        ViewPager pager = mall.findViewById(R.id.view_pager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            GridView g = (GridView) pager.getChildAt(k);
            if (g.getItemIdAtPosition(0) == n * 8L) g.performItemClick(null, pos, g.getItemIdAtPosition(pos));
        }
        // Runs the posted click handling before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return started(main);
    }

    @Test
    public void mallShowsBulletinBannerModulePagesSlotsAndNearbyProducts() {
        View list = openMall(true, "1", "2", "3", "4", "5");
        assertEquals("云拼购商城上线啦：每日签到领金币，拼购好物低至五折！", str(mall, R.id.led_text));
        ViewPager banner = (ViewPager) ((ViewGroup) mall.findViewById(R.id.banner_view)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        int shown = banner.getCurrentItem();
        // Three seconds on the main clock is enough for the banner to turn one page, and with two
        // pages the index wraps, so page 1 goes back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals((shown + 1) % 2, banner.getCurrentItem());
        ViewPager pages = mall.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        // Both grid pages are full, which gives sixteen module cells.
        assertEquals(8, ((GridView) pages.getChildAt(0)).getCount());
        assertEquals(8, ((GridView) pages.getChildAt(1)).getCount());
        // Slot ids and expected activities pair up by index: the five account modules fill the
        // five slots in the order given.
        int[] slots = {R.id.module_layuot_one, R.id.module_layuot_two, R.id.module_layuot_three, R.id.module_layuot_four, R.id.module_layuot_five};
        String[] opens = {"BusinessHomePageActivity", "BusinessDynamicActivity", "BusinessListActivity", "ReceiveCouponActivity", "LotteryActivity"};
        assertEquals("幸运转盘", str(mall, R.id.module_title_five));
        for (int k = 0; k < 5; k++) {
            tap(mall.findViewById(slots[k]));
            assertEquals(opens[k], name(started(main)));
        }
        // Row 0 is the header, so position 1 holds the first product.
        View first = row(list, 1); // nearest first: the user stands by product 203
        assertEquals("精剪洗吹套餐", str(first, R.id.titleTextView));
        tap(first);
        // The detail url carries the product id and then a sign segment whose value is not
        // checked.
        assertTrue(started(main).getStringExtra("url").contains("/sync/productdetails/pid/203/sign/"));
    }

    @Test
    public void deniedLocationStillListsProductsAndSlotsFollowTheUsersModules() {
        // Without location the list opens on a different first product. With only modules 3 and 5
        // set, they fill slots one and two and slot three stays blank.
        View list = openMall(false, "3", "5");
        assertEquals("金牌川菜馆双人套餐", str(row(list, 1), R.id.titleTextView));
        assertEquals("商家列表", str(mall, R.id.module_title_one));
        assertEquals("幸运转盘", str(mall, R.id.module_title_two));
        assertEquals("", str(mall, R.id.module_title_three));
        // Slot two opens module 5's screen, so each slot follows the user's list rather than a
        // fixed module.
        tap(mall.findViewById(R.id.module_layuot_two));
        assertEquals("LotteryActivity", name(started(main)));
    }

    @Test
    public void eachModuleOpensWhatItNamesOnBothGridPages() {
        openMall(false, "1");
        // Expected targets in grid order. The first word is the activity or action, and any
        // remainder must appear in the url extra or in the implicit intent's data.
        String[] want = {"ObneVoActivity", "VoucherCenterActivity", null, "FeedBackActivity", "LotteryActivity", "WebViewActivity /web/newuser",
                "WebViewActivity /shop/index.html", "FindMoreActivity", "android.intent.action.DIAL tel:4008001234", "ManagerStoreLoginActivity",
                "VipActivity", "WebViewActivity sync/cdr/k/", "WebViewActivity sm/index/k/", "android.intent.action.CHOOSER null",
                "BusinessListActivity", "SettingsTabActivity"};
        for (int m = 0; m < 16; m++) {
            if (want[m] == null) continue; // the balance dialog: its own test
            // m / 8 picks the page and m % 8 the cell, so m = 11 taps page 1, cell 3.
            Intent i = tapModule(m / 8, m % 8);
            String got = name(i) + (i.hasExtra("url") ? " " + i.getStringExtra("url") : "");
            // The regex strips the first word and one optional space. For "WebViewActivity
            // sync/cdr/k/" the result must start with WebViewActivity and contain sync/cdr/k/. A
            // one-word entry leaves an empty remainder, which any string contains. The message
            // puts m in front of got to make a failure easy to trace.
            assertTrue(m + ": " + got, got.startsWith(want[m].split(" ")[0]) && got.contains(want[m].replaceFirst("^\\S+ ?", "")));
        }
    }

    @Test
    public void balanceDialogShowsTheAccountAndRechargeOpensVoucherCentre() {
        openMall(false, "1");
        // Cell 2 of page 0 opens a dialog, not an activity, so nothing is started.
        assertNull(tapModule(0, 2));
        // Dialog views are searched through the window's decor view.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("账户：13800138000", str(d, R.id.tvAccount));
        assertEquals("余额：268.50", str(d, R.id.tvBalance));
        assertEquals("云币:120.00", str(d, R.id.tvGold));
        assertEquals("有效期：2027-12-31", str(d, R.id.tvTimeout));
        tap(d.findViewById(R.id.btnRecharge));
        assertEquals("VoucherCenterActivity", name(started(main)));
        // Recharge closes the dialog as well as opening the voucher centre.
        assertFalse(dialogShowing());
    }

    /** Scans text through the camera stand-in and returns what the mall then started. */
    private Intent scan(String text) {
        // The tap starts CaptureActivity for a result. The test builds it from that intent and
        // answers its own request to the scanner with SCAN_RESULT.
        tap(mall.findViewById(R.id.scan_layout));
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        CaptureActivity cam = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        Intent scanner = shadowOf(cam).getNextStartedActivityForResult().intent;
        shadowOf(cam).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        // Clears main's queue first, so the started(main) at the end returns only what handling
        // the result starts.
        drain();
        // CaptureActivity's result code and data go back to main as the answer to its capture
        // request.
        shadowOf(main).receiveResult(capture, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return started(main);
    }

    @Test
    public void scannedLinksOpenAndCodesDoNot() {
        openMall(false, "1");
        assertEquals("android.intent.action.VIEW https://shop.example/a", name(scan("https://shop.example/a")));
        assertEquals("android.intent.action.VIEW http://shop.example/b", name(scan("shop.example/b")));
        assertNull(scan("code:YP100001"));
    }

    /**
     * The newest entry of a Backend state list; an empty list throws, because the index would be
     * -1.
     */
    private static JSONObject lastOf(String list) {
        List<Object> all = Backend.state().getJSONArray(list);
        return (JSONObject) all.get(all.size() - 1);
    }

    /**
     * Chooses a payment option by id in the latest dialog, then confirms.
     */
    private static void pay(int how) {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(d.findViewById(how));
        tap(d.findViewById(R.id.confirmTextView));
    }

    @Test
    public void phoneRechargeRefusesEmptyPhoneAndPaysByWeChatOrAlipay() {
        signIn(DEMO);
        ObneVoActivity a = open(ObneVoActivity.class, null);
        // The screen lists six recharge amounts.
        waitUntil(() -> rows(a.findViewById(R.id.recyclerView)) == 6);
        assertEquals("¥30+1余额", str(row(a.findViewById(R.id.recyclerView), 0), R.id.oldPriceText)); // its own balance bonus
        // The web view's HTML shows the amount actually paid for the first amount, which is
        // selected from the start.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("实付¥29.70"));
        click(a, R.id.rightLayout);
        assertEquals("ObneVoRecordActivity", name(started(a)));
        // With an empty phone field the screen only shows a toast and creates no order.
        click(a, R.id.confirmTextView);
        assertEquals("请输入充值手机号码", toast());
        ((TextView) a.findViewById(R.id.inputPhoneNumber)).setText("13912345678");
        // The count is taken first so that new orders are measured against the seeded ones.
        int before = Backend.state().getJSONArray("phoneorders").size();
        click(a, R.id.confirmTextView);
        pay(R.id.weChatPayLayout);
        waitUntil(() -> Backend.state().getJSONArray("phoneorders").size() == before + 1);
        assertEquals("30", lastOf("phoneorders").getString("rec_price")); // the first amount, selected from the start
        // The order is stored before payment and keeps the wait status.
        assertEquals("wait", lastOf("phoneorders").getString("status"));
        click(a, R.id.confirmTextView);
        pay(R.id.aliPayLayout);
        waitUntil(() -> ShadowToast.showedToast("支付失败"));
        // The second payment fails, yet its order is already stored, so the count grows by two.
        assertEquals(before + 2, Backend.state().getJSONArray("phoneorders").size());
        assertEquals("13912345678", lastOf("phoneorders").getString("mobile"));
    }

    @Test
    public void rechargeRecordsListByStatusTabInPages() {
        JSONArray orders = Backend.state().getJSONArray("phoneorders");
        // Eight copies of the first seeded order, given ids HF20 to HF27, push the all tab past
        // one page of ten rows.
        for (int k = 0; k < 8; k++) orders.add(((JSONObject) orders.getJSONObject(0).clone()).fluentPut("id", "HF2" + k));
        signIn(DEMO);
        ObneVoRecordActivity a = open(ObneVoRecordActivity.class, null);
        // The first child of the TabLayout is the strip that holds the tab views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        // Fragments 0 and 2 are the all and failed tabs, and both must already have views.
        View all = pages.get(0).requireView(), failed = pages.get(2).requireView();
        waitUntil(() -> rows(all.findViewById(R.id.recyclerView)) == 10 && rows(failed.findViewById(R.id.recyclerView)) == 1);
        ((SmartRefreshLayout) all.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading more fetches the next page and adds the last two rows.
        waitUntil(() -> rows(all.findViewById(R.id.recyclerView)) == 12);
        assertEquals("充值失败", ((TextView) tabs.getChildAt(2)).getText().toString());
        tap(tabs.getChildAt(2));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("充值失败", str(row(failed.findViewById(R.id.recyclerView), 0), R.id.orderStatusText));
    }

    /** Adds an image to the feedback through the picker dialog: item one (album) or two (camera). */
    private static void addImage(FeedBackActivity a, int item, int count) throws Exception {
        ImagePickerView picker = a.findViewById(R.id.imagePickerView);
        // The picker's last child is the add cell while it holds fewer than three images.
        tap(picker.getChildAt(picker.getChildCount() - 1));
        tap(ShadowDialog.getLatestDialog().findViewById(item));
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("feedback", ".png");
        // The bytes start with the PNG signature and end with count, so each image file differs.
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) count});
        // For the album the result data points at the file. For the camera the app chose the path
        // in EXTRA_OUTPUT, so the file is copied there and the result carries no intent.
        if (item == R.id.one) {
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        } else {
            Files.copy(f.toPath(), new File(((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        }
        // Waits until the picker lists count images.
        waitUntil(() -> picker.getAllImages().size() == count);
    }

    @Test
    public void feedbackSendsTextWithUpToThreeUploadedImages() throws Exception {
        signIn(DEMO);
        FeedBackActivity a = open(FeedBackActivity.class, null);
        // Submitting with no text is refused with a toast.
        click(a, R.id.confirmBtn);
        assertEquals("请尽可能详细描述问题原因，感谢您的宝贵意见", toast());
        ((TextView) a.findViewById(R.id.inputText)).setText("希望增加夜间配送");
        addImage(a, R.id.one, 1);
        addImage(a, R.id.one, 2);
        addImage(a, R.id.two, 3);
        ImagePickerView picker = a.findViewById(R.id.imagePickerView);
        assertEquals(3, picker.getChildCount()); // three images, no add cell
        // Leaves no server answering, so the submit fails with a network error and the screen
        // stays open.
        Backend.start(18080).stop(); // the first submit fails and the screen stays
        click(a, R.id.confirmBtn);
        waitUntil(() -> toast().startsWith("网络异常"));
        // Brings the Backend back before the second submit.
        startBackend();
        tap(((ViewGroup) picker.getChildAt(2)).getChildAt(1)); // the third image's delete mark
        click(a, R.id.confirmBtn);
        waitForToast("提交成功，感谢您的反馈");
        // A successful submit closes the screen.
        assertTrue(a.isFinishing());
        assertEquals("希望增加夜间配送", lastOf("feedback").getString("content"));
        assertEquals(String.join(",", picker.getAllImages()), lastOf("feedback").getString("pngs"));
        // Deleting one of the three images leaves two urls, joined by commas in picker order.
        assertEquals(2, lastOf("feedback").getString("pngs").split(",").length);
    }

    @Test
    public void recommendationsListAPageAndOpenTheTappedOne() {
        signIn(DEMO);
        RecommendActivity a = open(RecommendActivity.class, null);
        // The first page holds ten recommendations.
        waitUntil(() -> rows(a.findViewById(R.id.recycler_view)) == 10);
        // Tapping row 1 opens a web view with that item's title and url.
        tap(row(a.findViewById(R.id.recycler_view), 1));
        Intent web = started(a);
        assertEquals("WebViewActivity", name(web));
        assertEquals("夏日饮品DIY", web.getStringExtra("title"));
        assertEquals("http://localhost:18080/rec/1", web.getStringExtra("url"));
    }
}
