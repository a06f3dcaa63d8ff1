/*
 * Runs the login screen, which offers phone-plus-SMS-code login and WeChat login and requires the
 * agreement checkbox for both. onClick routes each button: the code button starts a 60-second
 * countdown and asks the server for a code, the login button validates input and calls
 * requestUserLogin, and the WeChat button calls wxLogin, which sends an auth request through the
 * SDK handle made in onCreate. requestUserWxLogin takes the resulting code and posts it. On
 * success, each login path fills UserDataCache, uploads the push token, opens MainActivity and
 * finishes. Before posting, each login path calls newLogin, which saves a token and an "led"
 * preference only when an account is already cached.
 */
package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils;
import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.Utility;
import com.login.utils.LoginHelper;
import com.main.activity.MainActivity;
import com.brivotra.activity.BindPhoneActivity;
import com.brivotra.bean.UserWxLoginBean;
import com.taokeshop.bean.LoginBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 程序登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private Button loginBtn;

    private Button wechatLogin;
    private EditText inputPhone, inputCode;
    private TextView getCode;
    private CheckBox mCheckBox;
    /**
     * Created by registToWX during onCreate, so wxLogin depends on onCreate having run.
     */
    private IWXAPI mIWXAPI;
    /**
     * Time of the last back press that showed the exit toast; the starting 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Empty until a successful WeChat login stores the avatar here; requestUserLogin always sends
     * this value, so a later phone login carries it.
     */
    private String head_portrait = "";

    /**
     * Set on every onCreate so code outside this activity can reach the live login screen, and
     * cleared when that instance is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static LoginActivity loginActivity = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Publishes this instance through the static field before the views are wired.
        loginActivity = this;
        // The input and code view ids come from another package's R class, while the buttons use
        // this module's R.
        inputPhone = (EditText) findView(com.dalvorix.yunpingou.R.id.input_phone);
        loginBtn = (Button) findView(R.id.login_btn);
        wechatLogin = (Button) findView(R.id.weChatLogin);

        loginBtn.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        // The WeChat handle must exist before any click can reach wxLogin, so registration happens
        // here in onCreate.
        registToWX(); //将该app注册到微信
        inputCode = (EditText) findView(com.dalvorix.yunpingou.R.id.input_code);
        getCode = (TextView) findView(com.dalvorix.yunpingou.R.id.get_code);
        getCode.setOnClickListener(this);

        mCheckBox = (CheckBox) findView(R.id.login_checkbox);
        TextView userAgreementText = (TextView) findView(R.id.userAgreementText);
        TextView privacyClauseText = (TextView) findView(R.id.privacyClauseText);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is built as home_url + "wap/rule/aid/" + appid + "/type/login"; the
                // privacy link below differs only in its last segment.
                TaoShopHelper.INSTANCE.openWebView(context, "", getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/login");
            }
        });
        privacyClauseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaoShopHelper.INSTANCE.openWebView(context, "", getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/private");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginActivity == this) loginActivity = null;
    }

    /**
     * Intercepts only the first ACTION_DOWN of Back, so key auto-repeat is ignored. Two presses
     * within 2000 ms end the process. Example: a press at t=10000 with exitTime 0 gives 10000 >
     * 2000, so it shows the toast and sets exitTime=10000. A press at t=11500 gives 1500, so the
     * app finishes and System.exit runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            // 判断2次点击事件时间
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard shown and the layout resized while the screen is in front; onPause
        // switches back to pan mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    @Override
    public void onClick(View view) {
        // This path checks only that the phone field is non-empty. It skips the agreement, network
        // and length checks that the login button runs.
        if (view == getCode) {
            if (TextUtils.isEmpty(inputPhone.getText())) {
                Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The countdown on the code view lasts 60000 ms with 1000 ms ticks, and it starts
            // before the request whatever the server later answers.
            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(getCode, 60000, 1000);
            countDownTimerUtils.start();

            requestGetVerification(inputPhone.getText().toString());


        }
        // Checks run in this order: agreement, network, non-empty code, then a phone of at least
        // 11 characters. The length is measured on the untrimmed text, but the trimmed text is
        // sent.
        if (view == loginBtn) {
            if (!mCheckBox.isChecked()) {
                ToastUtil.show("您需要阅读并同意用户协议。");
            } else if (!NetworkInfoUtil.isAvailable()) {
                ToastUtil.show("世界上最遥远的距离就是没有网络");
            } else {
                if (TextUtils.isEmpty(inputCode.getText())) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(inputPhone.getText().toString()) || inputPhone.length() < 11) {
                    ToastUtil.show("请输入一个正确的手机号码");
                } else {
                    Utility.hideKeyboard(this, inputPhone);
                    // The literal "1" is passed as the open_id argument.
                    requestUserLogin(inputPhone.getText().toString().trim(), inputCode.getText().toString(), "1");
                }
            }
        }

        if (view == wechatLogin) {
            if (!mCheckBox.isChecked()) {
                ToastUtil.show("您需要阅读并同意用户协议。");
            } else {
                wxLogin();
            }
        }
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void doLogin(final Activity activity, final String userName, final String password) {
        // newLogin is fired first and does not block the loginStep1 post; the two requests run
        // independently.
        newLogin(userName);
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("password", password);

        map.put("mode", "0");
        // The post sends username, password and mode "0".
        HttpRequest.getSingle().post("apisc/loginStep1", map, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {

                ((BaseActivity) activity).cancelProgressDialog();
                // errcode 0 caches the user bean, raw text, account and password, then moves to
                // MainActivity. errcode 2 shows the message and continues to validation. Any other
                // code only shows the message.
                if (result.errcode == 0) {
                    UserLoginBean mBean = result.data;
                    UserDataCache.getSingle().setUserInfo(mBean, result.text);
                    UserDataCache.getSingle().setAccount(userName);
                    UserDataCache.getSingle().setPassword(password);
                    MainActivity.Companion.startActivity(activity);
                    activity.finish();
                    ModuleManager.getInstance().getPush().uploadPushToken();

                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    doCheckCode(result, activity, userName);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }


    /**
     * 验证码验证，绑定手机等
     */
    public static void doCheckCode(HttpResult data, Activity activity, String account) {
        // Reads the raw response text as a map. String.valueOf turns a missing "type" or "setp"
        // key into the text "null". Both values, the account and the server message travel to
        // ValidateActivity as extras.
        HashMap map = JSON.parseObject(data.text, HashMap.class);
        String type = String.valueOf(map.get("type"));
        String step = String.valueOf(map.get("setp"));
        Intent intent = new Intent(activity,
                ValidateActivity.class);
        intent.putExtra("number", account);
        intent.putExtra("type", type);
        intent.putExtra("setp", step);
        intent.putExtra("prompt", data.errmsg);
        activity.startActivity(intent);
    }

    public void newLogin(String number) {
        // Nothing is sent until UserDataCache has an account, so a first-ever login skips the
        // config request.
        if (UserDataCache.getSingle().getAccount() == null) {
        } else {
            Map<String, Object> map = new HashMap<>();

            map.put("n_username", number);
            map.put("n_imei", GlobalData.getInstance().deviceData.getUniqueSign());
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "https://shop-api.example//api/getconfig", map, this, LoginBean.class, new INetListenner() {
                @Override
                public void onResult(IBaseModel result) {
                    if (result instanceof HttpResultNew) {
                        HttpResultNew hrn = (HttpResultNew) result;

                        // Preferences are written only when both the callback's what is 1 and
                        // errcode is 200, with non-null data. errcode other than 200 under what 1
                        // shows the server message instead.
                        if (hrn.what == 1) {

                            if (hrn.getErrcode() == 200) {

                                if (hrn.getData() != null) {
                                    LoginBean loginBean = (LoginBean) hrn.getData();
                                    PreferenceUtils.setPrefString(context, "token", loginBean.getToken());
                                    PreferenceUtils.setPrefString(context, "led", loginBean.getApp_config().getLed());
                                }

                            } else {
                                Toast.makeText(context, hrn.getMsg(), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }
            }, 1, true);
        }
    }


    /**
     * 将app注册到微信
     */
    private void registToWX() {
        mIWXAPI = WXAPIFactory.createWXAPI(context, getString(R.string.wx_appid), true);
        mIWXAPI.registerApp(getString(R.string.wx_appid));
    }


    //微信登录
    public void wxLogin() {
        // Records "login" under the "weChatType" preference before sending. Scope snsapi_userinfo
        // asks for profile access. Any exception from the SDK is printed and swallowed.
        try {
            PreferenceUtils.setPrefString(
                    context,
                    "weChatType", "login");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mIWXAPI.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 微信登录
     *
     * @param code
     */
    public void requestUserWxLogin(String code) {
        // Sends the cached account and password along with the WeChat code.
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("code", code);
        HttpRequest.getSingle().post("need6/userwxlogin", map, Object.class, new HttpCallBackListener<Object>() {
            @Override
            public void onBack(HttpResult<Object> result) {

                if (result.errcode == 0) {
                    // The body is requested as Object, and its toString is re-parsed with Gson
                    // into the bean.
                    UserLoginBean mBean = new Gson().fromJson(result.data.toString(), UserLoginBean.class);
                    head_portrait = mBean.head_portrait;
                    // newLogin runs before setAccount below, so it sees the previously cached
                    // account, if any.
                    newLogin(mBean.username);
                    UserDataCache.getSingle().setUserInfo(mBean, result.text);
                    UserDataCache.getSingle().setAccount(mBean.username);
                    UserDataCache.getSingle().setPassword("1");

                    startActivity(new Intent(context, MainActivity.class));
                    ModuleManager.getInstance().getPush().uploadPushToken();
                    finish();

                } else if (result.errcode == 8093) {
                    UserWxLoginBean mUserWxLoginBean = new Gson().fromJson(result.data.toString(), UserWxLoginBean.class);
                    Log.i("data===", "===11===" + mUserWxLoginBean.getOpen_id());
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    intent.putExtra("open_id", mUserWxLoginBean.getOpen_id());
                    startActivity(intent);
                } else {
                    ToastHelper.INSTANCE.longToast(context, result.errmsg);
                }
            }

        });
    }


    public void ntsreg(String number) {
        Map<String, Object> map = new HashMap<>();

        map.put("username", number);

        map.put("imei", GlobalData.getInstance().deviceData.getUniqueSign());


        // Posts the number and device sign to the ntsreg endpoint.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "https://shop-api.example//api/ntsreg", map, context, String.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel result) {
                if (result instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) result;

                    int code = hrn.what;


                }


            }
        }, 1, true);

    }

    private void requestGetVerification(String userName) {
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        // The server's errmsg is toasted for every outcome, success included.
        HttpRequest.getSingle().post("need6/getVerification", map, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                Toast.makeText(context, result.errmsg, Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Sends the phone, code, openId, stored head_portrait and a fixed password "1" to UserLogin
     * after firing newLogin.
     */
    private void requestUserLogin(final String userName, String verifyCode, String openId) {
        newLogin(userName);
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("head_portrait", head_portrait);
        map.put("code", verifyCode);
        map.put("open_id", openId);
        map.put("password", "1");

        HttpRequest.getSingle().post("need6/UserLogin", map, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {
            @Override
            public void onBack(HttpResult<UserLoginBean> result) {

                if (result.errcode == 0) {
                    UserLoginBean mBean = result.data;
                    UserDataCache.getSingle().setUserInfo(mBean, result.text);
                    UserDataCache.getSingle().setAccount(userName);
                    // The cached password is the literal "1", matching what both login requests
                    // send.
                    UserDataCache.getSingle().setPassword("1");
                    UserDataCache.getSingle().setLevel(mBean.level);
                    ModuleManager.getInstance().getPush().uploadPushToken();
                    // When is_alert is "1", navigation waits for the alert's callback. Otherwise
                    // MainActivity opens at once. The push token is uploaded before either path.
                    if ("1".equals(mBean.is_alert)) {
                        LoginHelper.INSTANCE.loginAlert(context, mBean.alert_msg, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                MainActivity.Companion.startActivity(context);
                                finish();
                                return null;
                            }
                        });
                    } else {
                        MainActivity.Companion.startActivity(context);
                        finish();
                    }
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    // errcode 2 hands off to ValidateActivity in the same way as doLogin.
                    doCheckCode(result, context, userName);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }

        });

    }
}
