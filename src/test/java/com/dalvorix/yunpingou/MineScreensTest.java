/*
 * Robolectric tests for the screens reached from the mine tab of MainActivity, run against a local
 * Backend whose JSON state the tests seed first and check afterwards. mineTab signs the demo user
 * in and switches to the tab. clickTo asserts which activity a click starts, and follow builds
 * that activity. page fetches the HTML a WebViewActivity would load by opening its url directly.
 * Lists are checked through adapter counts and rowText, which waits until a row is laid out. One
 * test stops and restarts the Backend to show that a failed page load can be asked for again.
 */
package com.dalvorix.yunpingou;

import static android.Manifest.permission.*;
import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.MyCouponActivity;
import com.bralevo.activity.manager.*;
import com.bralevo.lib.util.AppInfoUtil;
import com.brivotra.activity.*;
import com.brivotra.view.ImagePickerView;
import com.google.android.material.tabs.TabLayout;
import com.main.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velritix.activity.VelriTixOrderActivity;
import com.velritix.activity.VelriTixReceiveAddressListActivity;
import com.webview.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stub.server.Backend;

/** Issue 10, jobs 6-11: the screens the mine tab opens, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class MineScreensTest {
    /**
     * Set by mineTab; every follow(main, ...) call needs mineTab to have run first.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Starts the Backend before every test so that the screens' requests are answered.
        startBackend();
    }

    /** The demo user signed in, on the mine tab. */
    private void mineTab() {
        main = mainAs("13800138000");
        click(main, R.id.bottomFiveLayout);
        // The share row exists only once the mine tab's view is in place.
        waitUntil(() -> main.findViewById(R.id.userShareLayout) != null);
    }

    /** Clicks id in a and returns the intent it starts, which must be for c. */
    private static Intent clickTo(Activity a, int id, Class<?> c) {
        // Clearing first makes started(a) return this click's intent rather than an earlier one.
        shadowOf(a).clearNextStartedActivities();
        click(a, id);
        Intent i = started(a);
        // Needs an explicit intent; an implicit one has no component and throws here.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T follow(Activity a, int id, Class<T> c) {
        T t = Robolectric.buildActivity(c, clickTo(a, id, c)).setup().get();
        // Runs the new activity's posted work before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    /** Follows id to the web page screen and returns the page the backend serves at its url. */
    private static String page(Activity a, int id) throws Exception {
        // Fetches the url extra over HTTP, so the test checks what the server returns rather than
        // what the WebView renders.
        return get(follow(a, id, WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // throws NoSuchElementException.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static RecyclerView list(View v, int id) {
        return v.findViewById(id);
    }

    private static int count(RecyclerView rv) {
        // Reports 0 until an adapter is set, so waits can poll a list before it is bound.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The text of view id in the row at position, once laid out. */
    private static String rowText(RecyclerView rv, int position, int id) {
        // The holder stays null until the row is laid out.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        // Builds an object from alternating keys and values, so row("uid", 1, "title", "x") gives
        // two fields; an odd number of arguments throws on the last key.
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    @Test
    public void sharesReportAndToShare() throws Exception {
        JSONArray profits = Backend.state().getJSONArray("profits");
        // Ten profits for user 1, created one second apart counting back from now, so entry 0 is
        // the newest and is listed first.
        for (int i = 0; i < 10; i++) profits.add(row("uid", 1, "title", "推广收益" + i, "money", "1.00", "created", System.currentTimeMillis() / 1000 - i));
        mineTab();

        MyShareActivity share = follow(main, R.id.userShareLayout, MyShareActivity.class);
        waitUntil(() -> text(share, R.id.team_number).equals("一级下属：2人     二级下属:1人"));
        assertEquals("二级分享", ((TabLayout) share.findViewById(R.id.tab_layout)).getTabAt(1).getText());
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) share.findViewById(R.id.view_pager)).getAdapter();
        // Each tab's list sits in the view of that tab's fragment.
        RecyclerView one = list(tabs.getItem(0).requireView(), R.id.recycler_view), two = list(tabs.getItem(1).requireView(), R.id.recycler_view);
        waitUntil(() -> count(one) == 2 && count(two) == 1);
        assertEquals("137****0003", rowText(two, 0, R.id.user_name));

        RevenueStatisticsActivity report = follow(main, R.id.viewReportLayout, RevenueStatisticsActivity.class);
        RecyclerView rows = report.findViewById(R.id.recycler_view);
        // The first report page holds ten rows.
        waitUntil(() -> count(rows) == 10);
        assertEquals("推广收益0", rowText(rows, 0, R.id.profitTitleText));
        SmartRefreshLayout pull = report.findViewById(R.id.refresh_layout);
        JSONObject state = Backend.state();
        Backend.start(18080).stop(); // page 2 fails while the backend is away...
        pull.autoLoadMore();
        // Waits until the failed request has been answered.
        waitForAnswers();
        startBackend();
        // Copies the saved state into the restarted Backend so that the seeded profits are still
        // there.
        Backend.state().putAll(state);
        pull.autoLoadMore(); // ...and the next pull up asks for it again
        // Thirteen rows: ten from page one and three from page two, which loads only on the second
        // try.
        waitUntil(() -> count(rows) == 13);

        ToShareActivity to = open(ToShareActivity.class, null);
        waitUntil(() -> text(to, R.id.url_text).equals("http://localhost:18080/share/YP100001"));
        // The QR image is set once it has been generated, so the test waits for it.
        waitUntil(() -> ((ImageView) to.findViewById(R.id.qrcode_image)).getDrawable() != null);
        click(to, R.id.share_message);
        Intent sms = started(to);
        // The message share goes out as an SMS intent whose body ends with the share url.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith("http://localhost:18080/share/YP100001"));
        click(to, R.id.share_wechat);
        // With no chat app installed, the chat share only shows a toast.
        assertEquals("无法跳转到微信，请检查您是否安装了微信！", toast());
    }

    @Test
    public void feedbackListPagesAndTakesNewFeedbackWithImages() throws Exception {
        JSONArray fb = Backend.state().getJSONArray("feedback");
        // Nine older entries for user 1, created at 1000 + i, bring the total to the eleven the
        // header reports.
        for (int i = 0; i < 9; i++) fb.add(row("uid", 1, "content", "旧反馈" + i, "pngs", "", "reply_msg", "", "created", 1000 + i));
        mineTab();
        ActivityController<FeedBackListActivity> ctl =
                Robolectric.buildActivity(FeedBackListActivity.class, clickTo(main, R.id.feedBackLayout, FeedBackListActivity.class)).setup();
        FeedBackListActivity feedList = ctl.get();
        RecyclerView rv = feedList.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 11); // the header and page 1
        assertEquals("意见反馈：11条", text(feedList, R.id.feedBackNumber));
        // Row 1 is the first entry after the header, and it has a service reply.
        assertEquals("客服回复:感谢建议，生鲜品类正在陆续上架。", rowText(rv, 1, R.id.replyTextView));
        // That row's inner list holds two images.
        assertEquals(2, count(list(rv.findViewHolderForAdapterPosition(1).itemView, R.id.recyclerView)));
        ((SmartRefreshLayout) feedList.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Loading more adds the remaining entry.
        waitUntil(() -> count(rv) == 12);

        Intent next = clickTo(feedList, R.id.feedBackBtn, PinGouFeedBackActivity.class);
        // Pauses and stops the list as if the form covered it, so the restart below makes it load
        // again.
        ctl.pause().stop();
        PinGouFeedBackActivity form = Robolectric.buildActivity(PinGouFeedBackActivity.class, next).setup().get();
        click(form, R.id.confirmBtn);
        assertEquals("请尽可能详细描述问题原因，感谢您的宝贵意见", toast());
        ((TextView) form.findViewById(R.id.inputText)).setText("希望增加夜间配送");
        // The picker checks these permissions before it opens the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        File photo = File.createTempFile("feedback", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ImagePickerView picker = form.findViewById(R.id.imagePickerView);
        for (int n = 1; n <= 3; n++) {
            assertTrue(picker.getChildAt(picker.getChildCount() - 1).performClick()); // the add cell
            shadowOf(Looper.getMainLooper()).idle();
            // Item one is the album choice, which starts ACTION_PICK.
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick());
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The lambda needs an effectively final copy of n.
            int want = n;
            waitUntil(() -> picker.getAllImages().size() == want);
        }
        assertEquals(3, picker.getChildCount()); // three images and no add cell: the most allowed
        click(form, R.id.confirmBtn);
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(form.isFinishing());
        // The entry the submit just added to the Backend.
        JSONObject sent = fb.getJSONObject(fb.size() - 1);
        assertEquals("希望增加夜间配送", sent.getString("content"));
        assertEquals(String.join(",", picker.getAllImages()), sent.getString("pngs"));
        // The uploaded images come back as file urls that the Backend serves.
        assertTrue(sent.getString("pngs").startsWith("http://localhost:18080/files/"));

        // Bringing the list back reloads it: the count reaches twelve and the new entry comes
        // first.
        ctl.restart().resume();
        waitUntil(() -> "意见反馈：12条".equals(text(feedList, R.id.feedBackNumber)));
        assertEquals("希望增加夜间配送", rowText(rv, 1, R.id.contentText));
    }

    @Test
    public void voucherCentrePaysUnpaidByWeChatOrAlipay() {
        mineTab();
        VoucherCenterActivity v = follow(main, R.id.voucherCenterLayout, VoucherCenterActivity.class);
        RecyclerView rv = v.findViewById(R.id.recyclerView);
        // Four rows, and row 1 is the 100 amount with a bonus.
        waitUntil(() -> count(rv) == 4);
        assertEquals("¥100", rowText(rv, 1, R.id.money_text));
        assertEquals("到账112元", rowText(rv, 1, R.id.balance_text));
        // Selects that amount before paying.
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView.performClick());
        click(v, R.id.payBtn); // WeChat (the default): the app is absent
        waitForToast("支付失败");
        click(v, R.id.aliPayLayout);
        // The check mark shows that the second payment option is now chosen.
        assertEquals(View.VISIBLE, v.findViewById(R.id.aliPayCheck).getVisibility());
        // Reset so that waitForToast sees only the toast from this payment.
        ShadowToast.reset();
        click(v, R.id.payBtn);
        waitForToast("支付失败"); // the Alipay stand-in answers unpaid
        // The user's balance is unchanged because neither payment went through.
        assertEquals("268.50", Backend.user("13800138000").getString("balance"));
    }

    /** Logs the merchant in on the login screen and opens the screen it starts. */
    private static SailsManagerActivity merchant(ManagerStoreLoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.accountEdit)).setText(account);
        ((TextView) login.findViewById(R.id.passwordEdit)).setText(password);
        // Reset so that the wait below reacts only to this login's toast.
        ShadowToast.reset();
        click(login, R.id.loginButton);
        // The array lets the lambda store the started intent. The wait ends on either a started
        // screen or a toast.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = started(login)) != null || toast() != null);
        // Returns null when the login only showed a toast.
        return next[0] == null ? null : Robolectric.buildActivity(SailsManagerActivity.class, next[0]).setup().get();
    }

    @Test
    public void merchantLoginShowsButtonsByCategory() throws Exception {
        mineTab();
        ManagerStoreLoginActivity login = follow(main, R.id.managerLoginLayout, ManagerStoreLoginActivity.class);
        // A wrong password starts nothing.
        assertNull(merchant(login, "shop001", "000000"));
        assertEquals("商家账号或密码错误", toast());
        SailsManagerActivity sails = merchant(login, "shop001", "888888");
        assertEquals("商家账号：shop001", text(sails, R.id.merchantAccountText));
        assertEquals("余额：1288.00元", text(sails, R.id.merchantBalanceText));
        RecyclerView rv = sails.findViewById(R.id.recyclerView);
        // This merchant's category shows twelve function rows and the bottom bar.
        assertEquals(12, count(rv));
        assertEquals(View.VISIBLE, sails.findViewById(R.id.bottomRootLayout).getVisibility());
        clickTo(sails, R.id.skyRechargeLayout, SkyRecharActivity.class);
        clickTo(sails, R.id.imgUploadLayout, ManagerUploadActivity.class);
        clickTo(sails, R.id.useCouponLayout, ConsumptionCouponActivity.class);
        clickTo(sails, R.id.dynamicPublicationLayout, WriteDynamicActivity.class);
        // The first row opens a web page for user management that names the merchant.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(get(started(sails).getStringExtra("url")).contains("<h3>用户管理</h3><p>云拼购旗舰店（shop001）"));

        sails = merchant(open(ManagerStoreLoginActivity.class, null), "shop002", "666666");
        // shop002's category shows nine rows and hides the bottom bar.
        assertEquals(9, count(sails.findViewById(R.id.recyclerView)));
        assertEquals(View.GONE, sails.findViewById(R.id.bottomRootLayout).getVisibility());

        // an account whose URL-encoded form is longer than the 32-character key
        Backend.state().getJSONArray("merchants").add(new JSONObject().fluentPut("account", "云拼购东区店").fluentPut("password", "555555").fluentPut("category", "2"));
        // The long account still signs in and is shown exactly as typed.
        assertEquals("商家账号：云拼购东区店", text(merchant(open(ManagerStoreLoginActivity.class, null), "云拼购东区店", "555555"), R.id.merchantAccountText));
    }

    @Test
    public void versionCheckPromptsOnlyForNewerVersion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        JSONObject version = Backend.state().getJSONObject("version");
        // With the server's version equal to the installed one, the check only toasts.
        version.put("version", AppInfoUtil.getInstance().getVersionCode());
        mineTab();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(main, R.id.versionUpdateLayout);
        waitForToast("已经是最新版本");
        // The same latest dialog object means that no new dialog was shown.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // A newer version marked forced brings up a dialog that cannot be cancelled.
        version.fluentPut("version", AppInfoUtil.getInstance().getVersionCode() + 1).put("forced", "1");
        click(main, R.id.versionUpdateLayout);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());
        // The dialog shows the message from the Backend's version record.
        assertEquals(version.getString("msg"), shadowOf(forced).getMessage().toString());
        forced.dismiss();

        version.put("forced", "0");
        click(main, R.id.versionUpdateLayout);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != forced);
        // The same newer version without forcing gives a cancellable dialog.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void mineItemsOpenTheirScreensAndPages() throws Exception {
        mineTab();
        assertEquals("我的优惠券", text(follow(main, R.id.myCouponLayout, MyCouponActivity.class), R.id.centerText));
        // The address list is told it was opened from the mine tab.
        assertEquals("mine", follow(main, R.id.addressLayout, VelriTixReceiveAddressListActivity.class).getIntent().getStringExtra("from"));
        follow(main, R.id.velriTixOrderLayout, VelriTixOrderActivity.class);
        assertTrue(page(main, R.id.helpNoteLayout).contains("<h3>帮助中心</h3>"));
        // The mall orders page lists the seeded order.
        String orders = page(main, R.id.shopOrderLayout);
        assertTrue(orders, orders.contains("<h3>商城订单</h3>") && orders.contains("PG1001"));
        assertTrue(page(main, R.id.cloudCoinShopLayout).contains("<h3>云拼购商城</h3>"));
    }
}
