package com.dalvorix.yunpingou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.activity.LoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.server.Backend;

/** Shared steps of the tests: the backend stand-in, waiting for answers, signing in through the real login screen. */
public final class TestSupport {
    private TestSupport() {
    }

    /** A fresh backend (state from its seed) on the port that strings.xml names. */
    public static void startBackend() {
        Backend.start(18080);
    }

    /** Runs the main looper until cond holds (answers arrive from background threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no request of the app has been in flight for a moment, then runs the answers they posted. */
    public static void waitForAnswers() {
        java.util.concurrent.ThreadPoolExecutor e = (java.util.concurrent.ThreadPoolExecutor) com.bralevo.lib.http.HttpRequest.EXECUTOR;
        int[] quiet = {0};
        waitUntil(() -> {
            quiet[0] = e.getActiveCount() == 0 && e.getTaskCount() == e.getCompletedTaskCount() ? quiet[0] + 1 : 0;
            return quiet[0] > 2; // polls 20 ms apart: a request just handed to a worker shows by then
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The next activity the given one started, or null. */
    public static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> c, Intent extras) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
        if (extras != null) i.putExtras(extras);
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not clickable: " + id, v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs phone in through LoginActivity (code from the backend) and returns the intent that opened MainActivity. */
    public static Intent signIn(String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.input_phone)).setText(phone);
        click(login, R.id.get_code);
        waitUntil(() -> Backend.smsCode(phone) != null && toast() != null);
        ((TextView) login.findViewById(R.id.input_code)).setText(Backend.smsCode(phone));
        ((android.widget.CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(true);
        click(login, R.id.login_btn);
        Intent[] next = new Intent[1];
        // a returning user's config request shows a progress dialog meanwhile: only the welcome alert counts
        waitUntil(() -> (next[0] = started(login)) != null || dialogShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView) != null);
        if (next[0] == null) { // a first login shows the backend's welcome alert first
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick());
            next[0] = started(login);
        }
        return next[0];
    }

    /** Rows of a RecyclerView (0 while it or its adapter is missing). */
    public static int rows(View rv) {
        RecyclerView.Adapter<?> a = rv == null ? null : ((RecyclerView) rv).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /** Lays v out as a 480 px wide screen would (lists and pagers make their rows and pages then). */
    public static View laid(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
        return v;
    }

    /** Row i of a RecyclerView, laid out. */
    public static View row(View list, int i) {
        return ((RecyclerView) laid(list)).getLayoutManager().findViewByPosition(i);
    }

    /** Clicks a view (a row, a dialog's button) and runs what that posts. */
    public static void tap(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What WeChat's SDK hands the app's wxapi entry activity with an answer (WeChat itself is absent here). */
    public static Intent weChatAnswer(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        android.os.Bundle b = new android.os.Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wx5f1c2a9b7d3e4f60";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        b.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        b.putString(ConstantsAPI.CONTENT, content);
        b.putInt(ConstantsAPI.SDK_VERSION, sdk);
        b.putString(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        b.putByteArray(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        return new Intent().putExtras(b);
    }

    /** MainActivity, as signing phone in opens it. */
    public static com.main.activity.MainActivity mainAs(String phone) {
        return Robolectric.buildActivity(com.main.activity.MainActivity.class, signIn(phone)).setup().get();
    }

    /** Taps a bottom-bar button of main and returns the view of its tab fragment c once it is there. */
    public static View tab(com.main.activity.MainActivity main, int button, Class<? extends androidx.fragment.app.Fragment> c) {
        click(main, button);
        androidx.fragment.app.Fragment[] f = new androidx.fragment.app.Fragment[1];
        waitUntil(() -> (f[0] = main.getSupportFragmentManager().getFragments().stream()
                .filter(c::isInstance).findFirst().orElse(null)) != null && f[0].getView() != null);
        return f[0].getView();
    }
}
