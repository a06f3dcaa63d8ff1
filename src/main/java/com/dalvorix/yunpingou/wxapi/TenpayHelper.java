/*
 * Launches WeChat app payments for a prepay id issued by the server. requestWXConfig fetches the
 * pay settings and caches them in UserDataCache. The constructor then copies the app id, merchant
 * id and key from that cache into static fields shared by every instance, and registers the app
 * id. requestTenPay builds a PayReq, signs its six fields with the key, and sends it through the
 * WeChat API.
 */
package com.dalvorix.yunpingou.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TenpayHelper {

	private static final String TAG = "MicroMsg.SDKSample.PayActivity";
	private boolean registered;

	public static String APP_ID = "";
	public static String MCH_ID = "";
	public static String API_KEY = "";

	private final IWXAPI msgApi;

	public TenpayHelper(Context context) {
		WXConfig wxConfig = UserDataCache.getSingle().getWXConfig();
		APP_ID = wxConfig.payconfig.wxappid;
		MCH_ID = wxConfig.payconfig.wxmchid;
		API_KEY = wxConfig.payconfig.wxkey;
		// Missing settings only trigger a toast; construction and registration go on with the
		// empty values.
		if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(MCH_ID) || TextUtils.isEmpty(API_KEY)) {
			ToastUtil.show("请设置微信支付配置！");
		}
		msgApi = WXAPIFactory.createWXAPI(context, null);
		registered = msgApi.registerApp(APP_ID);
	}

	public boolean requestTenPay(String prepayId) {
		// Registration is retried here if it failed in the constructor.
		if (!registered) {
			registered = msgApi.registerApp(APP_ID);
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// The keys are added in ascending ASCII order, and genAppSign joins them in list order, so
		// this list order is the signing order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);

		// Returns the boolean from sendReq, not the payment outcome.
		return msgApi.sendReq(req);
	}

	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		// Builds name=value& for each pair, then appends key=API_KEY, for example
		// "appid=A&noncestr=N&...&timestamp=T&key=K", and takes the upper-cased MD5 of that
		// string.
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(API_KEY);

		String appSign = EncryptionUtil.md5Encode(sb.toString()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 of a random integer from 0 to 9999 written as a string.
		return EncryptionUtil.md5Encode(String.valueOf(random.nextInt(10000)));
	}

	public static void requestWXConfig(final HttpCallBackListener listener) {
		Map<String, String> map = new HashMap<>();
		map.put("username", UserDataCache.getSingle().getAccount());
		map.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need/getwechatconfig", map, WXConfig.class, new HttpCallBackListener<WXConfig>() {
			@Override
			public void onBack(HttpResult<WXConfig> result) {
				// The config is cached only on success, but the caller's listener gets every
				// result and has to check errcode itself.
				if (result.errcode == 0) {
					UserDataCache.getSingle().setWXConfig(result.data);
				}
				if (listener != null) {listener.onBack(result);}
			}
		});
	}


}
