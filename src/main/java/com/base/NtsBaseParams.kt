/*
 * Builds the shared request metadata. getHeaders fills a header map with device and app
 * identifiers plus an MD5 signature over them. getParams adds the app id, a seconds timestamp and
 * a sign over the whole map. Both reuse the caller's map, or a new HashMap on null, and change it
 * in place. bralevoEncode turns a username into a keyed, Base64 payload framed by the halves of an
 * MD5 digest.
 */
package com.base

import android.text.TextUtils
import android.util.Base64
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.DeviceUtil
import com.bralevo.lib.util.EncryptionUtil
import java.net.URLEncoder

class NtsBaseParams {

  /**
   * headers传递
   */
  fun getHeaders(headers: MutableMap<String, String>?): MutableMap<String, String> {
    val map = headers ?: HashMap()
    map["User-Agent"] = DeviceUtil.getInstance().uniqueSign // 设置统一标识
    map["version"] = AppInfoUtil.getInstance().versionCode.toString() // 版本号
    map["packagename"] = AppInfoUtil.getInstance().packageName// 包名
    map["packageid"] = "2"
    map["os"] = "android"// 操作系统
    map["os_version"] = DeviceUtil.getInstance().oSversion // 操作系统版本
    map["device"] = DeviceUtil.getInstance().oSDevice // 操作系统对应的机型
    // The signature below uses the literals "0,0" and "android" instead of reading them from the
    // map, so a change here must be repeated there.
    map["location"] = "0,0"// 定位的地址
    // 签名规则：{uniqueSign}{version}{packagename}{packageid}{location}{os}{os_version}{device}{appkey}
    map["headersign"] =
      EncryptionUtil.md5Encode(
        DeviceUtil.getInstance().uniqueSign +
            AppInfoUtil.getInstance().versionCode +
            AppInfoUtil.getInstance().packageName +
            AppInfoUtil.getInstance().packageId +
            "0,0" +
            "android" +
            DeviceUtil.getInstance().oSversion +
            DeviceUtil.getInstance().oSDevice + AppInfoUtil.getInstance().appKey
      )
    return map
  }

  /**
   * param传递
   */
  fun getParams(params: MutableMap<String, String>?): MutableMap<String, String> {
    val map = params ?: HashMap()
    val timeline = (System.currentTimeMillis() / 1000).toString()
    map["appid"] = AppInfoUtil.getInstance().appId
    map["timeline"] = timeline
    // 加密SDK
    if (map.containsKey("username")) {
      map["username"] = EncryptionUtil.bralevoEncode(map["username"])
    }
    // sign is computed last, so it covers appid, timeline and the already-encoded username; keys
    // added later are not signed.
    map["sign"] = EncryptionUtil.getSign(map)
    return map
  }

  /**
   * 用户信息加密
   */
  fun bralevoEncode(username: String): String {
    if (TextUtils.isEmpty(username)) return ""
    val builder = StringBuffer()
    val appKey = EncryptionUtil.md5Encode(AppInfoUtil.getInstance().appKey).toCharArray()
    //去除首尾空格
    var begin = 0
    var end = username.length - 1
    var trimmingStart = true
    // Trims characters with code 32 or below from both ends; e.g. " ab\n" ends with begin=1 and
    // end=2, giving "ab", while an all-blank input leaves end below begin and yields an empty
    // string.
    while (begin <= end) {
      val c: Char = when (trimmingStart) {
        true -> {
          username[begin]
        }

        else -> {
          username[end]
        }
      }
      if (c.code <= 32) {
        if (trimmingStart) {
          begin++
        } else {
          end--
        }
      } else {
        if (!trimmingStart) {
          break
        }
        trimmingStart = false
      }
    }
    val userName = username.subSequence(begin, end + 1).toString()

    try {
      val encode = URLEncoder.encode(userName, "UTF-8").toCharArray()
      for (i in encode.indices) {
        // Each char code plus the cycled key char code plus 100 is appended as decimal with no
        // separator, e.g. 'a'(97) with key '0'(48) appends "245".
        builder.append((encode[i].code + (appKey[i % appKey.size].code + 100)).toString())
      }
      val encodeUserName =
        URLEncoder.encode(String(Base64.encode(builder.toString().toByteArray(), Base64.NO_WRAP)), "UTF-8")
      return String.format("%s|%s", String(encode), String(appKey)).let {
        val md5Encode = EncryptionUtil.md5Encode(EncryptionUtil.md5Encode(it) + encodeUserName)
        return@let md5Encode.substring(0, 16) + encodeUserName + md5Encode.substring(16, 32)
      }
    } catch (e: Exception) {
      RuntimeException("加密错误")
      return ""
    }
  }
}
