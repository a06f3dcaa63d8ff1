package com.bralevo.lib.util;

import com.base.NtsBaseParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5, request signing and the username encoding of the API.
 */
public class EncryptionUtil {

    /** 32 lowercase hex chars of the MD5 of s (UTF-8). */
    public static String md5Encode(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bralevoEncode(String username) {
        return new NtsBaseParams().bralevoEncode(username == null ? "" : username);
    }

    /** Sign with the app key (see {@link #getSign(Map, String)}). */
    public static String getSign(Map<String, String> params) {
        return getSign(params, AppInfoUtil.getInstance().getAppKey());
    }

    /** md5 of the params except "sign", sorted by key, as k=v joined with &amp;, then "&amp;key=" + key. */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
        }
        return md5Encode(text.append("key=").append(key).toString());
    }
}
