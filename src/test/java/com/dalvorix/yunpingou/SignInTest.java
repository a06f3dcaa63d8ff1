/*
 * Robolectric tests drive the login screen, its SMS-code button, the WeChat login path through
 * WXEntryActivity and BindPhoneActivity, and the agreement links, all against the in-process
 * Backend. Codes are read from Backend.smsCode after the app has asked for them. Results are
 * checked in toasts, in the next started Intent, and in what UserDataCache and PreferenceUtils
 * hold. codeAsked builds the common state a login attempt needs (phone typed, code sent, agreement
 * ticked) before the login button goes past its local checks.
 */
package com.dalvorix.yunpingou;

import static com.dalvorix.yunpingou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralevo.activity.LoginActivity;
import com.bralevo.data.cache.UserDataCache;
import com.brivotra.activity.BindPhoneActivity;
import com.dalvorix.yunpingou.wxapi.WXEntryActivity;
import com.main.activity.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.webview.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;
import stub.server.Backend;

@RunWith(AppTestRunner.class)
public class SignInTest {
    /**
     * DEMO is an account the backend already knows. NEW is a number that first login or WeChat
     * binding turns into an account. SENT is the toast shown once a code is sent.
     */
    private static final String DEMO = "13800138000", NEW = "13500000007", SENT = "验证码已发送，请注意查收";

    @Before
    public void setUp() {
        startBackend();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Class name of the Intent's explicit target; an Intent without a component throws
     * NullPointerException here.
     */
    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /** The login screen with phone typed, its SMS code asked for and the agreement ticked. */
    private static LoginActivity codeAsked(String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.input_phone, phone);
        org.robolectric.shadows.ShadowToast.reset(); // a code sent earlier in the test is not this one
        click(login, R.id.get_code);
        waitForToast(SENT);
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        return login;
    }

    private static Intent next(Activity a) {
        // A one-element array lets the lambda keep the Intent it found, since captured locals must
        // be effectively final; the wait ends at the first started activity.
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = started(a)) != null);
        return i[0];
    }

    /** What WeChat sends back to the app's WXEntryActivity after the user allowed the login. */
    private static Intent weChatAnswer(String code) {
        // Only the auth code is set, and the WeChat test reuses the same code to show that an
        // openid already bound is recognised.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return TestSupport.weChatAnswer(resp);
    }

    @Test
    public void getCodeAsksForPhoneThenCountsDownAndShowsBackendMessage() {
        LoginActivity login = open(LoginActivity.class, null);
        TextView button = login.findViewById(R.id.get_code);
        // With no phone the button only toasts and stays enabled. With a phone it disables and
        // counts down from 60: after 20 seconds of looper time it reads 40, and after 41 more, 61
        // in all, it shows its label again and is enabled.
        click(login, R.id.get_code);
        assertEquals("请输入手机号码", toast());
        assertTrue(button.isEnabled());

        type(login, R.id.input_phone, NEW);
        click(login, R.id.get_code);
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        waitForToast(SENT);
        assertNotNull(Backend.smsCode(NEW));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("40秒后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void loginRefusesUntickedAgreementMissingCodeShortNumberWrongCodeAndNoBackend() {
        // Local checks run in order: agreement, then code, then phone length, and the ten-digit
        // 1380013800 is refused with a toast.
        LoginActivity login = codeAsked(DEMO);
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(false);
        click(login, R.id.login_btn);
        assertEquals("您需要阅读并同意用户协议。", toast());
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        click(login, R.id.login_btn);
        assertEquals("请输入验证码", toast());
        type(login, R.id.input_code, Backend.smsCode(DEMO));
        type(login, R.id.input_phone, "1380013800");
        click(login, R.id.login_btn);
        assertEquals("请输入一个正确的手机号码", toast());

        type(login, R.id.input_phone, DEMO);
        // The wrong code can never match the one sent: it is 000000 unless that was the real code,
        // then 111111.
        type(login, R.id.input_code, "000000".equals(Backend.smsCode(DEMO)) ? "111111" : "000000");
        click(login, R.id.login_btn);
        waitForToast("验证码错误");
        Backend.start(18080).stop(); // the backend goes away: the failure still answers on the main thread
        // With no server the login opens no screen, does not finish and caches no account.
        click(login, R.id.login_btn);
        waitUntil(() -> toast().startsWith("网络异常"));
        assertNull(started(login));
        assertFalse(login.isFinishing());
        assertNull(UserDataCache.getSingle().getAccount());
    }

    @Test
    public void rightCodeStoresUserAndOpensMain() {
        // A correct code for a known account goes straight to MainActivity with no dialog, and
        // stores the account, level and balance from the backend record.
        LoginActivity login = codeAsked(DEMO);
        type(login, R.id.input_code, Backend.smsCode(DEMO));
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), cls(next(login)));
        assertTrue(login.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(DEMO, UserDataCache.getSingle().getAccount());
        assertEquals(Backend.user(DEMO).getString("level"), UserDataCache.getSingle().getLevel());
        assertEquals(Backend.user(DEMO).getString("balance"), UserDataCache.getSingle().getUserInfo().balance);
    }

    @Test
    public void returningUserGetsTheSecondApisTokenOverHttpsAndSendsIt() {
        signIn(DEMO); // the account stays cached, as when the app starts again
        LoginActivity login = codeAsked(DEMO);
        type(login, R.id.input_code, Backend.smsCode(DEMO));
        click(login, R.id.login_btn);
        // The login also fetches a token for the second API. The wait ends once a token is stored
        // and no dialog is left, and led must match the backend's tk object.
        waitUntil(() -> !PreferenceUtils.getPrefString(login, "token", "").isEmpty() && !dialogShowing());
        assertEquals(Backend.user(DEMO).getString("token"), PreferenceUtils.getPrefString(login, "token", ""));
        assertEquals(Backend.state().getJSONObject("tk").getString("led"), PreferenceUtils.getPrefString(login, "led", ""));
        assertFalse(toast().startsWith("网络异常"));

        // With key emptied, the post below can only succeed on the stored token, and errcode 200
        // shows that it did.
        Backend.user(DEMO).put("key", ""); // the second API now knows the user by the token alone
        HttpResultNew[] answer = new HttpResultNew[1];
        HttpUtils.post(login.getString(R.string.diy4), login.getString(R.string.diy5), login.getString(R.string.tk_url) + "api/isbandpay",
                null, login, Object.class, r -> answer[0] = (HttpResultNew) r, 1, false);
        waitUntil(() -> answer[0] != null);
        assertEquals(200, answer[0].getErrcode());
    }

    @Test
    public void firstLoginShowsBackendAlertWhoseButtonOpensMain() {
        // A new number gets a welcome dialog before any screen opens, its text formatted from
        // config.welcome with config.new_point; MainActivity opens only once its confirm button is
        // pressed.
        LoginActivity login = codeAsked(NEW);
        type(login, R.id.input_code, Backend.smsCode(NEW));
        click(login, R.id.login_btn);
        waitUntil(TestSupport::dialogShowing);
        assertNull(started(login));
        assertEquals(NEW, UserDataCache.getSingle().getAccount());
        String welcome = String.format(Backend.state().getJSONObject("config").getString("welcome"),
                Backend.state().getJSONObject("config").getIntValue("new_point"));
        assertEquals(welcome, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTextView)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick());
        assertEquals(MainActivity.class.getName(), cls(started(login)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsTheBoundAccountIn() {
        LoginActivity login = open(LoginActivity.class, null);
        ((CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        click(login, R.id.weChatLogin);
        // Pressing WeChat login first stores weChatType "login" in preferences.
        assertEquals("login", PreferenceUtils.getPrefString(login, "weChatType", ""));
        // WeChat is not installed: the SDK refuses to send the auth request and the screen stays
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed for wechat app signature check failed")));
        assertNull(started(login));

        // Opening WXEntryActivity with the auth answer carries the flow on. A WeChat user with no
        // bound phone is sent to BindPhoneActivity with an open_id starting with "o".
        open(WXEntryActivity.class, weChatAnswer("wx-auth-1"));
        Intent bind = next(login);
        assertEquals(BindPhoneActivity.class.getName(), cls(bind));
        String openId = bind.getStringExtra("open_id");
        assertTrue(openId, openId.startsWith("o"));

        // Binding NEW with a fresh SMS code stores that open_id on the backend user, caches the
        // account, opens MainActivity and finishes the login screen as well.
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(b, R.id.phoneEdit, NEW);
        click(b, R.id.getCodeText);
        waitForToast(SENT);
        type(b, R.id.codeEdit, Backend.smsCode(NEW));
        click(b, R.id.bindBtn);
        assertEquals(MainActivity.class.getName(), cls(next(b)));
        assertEquals(openId, Backend.user(NEW).getString("open_id"));
        assertEquals(NEW, UserDataCache.getSingle().getAccount());
        assertTrue(login.isFinishing());

        // After the cache is cleared, the same auth code leads straight to MainActivity, because
        // the open_id is now bound to NEW.
        UserDataCache.getSingle().clearAll();
        LoginActivity again = open(LoginActivity.class, null);
        ((CheckBox) again.findViewById(R.id.login_checkbox)).setChecked(true);
        click(again, R.id.weChatLogin);
        open(WXEntryActivity.class, weChatAnswer("wx-auth-1"));
        assertEquals(MainActivity.class.getName(), cls(next(again)));
        assertEquals(NEW, UserDataCache.getSingle().getAccount());
        assertTrue(again.isFinishing());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        LoginActivity login = open(LoginActivity.class, null);
        // Both links open WebViewActivity on one rule URL under home_url, differing only in the
        // last segment, login or private.
        String rule = login.getString(R.string.home_url) + "wap/rule/aid/yp1001/type/";
        click(login, R.id.userAgreementText);
        Intent agreement = started(login);
        click(login, R.id.privacyClauseText);
        Intent privacy = started(login);
        assertEquals(WebViewActivity.class.getName(), cls(agreement));
        assertEquals(rule + "login", agreement.getStringExtra("url"));
        assertEquals(WebViewActivity.class.getName(), cls(privacy));
        assertEquals(rule + "private", privacy.getStringExtra("url"));
    }
}
