package baselibrary.karision.com.baselibrary.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.base.MainLooper;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.EncryptionUtil;

import java.util.HashMap;
import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

/**
 * Client of the second API (R.string.tk_url and literal urls): form POSTs signed with appid/key,
 * answered with {errcode (200 = success), msg, data}.
 */
public class HttpUtils {

    /**
     * Posts params + appid, timeline, username (the encoded cached account, when logged in), token
     * (preference "token", when set) and sign (EncryptionUtil.getSign with key) to url; answers
     * listener.onResult(HttpResultNew) on the main thread with what echoed (errcode -1 on a failure).
     * showLoading shows a progress dialog on an Activity context meanwhile.
     */
    @SuppressWarnings("unchecked")
    public static void post(String appid, String key, final String url, Map<String, ? extends Object> params, Context context,
                            final Class<?> clazz, final INetListenner listener, final int what, boolean showLoading) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) form.put(e.getKey(), String.valueOf(e.getValue()));
        }
        form.put("appid", appid);
        form.put("timeline", String.valueOf(System.currentTimeMillis() / 1000));
        String account = UserDataCache.getSingle().getAccount();
        if (!TextUtils.isEmpty(account)) form.put("username", EncryptionUtil.bralevoEncode(account));
        String token = PreferenceUtils.getPrefString(BaseApplication.appContext, "token", "");
        if (!TextUtils.isEmpty(token)) form.put("token", token);
        form.put("sign", EncryptionUtil.getSign(form, key));
        final ProgressDialog loading = showLoading && context instanceof Activity
                ? ProgressDialog.show(context, null, "加载中...") : null;
        HttpRequest.EXECUTOR.execute(() -> {
            HttpResultNew result;
            try {
                JSONObject json = JSON.parseObject(HttpRequest.postForm(url, null, form), Feature.OrderedField);
                Object node = json.get("data");
                String text = node == null || node instanceof String ? (String) node : JSON.toJSONString(node);
                result = new HttpResultNew(what, json.getIntValue("errcode"), json.getString("msg"),
                        HttpRequest.parseData(node, text, clazz));
            } catch (Exception e) {
                result = new HttpResultNew(what, -1, "网络异常：" + e.getMessage(), null);
            }
            final HttpResultNew answer = result;
            MainLooper.runOnUiThread(() -> {
                if (loading != null && loading.isShowing()) loading.dismiss();
                listener.onResult(answer);
            });
        });
    }
}
