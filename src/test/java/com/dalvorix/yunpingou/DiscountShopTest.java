/*
 * Exercises the discount tab, its click targets and the web screens of the main activity against
 * the local test backend, with one signed-in user started fresh before each test. Assertions read
 * the adapters and views the fragments fill, and they also read the backend's JSON state, which
 * the tests change to steer the next reload. Each tap is followed by started(main), which takes
 * the intent it launched, so the next check reads its own intent. The two helpers unwrap list
 * sizes and the URL last loaded into the WebView that the web container holds as its first child.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.activity.LoginActivity;
import com.bralevo.fragment.TodayChoicenessFragment;
import com.main.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.taokeshop.activity.CommodityDetailsActivity;
import com.taokeshop.activity.CommodityListActivity;
import com.velritix.activity.VelriTixActivity;
import com.webview.activity.WebViewActivity;
import com.webview.fragment.WebViewThreeRootFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stub.server.Backend;

@RunWith(AppTestRunner.class)
public class DiscountShopTest {
    /**
     * Base address the backend serves web pages from; expected URLs are built on it.
     */
    private static final String HOST = "http://localhost:18080";
    private MainActivity main;

    /**
     * Each test starts the backend again and signs in the demo user, so changes to points or state
     * made by one test do not reach the next.
     */
    @Before
    public void setUp() {
        startBackend();
        main = mainAs("13800138000");
    }

    /**
     * Callers pass views known to be GridViews, so the cast fails fast if a layout changes the
     * widget type.
     */
    private static int count(View grid) {
        return ((GridView) grid).getAdapter().getCount();
    }

    /**
     * The web container is a ViewGroup wrapping the real WebView at child 0, so the URL is read
     * through Robolectric's shadow of that child.
     */
    private static String loadedUrl(View x5) {
        return shadowOf((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void discountTabShowsGetmainPagesMoreAndSignsInForTheDay() {
        View page = tab(main, R.id.bottomFourLayout, TodayChoicenessFragment.class);
        View likes = page.findViewById(R.id.like_list);
        // The first page of the like list is 20 items, so waiting for exactly 20 also proves no
        // second page was appended.
        waitUntil(() -> count(likes) == 20);
        assertEquals(Backend.state().getJSONObject("tk").getString("led"), ((TextView) page.findViewById(R.id.led_text)).getText().toString());
        assertEquals(5, count(page.findViewById(R.id.tao_shop_btn)));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_main_banner)).getChildCount());
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recommend_list)).getAdapter().getItemCount());
        assertEquals("65W氮化镓充电器", ((TextView) page.findViewById(R.id.limit_title)).getText().toString());
        assertEquals("京东 ¥99.00", ((TextView) page.findViewById(R.id.limit_old_price)).getText().toString()); // the platform tags
        // getView builds row 8 directly, without scrolling the grid, so an off-screen row can be
        // checked.
        View pdd = ((GridView) likes).getAdapter().getView(8, null, (ViewGroup) likes); // tk009
        assertEquals("拼多多 ¥29.90", ((TextView) pdd.findViewById(R.id.gridCommodityOldPrice)).getText().toString());

        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore()); // page 3 of api/items: the last 6 of 26
        waitUntil(() -> count(likes) == 26);
        // A pull-to-refresh reloads from the first page, so the 26 loaded rows drop back to 20 and
        // are not appended to.
        refresh.autoRefresh();
        waitUntil(() -> count(likes) == 20);

        page.findViewById(R.id.tao_shop_group_four).performClick();
        waitForToast("签到成功，获得20金币");
        // The first sign-in adds 20 points, so the user starts the day with 350.
        assertEquals(370, Backend.user("13800138000").getIntValue("point"));
        page.findViewById(R.id.tao_shop_group_four).performClick();
        waitForToast("今天已经签到过了，升级会员每日签到可得更多金币");
        // The second tap must leave the points unchanged, so a repeat sign-in on the same day
        // grants nothing.
        assertEquals(370, Backend.user("13800138000").getIntValue("point"));

        // a getmain without banner or buttons and with no items leaves nothing stale to tap
        boolean[] recommendTold = {false};
        ((RecyclerView) page.findViewById(R.id.recommend_list)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                recommendTold[0] = true;
            }
        });
        // fluentRemove returns the same JSONObject, so the chain drops both the banner and the
        // button keys from the page data.
        Backend.state().getJSONObject("tk").fluentRemove("banner").remove("top_btn");
        Backend.state().getJSONArray("tkitems").clear();
        refresh.autoRefresh();
        waitUntil(() -> count(likes) == 0);
        assertEquals(0, ((GridView) likes).getCount());
        assertEquals(0, ((GridView) page.findViewById(R.id.tao_shop_btn)).getCount());
        assertTrue("recommend list not told of the change", recommendTold[0]);
        // The banner pager inside ad_view must report zero pages, so no old banner survives an
        // empty reload.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) ((ViewGroup) page.findViewById(R.id.ad_view)).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void eachClickClassOpensItsScreen() {
        View page = tab(main, R.id.bottomFourLayout, TodayChoicenessFragment.class);
        GridView btns = page.findViewById(R.id.tao_shop_btn);
        // The five class buttons arrive with the page data; tapping them earlier would hit an
        // empty grid.
        waitUntil(() -> count(btns) == 5);

        btns.performItemClick(null, 0, 0); // view itemlist_class#99
        Intent list = started(main);
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        // The intent is launched by hand because Robolectric records started activities but does
        // not run them.
        Activity shown = Robolectric.buildActivity(CommodityListActivity.class, list).setup().get();
        assertEquals("京东", text(shown, R.id.centerText));
        RecyclerView items = shown.findViewById(R.id.recyclerView);
        waitUntil(() -> items.getAdapter().getItemCount() == 5); // the five jd items of class 99

        // Positions 2 to 4 cover the tag, in-app URL and system URL button kinds in turn; position
        // 1 is not tapped.
        btns.performItemClick(null, 2, 0); // view itemlist_tag#chosen
        assertEquals("chosen", started(main).getStringExtra("tag"));
        btns.performItemClick(null, 3, 0); // url
        Intent web = started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity vip = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("会员", text(vip, R.id.centerText));
        assertEquals(HOST + "/web/vip", loadedUrl(vip.findViewById(R.id.webView)));
        btns.performItemClick(null, 4, 0); // systemurl
        Intent browser = started(main);
        // A systemurl button hands the page to an outside browser through ACTION_VIEW rather than
        // the in-app WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(HOST + "/web/about", browser.getDataString());

        ViewGroup mainBanners = page.findViewById(R.id.ll_main_banner);
        mainBanners.getChildAt(0).performClick(); // view itemdetail#tk003
        Intent detail = started(main);
        assertEquals("tk003", detail.getStringExtra("item_id"));
        shown = Robolectric.buildActivity(CommodityDetailsActivity.class, detail).setup().get();
        TextView about = shown.findViewById(R.id.plainText);
        // The details screen fetches the item itself, so the test waits for the title and price
        // text rather than reading it at once.
        waitUntil(() -> about.getText().toString().startsWith("每日坚果 30袋\n¥129.00"));
        page.findViewById(R.id.limit).performClick(); // the limited goods: the last recommended
        assertEquals("tk007", started(main).getStringExtra("item_id"));
        mainBanners.getChildAt(1).performClick(); // groupbuy
        Intent group = started(main);
        assertEquals(VelriTixActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("show", group.getStringExtra("showBack"));

        ViewGroup pager = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ad_view)).getChildAt(0);
        // Every pager child is clicked and each started intent is taken; only the one aimed at
        // WebViewActivity is kept, and a null left here fails the next assertion.
        Intent banner = null; // the pager holds the banners beside the one shown: 0 (view) and 1 (webview)
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent next = started(main);
            if (WebViewActivity.class.getName().equals(next.getComponent().getClassName())) banner = next;
        }
        assertEquals("新人专享", banner.getStringExtra("title"));
        assertEquals(HOST + "/web/newuser", banner.getStringExtra("url"));
    }

    @Test
    public void webShopTabAndCloudCoinShopLoadShopUrl() {
        String shopUrl = main.getString(R.string.shopUrl);
        View page = tab(main, R.id.bottomTwoLayout, WebViewThreeRootFragment.class);
        // The web-shop tab loads the configured shop URL as its first page.
        assertEquals(shopUrl, loadedUrl(page.findViewById(R.id.webView)));
        // The tab has no back control, while the same page opened as an activity shows one.
        assertEquals(View.GONE, page.findViewById(R.id.backLayout).getVisibility());

        tab(main, R.id.bottomFiveLayout, com.brivotra.fragment.MineRootFragment.class).findViewById(R.id.cloudCoinShopLayout).performClick();
        Intent web = started(main);
        WebViewActivity shop = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(shopUrl, loadedUrl(shop.findViewById(R.id.webView)));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.backLayout).getVisibility());
    }

    @Test
    public void webViewShowsGivenPageAndSignOutClearsIt() {
        View mine = tab(main, R.id.bottomFiveLayout, com.brivotra.fragment.MineRootFragment.class);
        mine.findViewById(R.id.helpNoteLayout).performClick();
        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, started(main)).setup().get();
        // The help page is opened with no title, so the header stays empty.
        assertEquals("", text(help, R.id.centerText));
        // The help URL is home_url followed by a path carrying the signed-in phone number and the
        // app id.
        assertEquals(main.getString(R.string.home_url) + "sm/index/u/13800138000/aid/yp1001", loadedUrl(help.findViewById(R.id.webView)));
        click(help, R.id.backLayout);
        assertTrue(help.isFinishing());

        // A cookie is planted first so the null read after sign-out shows the sign-out cleared the
        // cookie store.
        CookieManager.getInstance().setCookie(HOST, "session=abc");
        mine.findViewById(R.id.loginOutLayout).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertNull(CookieManager.getInstance().getCookie(HOST));
    }
}
