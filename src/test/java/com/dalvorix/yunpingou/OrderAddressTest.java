/*
 * Robolectric tests cover the group-buy order list and detail screens and the receiving-address
 * book. Each checks both the toast the app shows and the order or address record left in Backend
 * state. Orders are reached through the mine tab or by opening the detail with an order_id extra.
 * The act helper runs one detail action end to end: label check, tap, optional confirm, toast,
 * then the screen finishing. Backend records are edited directly to set up cases such as a lower
 * user level, and read back after each action through status and address.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONObject;
import com.main.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velritix.activity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stub.server.Backend;

/** Issue 9: group-buy orders (mine tab) and the address book. */
@RunWith(AppTestRunner.class)
public class OrderAddressTest {
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        startBackend();
    }

    /**
     * Finds a view in the newest dialog, so it relies on the preceding click having opened one.
     */
    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String str(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the list in pager page i, or null while that page's fragment has no view yet.
     */
    private static View tab(ViewPager pager, int i) {
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return v == null ? null : v.findViewById(R.id.recyclerView);
    }

    /**
     * Waits only until the level text is filled, which is all these order and address tests need
     * from the tab.
     */
    private static MainActivity mine() {
        MainActivity main = mainAs(PHONE);
        click(main, R.id.bottomFiveLayout);
        waitUntil(() -> main.findViewById(R.id.dataTextFour) != null && !text(main, R.id.dataTextFour).isEmpty());
        return main;
    }

    /**
     * The order number text stays empty until the detail has loaded, so waiting on it makes later
     * reads see real data.
     */
    private static Activity detail(String id) {
        Activity d = open(VelriTixOrderDetailActivity.class, new Intent().putExtra("order_id", id));
        waitUntil(() -> !text(d, R.id.orderIdText).isEmpty());
        return d;
    }

    /** Taps id on the order's detail (and the prompt's confirm); waits for the answer. */
    private static void act(String order, int id, String label, boolean prompt, String answer) {
        // Checking the label first makes sure the button shown for that order's state is the one
        // being tapped, and each action must end with the detail screen finishing.
        Activity d = detail(order);
        assertEquals(label, text(d, id));
        click(d, id);
        if (prompt) tap(dialogView(R.id.confirmTextView));
        waitForToast(answer);
        assertTrue(d.isFinishing());
    }

    /**
     * Reads the stored status from the backend, so assertions see what an action saved, not what a
     * screen shows.
     */
    private static int status(String order) {
        return Backend.order(order).getIntValue("status");
    }

    /**
     * Quitting needs a confirm in the dialog, and the toast tells whether a pending team existed.
     */
    private static void quitTeam(MainActivity main, String answer) {
        click(main, R.id.pinQuitLayout);
        tap(dialogView(R.id.confirmBtn));
        waitForToast(answer);
    }

    @Test
    public void ordersByStatusPagedAndDetailPicksUp() {
        JSONObject unpaid = Backend.order("PG1001");
        // Five copies of PG1001 under new ids push the first tab past one page.
        for (int i = 0; i < 5; i++) Backend.state().getJSONArray("orders").add(((JSONObject) unpaid.clone()).fluentPut("order_id", "PGX" + i));
        MainActivity main = mine();
        click(main, R.id.velriTixOrderLayout);
        Activity a = open(VelriTixOrderActivity.class, started(main));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The list sits directly inside the SmartRefreshLayout, so its parent is what loads more:
        // 10 rows first, then 13.
        waitUntil(() -> rows(tab(pager, 0)) == 10);
        ((SmartRefreshLayout) tab(pager, 0).getParent()).autoLoadMore();
        waitUntil(() -> rows(tab(pager, 0)) == 13);
        // The fourth tab lists a single order, PG1003, and tapping its row opens that order's
        // detail.
        View tab3 = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(3);
        tap(tab3);
        waitUntil(() -> rows(tab(pager, 3)) == 1);
        tap(row(tab(pager, 3), 0));

        Activity d = open(VelriTixOrderDetailActivity.class, started(a));
        waitUntil(() -> text(d, R.id.orderIdText).equals("订单编号：PG1003"));
        assertEquals("已拼成", text(d, R.id.centerText));
        assertEquals("张三", text(d, R.id.userNameText));
        assertEquals("¥49.90/件", text(d, R.id.priceText));
        assertEquals("¥44.90", text(d, R.id.totalPriceText));
        assertEquals(3, rows(d.findViewById(R.id.recyclerView)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.exchangeTextView).getVisibility());
        // Picking up asks for confirmation first; afterwards the detail finishes and the order's
        // status in the backend becomes 3.
        click(d, R.id.getTextView);
        assertTrue(str(dialogView(R.id.contentTextView)).startsWith("确认提货？"));
        tap(dialogView(R.id.confirmTextView));
        waitForToast("提货成功，商品将尽快发出");
        assertTrue(d.isFinishing());
        assertEquals(3, status("PG1003"));
    }

    @Test
    public void orderActionsChangeTheOrder() {
        // Quitting the pending team returns 38.80 cloud coins and moves PG1002 to status 4.
        quitTeam(mine(), "已退出拼团，返还38.80云币");
        assertEquals(4, status("PG1002"));

        Activity pay = detail("PG1001");
        assertEquals("立即支付", text(pay, R.id.confirmTextView));
        click(pay, R.id.confirmTextView);
        // The third payment row is chosen; the order then moves to status 1 and the user's balance
        // becomes 173.50.
        tap(row(dialogView(R.id.recyclerView), 2));
        tap(dialogView(R.id.confirmTextView));
        waitForToast("支付成功");
        assertEquals(1, status("PG1001"));
        assertEquals("173.50", Backend.user(PHONE).getString("balance"));

        // Each act call runs one action on an order in a different state. Exchange and node
        // receipt ask for confirmation; plain receipt does not.
        act("PG1003", R.id.exchangeTextView, "兑换", true, "兑换成功，获得45云币");
        assertEquals(4, status("PG1003"));
        act("PG1004", R.id.confirmTextView, "确认收货", false, "确认收货成功");
        act("PG1005", R.id.jdqrshText, "节点确认收货", true, "节点确认收货成功");
        assertEquals(6, status("PG1005"));
    }

    @Test
    public void ordinaryUserLacksExchangeAndNodeReceiptAndAlipayLeavesOrderUnpaid() {
        // Level "0" is set before the mine page loads, so the page and every detail see an
        // ordinary user. PG1002 is moved to status 2 so the quit request finds no pending team.
        Backend.user(PHONE).put("level", "0");
        MainActivity main = mine();
        Backend.order("PG1002").put("status", 2);
        quitTeam(main, "您当前没有待成团的拼购");

        assertEquals(View.GONE, detail("PG1003").findViewById(R.id.exchangeTextView).getVisibility());
        assertEquals(View.GONE, detail("PG1004").findViewById(R.id.jdqrshLayout).getVisibility());
        Activity pay = detail("PG1001");
        // Confirming payment without picking a row uses the default method. The backend records it
        // as pay_type 2, the order stays at status 0 and the screen stays open.
        click(pay, R.id.confirmTextView);
        tap(dialogView(R.id.confirmTextView));
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        assertEquals(0, status("PG1001"));
        assertEquals(2, Backend.order("PG1001").getIntValue("pay_type"));
    }

    /**
     * Linear search by name, giving null when no address has it; the delete check relies on that
     * null.
     */
    private static JSONObject address(String name) {
        for (Object o : Backend.state().getJSONArray("addresses"))
            if (name.equals(((JSONObject) o).getString("name"))) return (JSONObject) o;
        return null;
    }

    /**
     * True when the list has n rows and the first row's name is first, which detects the
     * reordering after a default changes.
     */
    private static boolean listIs(View list, int n, String first) {
        return rows(list) == n && str(row(list, 0).findViewById(R.id.nameText)).equals(first);
    }

    @Test
    public void addressBookAddsEditsDeletesAndSetsDefault() throws InterruptedException {
        MainActivity main = mine();
        click(main, R.id.addressLayout);
        // The list is built through a controller so it can be cycled through restart later, to
        // reload after the detail screen saves.
        ActivityController<?> lc = Robolectric.buildActivity(VelriTixReceiveAddressListActivity.class, started(main)).setup();
        Activity list = (Activity) lc.get();
        View rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> listIs(rv, 2, "张三"));

        click(list, R.id.rightLayout);
        Activity add = open(VelriTixReceiveAddressDetailActivity.class, started(list));
        int[] fields = {R.id.inputUserName, R.id.inputPhoneNumber, R.id.inputAddressDetail};
        String[] hints = {"请输入收货人姓名", "请输入收货人手机号码", "请输入详细地址"}, values = {"王小明", "13700001111", "海岸城3楼"};
        // Saving checks name, then phone, then detail. Each press toasts the hint for the first
        // empty field, which is then filled, and after all three the missing region is reported.
        for (int i = 0; i < 3; i++) {
            click(add, R.id.rightLayout);
            assertEquals(hints[i], toast());
            ((TextView) add.findViewById(fields[i])).setText(values[i]);
        }
        click(add, R.id.rightLayout);
        waitForToast("请选择所在地区");

        // The dialog count is noted before two quick taps; only one picker may open, which is
        // checked once a region is chosen.
        int shown = ShadowDialog.getShownDialogs().size();
        click(add, R.id.addressName);
        click(add, R.id.addressName); // within the fast-click window: ignored
        // The picker starts on its first entries with three counties. Province row 1 then city row
        // 1 give 广东省深圳市福田区, and county row 1 gives 南山区.
        waitUntil(() -> dialogShowing() && rows(dialogView(R.id.countyRecyclerView)) == 3);
        assertEquals("北京市北京市东城区", str(dialogView(R.id.addressText)));
        tap(row(dialogView(R.id.provinceRecyclerView), 1));
        waitUntil(() -> rows(dialogView(R.id.countyRecyclerView)) == 2);
        tap(row(dialogView(R.id.cityRecyclerView), 1));
        waitUntil(() -> str(dialogView(R.id.addressText)).equals("广东省深圳市福田区"));
        tap(row(dialogView(R.id.countyRecyclerView), 1));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        tap(dialogView(R.id.confirmText));
        assertEquals("广东省深圳市南山区", text(add, R.id.addressName));
        click(add, R.id.rightLayout);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        JSONObject added = address("王小明");
        // The new record is saved with area 440305 as the default address, and 张三 loses the
        // default flag.
        assertEquals("440305", added.getString("area"));
        assertEquals("1", added.getString("is_default"));
        assertEquals("0", address("张三").getString("is_default"));

        // Cycling the controller through restart makes the list load again, and the default
        // address, 王小明, comes first.
        lc.pause().stop().restart().resume();
        waitUntil(() -> listIs(rv, 3, "王小明"));
        // Making row 1, 张三, the default clears the flag on the added record and puts 张三 first
        // again.
        tap(row(rv, 1).findViewById(R.id.defaultLayout));
        waitForToast("设置成功");
        assertEquals("0", added.getString("is_default"));
        waitUntil(() -> listIs(rv, 3, "张三"));

        // Row 2 is now 王小明; editing opens the detail filled with the stored name and region.
        tap(row(rv, 2).findViewById(R.id.editLayout));
        Activity edit = open(VelriTixReceiveAddressDetailActivity.class, started(list));
        waitUntil(() -> text(edit, R.id.inputUserName).equals("王小明"));
        assertEquals("广东省深圳市南山区", text(edit, R.id.addressName));
        Thread.sleep(1000); // past the fast-click window of the last picker tap
        click(edit, R.id.addressName);
        waitUntil(() -> rows(dialogView(R.id.countyRecyclerView)) == 3);
        tap(dialogView(R.id.cancelText)); // the picker's first county is auto-selected; cancel keeps the shown region
        ((TextView) edit.findViewById(R.id.inputUserName)).setText("王大明");
        click(edit, R.id.rightLayout);
        waitForToast("保存成功");
        // Only the name changes; area stays 440305 because the picker was cancelled.
        assertEquals("王大明", added.getString("name"));
        assertEquals("440305", added.getString("area"));

        // Deleting row 2 removes the record from the backend, and the list drops back to two rows.
        tap(row(rv, 2).findViewById(R.id.delLayout));
        waitForToast("删除成功");
        assertNull(address("王大明"));
        waitUntil(() -> rows(rv) == 2);
    }
}
