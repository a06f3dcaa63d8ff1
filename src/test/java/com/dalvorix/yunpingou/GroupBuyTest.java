/*
 * Covers the group-buy home, the commodity detail screen and the confirm-order flow, each run
 * against a freshly started backend. Tests sign in, open screens with the extras they read, then
 * wait for the asynchronous loads before asserting on rows, banner pages, toasts and the backend's
 * users and orders. The helpers tap a list row or banner page and take the intent that tap
 * started. They also reach the confirm screen for item 101 and submit an order through the
 * share-code dialog. Several tests edit Backend.state() and then refresh, so the next load
 * reflects the change.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import cn.iwgang.countdownview.CountdownView;
import com.alibaba.fastjson.*;
import com.bralevo.lib.http.HttpRequest;
import com.main.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velritix.activity.*;
import com.webview.activity.WebViewActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.util.concurrent.ThreadPoolExecutor;
import stub.server.Backend;

/** Issue 9: the group-buy home, commodity detail and confirm order. */
@RunWith(AppTestRunner.class)
public class GroupBuyTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        startBackend();
    }

    /**
     * A banner view wraps its ViewPager as child 0; laid is applied first so the pager has its
     * pages before it is read.
     */
    private static ViewPager pager(View banner) {
        return (ViewPager) ((ViewGroup) laid(banner)).getChildAt(0);
    }

    /** Taps page i of a banner or row i of a list and returns what that started. */
    private static Intent tap(Activity a, int id, int i) {
        View v = a.findViewById(id);
        (v instanceof RecyclerView ? row(v, i) : pager(v).getChildAt(i)).performClick();
        return started(a);
    }

    /**
     * Asserts the intent targets class c and returns it, so the check can be chained into the next
     * call.
     */
    private static Intent is(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Remaining milliseconds on the activity's countdown view, used to check a limited-time deal
     * is still running.
     */
    private static long countdown(Activity a) {
        return ((CountdownView) a.findViewById(R.id.countdownView)).getRemainTime();
    }

    @Test
    public void homeShowsIndexAndOpensWhatIsTapped() {
        MainActivity main = mainAs(PHONE);
        // The like list is created with the page, so its presence is checked before rows are
        // counted.
        waitUntil(() -> main.findViewById(R.id.likeRecyclerView) != null && rows(main.findViewById(R.id.likeRecyclerView)) == 6);
        assertEquals(5, rows(main.findViewById(R.id.btnRecyclerView)));
        assertEquals(4, rows(main.findViewById(R.id.limitRecyclerView)));
        String n = text(main, R.id.numberText);
        assertTrue(n, n.matches("已有\\d+人参与拼购"));
        // The countdown must be running and at most 24 hours (86400000 ms).
        assertTrue(countdown(main) > 0 && countdown(main) <= 86400000L);

        assertTrue(is(WebViewActivity.class, tap(main, R.id.topBannerView, 0)).getStringExtra("url").endsWith("/web/newuser"));
        assertEquals("101", is(VelriTixCommodityDetailActivity.class, tap(main, R.id.topBannerView, 1)).getStringExtra("id"));
        Intent btn = is(VelriTixCommodityListActivity.class, tap(main, R.id.btnRecyclerView, 1));
        assertEquals("102", tap(main, R.id.limitRecyclerView, 1).getStringExtra("id"));
        assertEquals("103", tap(main, R.id.likeRecyclerView, 1).getStringExtra("id"));
        Activity list = open(VelriTixCommodityListActivity.class, btn);
        assertEquals("粮油副食", text(list, R.id.centerText));
        waitUntil(() -> rows(list.findViewById(R.id.recyclerView)) == 2);

        // Editing item 0's sales and flags, then refreshing, changes the index: the limit list
        // drops from 4 rows to 3 and the participant count text must differ from before.
        Backend.state().getJSONArray("items").getJSONObject(0).fluentPut("sales", 1000000).put("flags", "r");
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> rows(main.findViewById(R.id.limitRecyclerView)) == 3);
        assertNotEquals(n, text(main, R.id.numberText));

        // The same group-buy page as a standalone activity shows a back control when given the
        // showBack extra.
        Activity own = open(VelriTixActivity.class, new Intent().putExtra("showBack", "show"));
        waitUntil(() -> rows(own.findViewById(R.id.likeRecyclerView)) == 6);
        click(own, R.id.backLayout);
        assertTrue(own.isFinishing());

        // a refresh with every section empty leaves no stale row or banner page to tap
        int[] lists = {R.id.btnRecyclerView, R.id.limitRecyclerView, R.id.likeRecyclerView};
        // Row 0 exists in each list before the emptying refresh, so the later null really comes
        // from the refresh.
        for (int id : lists) assertNotNull(row(main.findViewById(id), 0));
        for (String k : new String[]{"top_banner", "mid_banner", "bottom_banner", "btns"}) Backend.state().getJSONObject("pingou").put(k, new JSONArray());
        // Clearing every item's flags empties the flag-driven sections along with the emptied
        // banners and buttons.
        for (Object o : Backend.state().getJSONArray("items")) ((JSONObject) o).put("flags", "");
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> rows(main.findViewById(R.id.likeRecyclerView)) == 0);
        for (int id : lists) assertNull(row(main.findViewById(id), 0));
        // Each of the three banners must report zero pages, not the pages from the load before.
        for (int id : new int[]{R.id.topBannerView, R.id.midBannerView, R.id.bottomBannerView}) assertEquals(0, pager(main.findViewById(id)).getAdapter().getCount());
    }

    @Test
    public void leavingGroupBuyBeforeItsIndexArrivesIsSafe() {
        // A new backend instance is started here because synchronizing on the one kept by setUp
        // would not hold this server.
        Backend backend = Backend.start(18080); // afresh, as setUp left it; held below so its answer waits
        signIn(PHONE);
        waitForAnswers();
        synchronized (backend) {
            ActivityController<VelriTixActivity> c = Robolectric.buildActivity(VelriTixActivity.class, new Intent().putExtra("showBack", "show")).setup();
            // An active thread on the app's HTTP executor means the index request is in flight and
            // blocked on the held backend.
            waitUntil(() -> ((ThreadPoolExecutor) HttpRequest.EXECUTOR).getActiveCount() > 0);
            // The activity is torn down while its request is still waiting, so the answer arrives
            // for a destroyed screen.
            c.pause().stop().destroy();
        }
        // Once the lock is released the late answer is delivered; the test passes if handling it
        // throws nothing.
        waitForAnswers();
    }

    private static Activity detail(String id) {
        Activity d = open(VelriTixCommodityDetailActivity.class, new Intent().putExtra("id", id));
        // The title text is filled only when the detail answer arrives, so its being non-empty
        // marks the screen as loaded.
        waitUntil(() -> !text(d, R.id.titleText).isEmpty());
        return d;
    }

    @Test
    public void detailShowsItemSharesAndBuys() {
        signIn(PHONE);
        Activity d = detail("101");
        assertEquals("拼购价：¥29.90", text(d, R.id.priceText));
        assertEquals("已拼1283件", text(d, R.id.salesText));
        assertEquals(View.VISIBLE, d.findViewById(R.id.limitLayout).getVisibility());
        assertTrue(countdown(d) > 0);
        assertEquals(3, pager(d.findViewById(R.id.bannerView)).getAdapter().getCount());
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) d.findViewById(R.id.webView)).getChildAt(0);
        // The item description is loaded as HTML data rather than a URL, so the last loaded data
        // is searched for it.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("产地直发"));

        click(d, R.id.shareLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareWeChatLayout).performClick();
        // No WeChat app is installed under Robolectric, so sharing to it ends in the can't-open
        // toast.
        assertEquals("无法跳转到微信，请检查您是否安装了微信！", toast());
        click(d, R.id.buyBtn);
        is(VelriTixConfirmOrderActivity.class, started(d));

        // Item 103 carries no limited-time deal, so its countdown section is hidden.
        assertEquals(View.GONE, detail("103").findViewById(R.id.limitLayout).getVisibility());
    }

    /** Confirm order for item 101, once its default address (where the user has one) is shown. */
    private static Activity confirm(boolean hasAddress) {
        Activity d = detail("101");
        click(d, R.id.buyBtn);
        Activity c = open(VelriTixConfirmOrderActivity.class, started(d));
        // The wait ends when no loading dialog shows and, for a user with an address, the address
        // block has appeared.
        waitUntil(() -> !dialogShowing() && (!hasAddress || c.findViewById(R.id.showAddressLayout).getVisibility() == View.VISIBLE));
        return c;
    }

    /** Submits with the share code given in the dialog. */
    private static void submit(Activity c, String code) {
        // payBtn opens the share-code dialog; the code is typed into it and confirmed, and an
        // empty code is allowed.
        click(c, R.id.payBtn);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.inputView)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
    }

    @Test
    public void confirmOrderPicksAddressCountsAndPaysWithBalance() {
        signIn(PHONE);
        Activity c = confirm(true);
        assertEquals("张三", text(c, R.id.userNameText));
        click(c, R.id.showAddressLayout);
        // The address picker is started for a result, so the same intent is needed to return the
        // chosen address.
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        Activity list = open(VelriTixReceiveAddressListActivity.class, pick);
        waitUntil(() -> rows(list.findViewById(R.id.recyclerView)) == 2);
        tap(list, R.id.recyclerView, 1);
        assertTrue(list.isFinishing());
        // The picked address is fed back by hand, since Robolectric does not route results between
        // activities it built separately.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("李四", text(c, R.id.userNameText));

        // Reducing from 1 is refused with a toast, so the quantity cannot reach 0; add, add and
        // reduce then leave 2.
        click(c, R.id.numberReduce);
        assertEquals("数量不能为0！", toast());
        assertEquals("1", text(c, R.id.commodityNumber));
        click(c, R.id.numberAdd);
        click(c, R.id.numberAdd);
        click(c, R.id.numberReduce);
        assertEquals("2", text(c, R.id.commodityNumber));
        click(c, R.id.payBtn);
        // Paying is refused until the agreement is ticked, and no share-code dialog opens.
        assertEquals("请先阅读并同意《拼购协议》", toast());
        assertFalse(dialogShowing());
        click(c, R.id.agreementLayout);
        // With no online method chosen, the order is paid from the balance and the screen closes.
        submit(c, "");
        waitForToast("支付成功");
        assertTrue(c.isFinishing());
        assertEquals("210.70", Backend.user(PHONE).getString("balance"));
        JSONArray orders = Backend.state().getJSONArray("orders");
        JSONObject o = orders.getJSONObject(orders.size() - 1);
        assertEquals(2, o.getIntValue("number"));
        assertEquals("李四", o.getJSONObject("addr").getString("name"));
        // The recorded order keeps the quantity of 2, the address picked in the list, and a paid
        // status of 2.
        assertEquals(2, o.getIntValue("status"));
    }

    @Test
    public void confirmOrderRefusalsAndOnlinePayLeaveOrderUnpaid() {
        // This second user has no saved address, so confirm is told not to wait for one.
        signIn("13900000001");
        Activity none = confirm(false);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noAddressLayout).getVisibility());
        click(none, R.id.agreementLayout);
        click(none, R.id.payBtn);
        assertEquals("请添加收货地址", toast());
        click(none, R.id.noAddressLayout);
        is(VelriTixReceiveAddressListActivity.class, started(none)); // taken off the started list, or the next sign-in would read it as its own

        signIn(PHONE);
        JSONArray orders = Backend.state().getJSONArray("orders");
        int before = orders.size();
        Activity c = confirm(true);
        click(c, R.id.agreementLayout);
        submit(c, "YP999999");
        waitForToast("推广码不存在");
        // An unknown share code is rejected before any order is created.
        assertEquals(before, orders.size());

        click(c, R.id.aliPayLayout);
        submit(c, "YP100005");
        waitForToast("支付失败");
        // The valid code's inviter is recorded on the user even though the online payment then
        // fails.
        assertEquals(5, Backend.user(PHONE).getIntValue("inviter"));
        click(c, R.id.weChatPayLayout);
        submit(c, "");
        waitForToast("无法跳转到微信，请检查您是否安装了微信！");
        // The two online attempts each leave an unpaid order (status 0), the first with pay_type 2
        // and the second with pay_type 1.
        for (int i = 0; i < 2; i++) {
            assertEquals(0, orders.getJSONObject(before + i).getIntValue("status"));
            assertEquals(2 - i, orders.getJSONObject(before + i).getIntValue("pay_type"));
        }
        // Neither attempt touches the balance, and the screen stays open for another try.
        assertEquals("268.50", Backend.user(PHONE).getString("balance"));
        assertFalse(c.isFinishing());
    }
}
