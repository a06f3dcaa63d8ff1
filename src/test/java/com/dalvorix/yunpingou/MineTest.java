/*
 * Robolectric tests drive the app's personal-centre tab and the upgrade, cloud-coin detail and
 * withdrawal screens against the in-process Backend. They check both what the views show and what
 * the backend state holds afterwards. Each test starts from setUp's startBackend, signs in as
 * PHONE, then changes Backend.user or Backend.state directly to steer the next answer. Any
 * assertion that follows such a change has to wait for a fresh request instead of reading the
 * views at once. The helpers mine, rows, row, tab and dialogText turn views, lists, pager pages
 * and the newest dialog into values that waitUntil conditions and assertions can compare.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpRequest;
import com.brivotra.activity.CloudCoinDetailActivity;
import com.brivotra.activity.CloudCoinWithdrawActivity;
import com.brivotra.activity.UpGradeActivity;
import com.bumptech.glide.request.Request;
import com.main.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stub.server.Backend;

@RunWith(AppTestRunner.class)
public class MineTest {
    /**
     * The signed-in account; Backend.user(PHONE) is the record whose fields these tests read and
     * overwrite.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        startBackend();
    }

    /** Signs in and opens tab 4 of MainActivity, waiting until the page has its answers. */
    private MainActivity mine() {
        MainActivity main = mainAs(PHONE);
        click(main, R.id.bottomFiveLayout);
        // The page's figures come from several requests answering separately, so the wait needs
        // each of them: the money figure, the share code, the level text and at least one banner
        // row. Reading any one earlier could see an empty or placeholder text.
        waitUntil(() -> main.findViewById(R.id.shareCodeText) != null && text(main, R.id.dataTextOne).startsWith("¥")
                && text(main, R.id.shareCodeText).startsWith("推广码") && !text(main, R.id.dataTextFour).isEmpty()
                && rows(main.findViewById(R.id.bannerRecyclerView)) > 0);
        return main;
    }

    /**
     * Gives 0 when the view or its adapter does not exist yet, so wait conditions can be polled
     * before the list is built. The cast means a view that is not a RecyclerView fails with
     * ClassCastException.
     */
    private static int rows(View rv) {
        RecyclerView.Adapter<?> a = rv == null ? null : ((RecyclerView) rv).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** Row i of a list, laid out as the screen would. */
    private static View row(Activity a, int id, int i) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView outside a real window has no child rows until it is measured and laid
        // out. The fixed 480 by 2000 size lets the layout manager bind rows, so findViewByPosition
        // can return one. A row that falls beyond that area still comes back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /**
     * The fragment of page i has no view until the pager has created that page, so null is
     * returned then and rows reads it as 0.
     */
    private static View tab(ViewPager pager, int i, int id) {
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return v == null ? null : v.findViewById(id);
    }

    /**
     * Reads from the most recently created dialog, which after a click is the one that click
     * opened.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void minePageShowsUserAndPullReloads() {
        MainActivity main = mine();
        assertEquals(PHONE, text(main, R.id.userNameText));
        assertEquals("余额：268.50", text(main, R.id.userBalanceText));
        assertEquals("金币：350", text(main, R.id.userGoldText));
        assertEquals("云币：120.00", text(main, R.id.userMoneyText));
        assertEquals("高级用户", text(main, R.id.gradeTextTwo));
        assertEquals("去续费", text(main, R.id.upGradeBtn));
        assertEquals("2026-12-31", text(main, R.id.timeTextView));
        assertEquals("佣金：56.80元", text(main, R.id.commissionBalanceText));
        assertEquals("高级用户", text(main, R.id.dataTextFour));
        assertEquals("推广码：YP100001", text(main, R.id.shareCodeText));
        assertEquals(2, rows(main.findViewById(R.id.bannerRecyclerView)));
        // Copying puts only the code on the clipboard, without the 推广码 prefix shown on the page.
        click(main, R.id.copyShareCodeBtn);
        assertEquals("成功复制推广码", toast());
        assertEquals("YP100001", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(main, R.id.upGradeBtn);
        assertEquals(UpGradeActivity.class.getName(), started(main).getComponent().getClassName());

        // The record and the banner list are edited directly, then a pull-to-refresh runs. The
        // wait passes only once commission shows tk_balance 99.00, dataTextFive shows the 500
        // points and the banner count drops from 2 to 1, so every one of those requests has to be
        // made again.
        JSONObject u = Backend.user(PHONE);
        u.put("tk_balance", "99.00");
        u.put("point", 500);
        Backend.state().getJSONArray("ucenterad").remove(1);
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> text(main, R.id.commissionBalanceText).equals("佣金：99.00元") && text(main, R.id.dataTextFive).equals("500")
                && rows(main.findViewById(R.id.bannerRecyclerView)) == 1);
    }

    @Test
    public void leavingMineBeforeItsAnswersArriveIsSafe() {
        Backend backend = Backend.start(18080); // afresh, as setUp left it; held below so its answers wait
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, signIn(PHONE)).setup();
        waitForAnswers();
        // Holding the backend's monitor keeps its answers back, so the requests the tab fires stay
        // in flight while the activity is paused, stopped and destroyed. Releasing it afterwards
        // lets them arrive for a page that no longer exists, and the test passes if handling them
        // does not throw.
        synchronized (backend) {
            click(c.get(), R.id.bottomFiveLayout);
            waitUntil(() -> ((ThreadPoolExecutor) HttpRequest.EXECUTOR).getActiveCount() >= 4); // share code, user infos, banners
            c.pause().stop().destroy();
        }
        waitForAnswers(); // their answers come after the page is gone
    }

    @Test
    public void headImagePickedOrTakenBecomesThePortrait() throws Exception {
        MainActivity main = mine();
        click(main, R.id.headImage);
        // Option one of the portrait dialog starts a pick-image request. Answering it with a file
        // Uri makes the app upload that file, and the stored URL must then contain the file name.
        ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = new File(main.getCacheDir(), "me.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[]{1, 2, 3});
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitForToast("头像修改成功");
        String url = Backend.user(PHONE).getString("head_portrait");
        assertTrue(url, url.contains("me.png"));
        waitUntil(() -> url.equals(UserDataCache.getSingle().getUserInfo().head_portrait)); // the cache's refresh answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // then the page re-reads it
        View head = main.findViewById(R.id.headImage);
        // Glide keeps its pending Request as a tag on the target view. The request's private model
        // field holds what was asked to load, and it is read by reflection to confirm that the new
        // portrait URL reached the view.
        Request r = (Request) head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = r.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(url, model.get(r));

        click(main, R.id.headImage);
        // Option two asks for a camera capture with an EXTRA_OUTPUT Uri. The test writes the photo
        // bytes there itself and returns no data Intent, and the upload shows as a changed
        // head_portrait URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.two).performClick();
        Intent take = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        Uri out = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(new byte[]{4, 5});
        }
        shadowOf(main).receiveResult(take, Activity.RESULT_OK, null);
        waitUntil(() -> !url.equals(Backend.user(PHONE).getString("head_portrait")));
    }

    @Test
    public void signDayOnceThenUpgradePrompt() {
        MainActivity main = mine();
        // The first sign-in of the day adds 20 to the 350 points seen on the page, giving 370, and
        // confirming that message opens no screen.
        click(main, R.id.signLayout);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msgText) != null);
        assertEquals("签到成功，获得20金币", dialogText(R.id.msgText));
        assertEquals(370, Backend.user(PHONE).getIntValue("point"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertNull(started(main));

        click(main, R.id.signLayout);
        // dialogShowing is needed because the first, dismissed dialog stays the latest until the
        // new one appears, and it also has a msgText view; confirming this second message opens
        // the upgrade screen.
        waitUntil(() -> dialogShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.msgText) != null);
        assertEquals("今天已经签到过了，升级会员每日签到可得更多金币", dialogText(R.id.msgText));
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertEquals(UpGradeActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void upgradeTabsItemsAndPurchase() {
        // Plans load into two lists, three in the first tab and two in the second, and only the
        // first row of each shows the titleBgText badge.
        signIn(PHONE);
        UpGradeActivity up = open(UpGradeActivity.class, null);
        waitUntil(() -> rows(up.findViewById(R.id.oneRecyclerView)) == 3 && rows(up.findViewById(R.id.twoRecyclerView)) == 2);
        assertEquals(View.VISIBLE, row(up, R.id.oneRecyclerView, 0).findViewById(R.id.titleBgText).getVisibility());
        assertEquals(View.GONE, row(up, R.id.oneRecyclerView, 1).findViewById(R.id.titleBgText).getVisibility());
        assertEquals("高级用户·月卡", ((TextView) row(up, R.id.oneRecyclerView, 0).findViewById(R.id.titleText)).getText().toString());
        // Switching tabs hides the other list instead of refilling one. The third tab shows a
        // WebView placed as the first child of the webView container and loaded with HTML naming
        // the year plan.
        click(up, R.id.tabLayoutTwo);
        assertEquals(View.GONE, up.findViewById(R.id.oneRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, row(up, R.id.twoRecyclerView, 0).findViewById(R.id.titleBgText).getVisibility());
        assertEquals("商家用户·季卡", ((TextView) row(up, R.id.twoRecyclerView, 0).findViewById(R.id.titleText)).getText().toString());
        click(up, R.id.tabLayoutThree);
        ViewGroup web = up.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        waitUntil(() -> shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadData() != null);
        assertTrue(shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadData().data.contains("商家用户·年卡"));

        click(up, R.id.tabLayoutOne);
        // With the level unchanged the purchase reaches payment and fails; once level is "2" the
        // screen refuses at once. Neither path leaves a dialog open.
        click(up, R.id.sureBtn);
        waitForToast("支付失败"); // the order was made and its Alipay data handed to Alipay, which answers unpaid
        assertFalse(dialogShowing());

        Backend.user(PHONE).put("level", "2");
        click(up, R.id.sureBtn);
        waitForToast("您已是商家用户，无需购买");
        assertFalse(dialogShowing());
    }

    @Test
    public void cloudCoinDetailTabsPaged() {
        signIn(PHONE);
        // Nine extra log entries for uid 1 push the first tab past one page: it shows 10 rows,
        // then 12 once loading more adds the rest.
        for (int i = 0; i < 9; i++)
            Backend.state().getJSONArray("moneylog").add(new JSONObject().fluentPut("uid", 1).fluentPut("title", "推广奖励" + i)
                    .fluentPut("opt_money", "+1.00").fluentPut("order_money", "10.00").fluentPut("created", 1000 + i));
        CloudCoinDetailActivity a = open(CloudCoinDetailActivity.class, null);
        assertEquals("云币明细", text(a, R.id.centerText));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The refresh layout found inside the page is what triggers loading the next page of the
        // same list.
        waitUntil(() -> rows(tab(pager, 0, R.id.recyclerView)) == 10);
        ((SmartRefreshLayout) tab(pager, 0, R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> rows(tab(pager, 0, R.id.recyclerView)) == 12);
        // TabLayout holds its tab views inside a single child strip, so child 0 is that strip;
        // each click must move the pager to the matching page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0);
        for (int i = 1; i < 3; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals("支出", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Pages 1 and 2 are checked after being visited and hold 10 rows and 1 row.
        waitUntil(() -> rows(tab(pager, 1, R.id.recyclerView)) == 10 && rows(tab(pager, 2, R.id.recyclerView)) == 1);
    }

    @Test
    public void cloudCoinWithdraw() {
        signIn(PHONE);
        // The screen's title comes from the Intent's title extra.
        CloudCoinWithdrawActivity a = open(CloudCoinWithdrawActivity.class, new Intent().putExtra("title", "云币提现"));
        assertEquals("云币提现", text(a, R.id.centerText));
        TextView number = a.findViewById(R.id.inputNumberText), phone = a.findViewById(R.id.inputPhoneNumber);
        // After a second of main-looper time, the amount is set again on every check until the fee
        // shows. Worked through: 100 coins give a fee of -5.0 and a final ¥95.0, against a balance
        // of ¥120.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> {
            number.setText("100");
            return text(a, R.id.serviceChargeText).equals("-5.0");
        });
        assertEquals("¥95.0", text(a, R.id.finalMoneyText));
        assertEquals("¥120.00", text(a, R.id.balanceText));

        // Phone is validated before amount. A lone "." is refused as soon as it is typed, with a
        // toast and the field cleared, before any button press.
        click(a, R.id.sureBtn);
        assertEquals("请输入手机号码", toast());
        phone.setText(PHONE);
        number.setText("");
        click(a, R.id.sureBtn);
        assertEquals("请输入提现云币数量", toast());
        number.setText("."); // a lone decimal point is no amount
        assertEquals("请输入正确的提现云币数量", toast());
        assertEquals("", number.getText().toString());

        // 200 exceeds the 120.00 balance, so the backend refuses it and the screen stays open. 100
        // succeeds, the screen finishes and money_gold falls from 120.00 to 20.00.
        number.setText("200");
        click(a, R.id.sureBtn);
        waitForToast("云币余额不足");
        assertFalse(a.isFinishing());
        number.setText("100");
        click(a, R.id.sureBtn);
        waitForToast("提现申请已提交，到账¥95.00");
        assertTrue(a.isFinishing());
        assertEquals("20.00", Backend.user(PHONE).getString("money_gold"));
    }
}
