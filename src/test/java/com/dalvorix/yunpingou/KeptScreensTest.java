/*
 * Covers screens launched directly rather than through navigation: the old shop home, the QR code
 * viewer, commission records, commission withdrawal, and the mall and group-buy activities. Each
 * test signs in as needed, opens the screen with the extras it reads, waits for backend answers
 * and asserts on views, toasts and the backend's user data. The QR helpers pull the shown bitmap
 * and decode it with ZXing, and rowText binds any RecyclerView row into a fresh holder so
 * off-screen rows can be read.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralevo.activity.QrcodeImageActivity;
import com.bralevo.activity.ShopActivity;
import com.bralevo.data.cache.UserDataCache;
import com.brivotra.activity.BindAlipayActivity;
import com.brivotra.activity.CommissionRecordActivity;
import com.brivotra.activity.CommissionWithdrawalActivity;
import com.dalvorix.yunpingou.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shop.activity.ShoppingMallActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velritix.activity.VelriTixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.server.Backend;

/** Screens kept from other versions (issue 13), each started directly with the extras its code reads. */
@RunWith(AppTestRunner.class)
public class KeptScreensTest {
    /**
     * Demo account whose seeded data supplies the shop, commission and balance fixtures used here.
     */
    private static final String DEMO = "13800138000";

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void oldShopHomeFromLoginData() {
        signIn(DEMO);
        ShopActivity shop = open(ShopActivity.class, null);
        assertEquals("云拼购", text(shop, R.id.shop_search));
        ViewPager banner = (ViewPager) ((ViewGroup) shop.findViewById(R.id.ad_view)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Idling the main looper three seconds lets the auto-scrolling banner advance from page 0
        // to page 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());

        AdapterView<?> grid = shop.findViewById(R.id.shop_gv);
        assertEquals(16, grid.getAdapter().getCount());
        // Entries cover only the first ten grid cells; null cells are not tapped in the loop, and
        // cell 2 is tapped on its own below.
        String[] expect = {null, "com.brivotra.activity.VoucherCenterActivity", null, "com.brivotra.activity.FeedBackActivity",
                null, "com.webview.activity.WebViewActivity", null, "com.bralevo.activity.FindMoreActivity", null,
                "com.bralevo.activity.manager.ManagerStoreLoginActivity"};
        for (int i = 0; i < expect.length; i++) {
            if (expect[i] == null) continue;
            // The item id is passed equal to the position, as an adapter whose ids are positions
            // would report.
            grid.performItemClick(null, i, i);
            assertEquals(expect[i], started(shop).getComponent().getClassName());
        }
        grid.performItemClick(null, 2, 2); // "balance": the dialog MallTest checks
        assertTrue(dialogShowing());

        TableLayout acct = shop.findViewById(R.id.tl_recommend);
        assertEquals(3, acct.getChildCount()); // [0], [1,2], [3,4]
        View first = ((ViewGroup) acct.getChildAt(0)).getChildAt(0);
        assertEquals("商家首页", ((TextView) first.findViewById(R.id.shop_recommend_title)).getText().toString());
        first.performClick();
        assertEquals("2001", started(shop).getStringExtra("businessId"));

        AdapterView<?> products = shop.findViewById(R.id.shop_listview);
        View row = products.getAdapter().getView(1, null, products);
        assertEquals("金牌川菜馆双人套餐", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        products.performItemClick(row, 1, 1);
        // Product row 1 opens a web page whose URL carries the product id 201 followed by a
        // signature segment.
        assertTrue(started(shop).getStringExtra("url").contains("/sync/productdetails/pid/201/sign/"));

        // With two accounts the table needs two rows, [0] and [1], so the wait below shows the
        // broadcast rebuilt it.
        Backend.user(DEMO).put("acct", JSONArray.parseArray("[\"1\",\"2\"]"));
        UserDataCache.getSingle().refreshData(shop); // logs in again and broadcasts update_login_data
        waitUntil(() -> acct.getChildCount() == 2);
    }

    @Test
    public void qrCodeFromTextWithOptionalLogo() throws Exception {
        String url = "http://localhost:18080/web/about";
        Intent extras = new Intent().putExtra(QrcodeImageActivity.KEY_QRCODE_STR, url);
        QrcodeImageActivity plain = open(QrcodeImageActivity.class, extras);
        assertEquals("二维码", text(plain, R.id.centerText));
        assertEquals(url, decode(qr(plain)));
        click(plain, R.id.backLayout);
        assertTrue(plain.isFinishing());

        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid red logo makes it easy to tell whether the logo was drawn over the code's
        // centre.
        logo.eraseColor(0xFFFF0000);
        Bitmap withLogo = qr(open(QrcodeImageActivity.class, extras.putExtra(QrcodeImageActivity.KEY_BITMAP, logo)));
        // The pixel at (150, 150) must be logo red, yet the code below still decodes, as QR error
        // correction tolerates the covered area.
        assertEquals(0xFFFF0000, withLogo.getPixel(150, 150));
        assertEquals(url, decode(withLogo));

        // Without the text extra the screen has nothing to show and closes itself at once.
        assertTrue(open(QrcodeImageActivity.class, null).isFinishing());
    }

    @Test
    public void commissionRecordsPaged() {
        signIn(DEMO);
        JSONArray orders = Backend.state().getJSONArray("memorders");
        // Eight records are added with created times about 83 days ago (7200000 seconds), each one
        // second older as i rises.
        for (int i = 0; i < 8; i++)
            orders.add(new JSONObject().fluentPut("uid", 1).fluentPut("username", "136****100" + i).fluentPut("balance", "1.00")
                    .fluentPut("created", System.currentTimeMillis() / 1000 - 7200000 - i));
        CommissionRecordActivity a = open(CommissionRecordActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The first page holds 10 records, and one more page brings the total to 12, the seeded
        // records plus the 8 added.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("佣金记录", text(a, R.id.centet_title));
        assertEquals("139****0001", rowText(list, 0, R.id.user_name));
        assertEquals("12.50", rowText(list, 0, R.id.user_balance));
        ((SmartRefreshLayout) a.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // The oldest added record, i = 7, is expected last, so the list runs newest first.
        assertEquals("136****1007", rowText(list, 11, R.id.user_name));
    }

    @Test
    public void commissionWithdrawalBindsAndWithdraws() throws Exception {
        signIn(DEMO);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommissionWithdrawalActivity.class).putExtra("balance", "56.80");
        ActivityController<CommissionWithdrawalActivity> c = Robolectric.buildActivity(CommissionWithdrawalActivity.class, in).setup();
        CommissionWithdrawalActivity w = c.get();
        // The button reads as a bind prompt until an Alipay account is saved, and the
        // minimum-amount text comes from the backend.
        waitUntil(() -> "绑定支付宝".equals(text(w, R.id.withdrawals_button)) && text(w, R.id.minMoney).equals("最低提现金额为10元"));
        assertEquals("56.80", text(w, R.id.all_money));

        click(w, R.id.withdrawals_button);
        Intent bind = started(w);
        BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class, bind).setup().get();
        ((TextView) b.findViewById(R.id.alipayAcctEdit)).setText("zhangsan@example.com");
        click(b, R.id.bindBtn);
        // The account alone is not enough; binding also needs the real name.
        assertEquals("请输入真实姓名", toast());
        ((TextView) b.findViewById(R.id.alipayNameEdit)).setText("张三");
        click(b, R.id.bindBtn);
        waitUntil(b::isFinishing);
        assertEquals("支付宝绑定成功", toast());
        // Stepping the lifecycle back to resumed stands in for returning from the bind screen,
        // which is when the screen reloads the account.
        c.pause().stop().restart().start().resume(); // back from the bind screen
        waitUntil(() -> "立即提现".equals(text(w, R.id.withdrawals_button)));
        assertEquals("张三", text(w, R.id.alipay_name));
        assertEquals("zhangsan@example.com", text(w, R.id.alipay_acct));

        ((TextView) w.findViewById(R.id.input_money)).setText("5");
        click(w, R.id.withdrawals_button);
        // An amount of 5 is under the 10 minimum and is refused with the minimum's text.
        waitForToast("最低提现金额为10元");
        ((TextView) w.findViewById(R.id.input_money)).setText("20");
        click(w, R.id.withdrawals_button);
        waitForToast("提现申请已提交，1-3个工作日到账");
        // Withdrawing 20 from 56.80 leaves 36.80 in the user's commission balance.
        assertEquals("36.80", Backend.user(DEMO).getString("tk_balance"));

        // Nothing in the screen selects the WeChat mode; its label is set as setButtonName would.
        ((TextView) w.findViewById(R.id.withdrawals_button)).setText("授权微信");
        click(w, R.id.withdrawals_button);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        // WXEntryActivity is started with an auth answer carrying a code, as the WeChat app would
        // deliver it after the button asked for authorisation.
        open(WXEntryActivity.class, weChatAnswer(resp));
        waitUntil(() -> text(w, R.id.wx_nickname).startsWith("微信用户"));
        assertEquals("微信授权成功", toast());
        // The backend marks the user as WeChat-bound once the code is exchanged.
        assertEquals(1, Backend.user(DEMO).getIntValue("is_wx"));

        click(w, R.id.agreementTextView);
        assertTrue(started(w).getStringExtra("url").endsWith("/taoshop/web/type/txgz/appid/tk1001"));
    }

    @Test
    public void mallAndGroupBuyInTheirOwnScreens() {
        signIn(DEMO);
        // Location permissions are granted up front so the mall does not stop to ask before
        // loading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShoppingMallActivity mall = open(ShoppingMallActivity.class, null);
        assertEquals("云拼购", text(mall, R.id.center_text));
        RecyclerView products = mall.findViewById(R.id.recycler_view);
        waitUntil(() -> products.getAdapter().getItemCount() > 1);

        VelriTixActivity group = open(VelriTixActivity.class, new Intent().putExtra("showBack", "show"));
        RecyclerView like = group.findViewById(R.id.likeRecyclerView);
        waitUntil(() -> like.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, group.findViewById(R.id.backLayout).getVisibility());
        click(group, R.id.backLayout);
        assertTrue(group.isFinishing());
    }

    private static Bitmap qr(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
    }

    /**
     * The bitmap's ARGB pixels are turned into a luminance source and binarised for the QR reader,
     * which throws if no code is found.
     */
    private static String decode(Bitmap b) throws Exception {
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** The text of a view in row pos, bound as the RecyclerView would bind it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String rowText(RecyclerView list, int pos, int id) {
        // Raw types let any adapter be driven without knowing its holder class.
        RecyclerView.Adapter ad = list.getAdapter();
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(list, ad.getItemViewType(pos));
        // Binding by hand fills the holder even for rows the RecyclerView has not laid out, such
        // as row 11.
        ad.onBindViewHolder(h, pos);
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }
}
