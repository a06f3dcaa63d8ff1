/*
 * Shows the user's share link and QR code, fetched once from the server, and lets the user copy
 * the link or send it by WeChat chat, WeChat Moments or SMS. initData calls requestSpread, whose
 * callback stores spreadBean, loads the QR image, fills the link text and builds shareMessage.
 * Each share button does nothing until spreadBean is set, and the copy button reads only what is
 * shown in the link text. weChatShare downloads the QR image as a bitmap with Glide and sends the
 * WeChat request from Glide's callback, using the bitmap as the thumbnail.
 */
package com.brivotra.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.bean.SpreadBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.utils.GlideHelper

class ToShareActivity : BaseActivity() {

    /**
     * Stays null until a reply with errcode 0 arrives; the three share buttons check it and do
     * nothing while it is null.
     */
    private var spreadBean: SpreadBean? = null
    /**
     * Empty until requestSpread succeeds. It then holds the promotional sentence followed by the
     * share link, which serves as the SMS body and the WeChat description.
     */
    private var shareMessage: String = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_to_share
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout).visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.copy_text).setOnClickListener {
            // Copies whatever the link text shows, so copying works only after a reply set a
            // non-empty share_url; otherwise a toast saying the content is empty appears.
            if (!TextUtils.isEmpty(findViewById<TextView>(R.id.url_text).text)) {
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // "simple text" is only the clip's label; the clipboard content is the link
                // string.
                cmb.setPrimaryClip(ClipData.newPlainText("simple text", findViewById<TextView>(R.id.url_text).text.toString()))
                // Toast text says the copy succeeded.
                Toast.makeText(mBaseActivity(), "复制成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(mBaseActivity(), "内容为空", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(R.id.share_wechat).setOnClickListener {
            try {
                if (spreadBean != null) {
                    weChatShare(mBaseActivity(), 0, getString(R.string.app_name), spreadBean?.share_qrurl, spreadBean?.share_url, shareMessage)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<ImageView>(R.id.share_friends).setOnClickListener {
            try {
                if (spreadBean != null) {
                    // Same call as above with flag 1. The try covers only the synchronous part,
                    // because the message itself is sent later from the image callback.
                    weChatShare(mBaseActivity(), 1, getString(R.string.app_name), spreadBean?.share_qrurl, spreadBean?.share_url, shareMessage)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<ImageView>(R.id.share_message).setOnClickListener {
            try {
                if (spreadBean != null) {
                    val intent = Intent()
                    // ACTION_SENDTO with an empty smsto: address opens an SMS app with no
                    // recipient, prefilled with shareMessage through the sms_body extra. If no app
                    // handles it, the exception from startActivity is caught below.
                    intent.action = Intent.ACTION_SENDTO
                    intent.data = Uri.parse("smsto:")
                    intent.putExtra("sms_body", shareMessage)
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText).text = "我要分享"
        requestSpread()
    }

    private fun requestSpread() {
        val map = mutableMapOf<String, String>()
        map.put("username", UserDataCache.getSingle().account)
        map.put("password", UserDataCache.getSingle().password)
        HttpRequest.getSingle().post("share/spread", map, SpreadBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Only errcode 0 is handled. Any other code leaves spreadBean null and the page
                // empty, so sharing stays disabled.
                when (result.errcode) {
                    0 -> {
                        spreadBean = result.data as SpreadBean
                        if (!TextUtils.isEmpty(spreadBean?.share_qrurl)) {
                            GlideHelper.loadImage(mBaseActivity(), findViewById<ImageView>(R.id.qrcode_image), spreadBean?.share_qrurl)
                        }
                        if (!TextUtils.isEmpty(spreadBean?.share_url)) {
                            findViewById<TextView>(R.id.url_text).text = spreadBean?.share_url
                        }
                        // Built from the app name resource and the share URL. It is the SMS body,
                        // the WeChat description and, for Moments, also the WeChat title.
                        shareMessage = "我正在使用【" + resources.getString(R.string.app_name) + "】，让您花小钱得尚品，购物省钱折上折，不但省钱还赚钱，真划算呀！" + spreadBean?.share_url
                    }
                }
            }
        })
    }

    /**
     * Recreated and re-registered on every share tap; the Glide callback reads this field when it
     * sends the request.
     */
    var iWXAPI: IWXAPI? = null

    //分享实现
    //SCENE_SESSION  = 0  微信好友列表
    //SCENE_TIMELINE = 1  微信朋友圈
    private fun weChatShare(context: Context?, flag: Int, shareTitle: String, shareImageUrl: String?, shareUrl: String?, shareDesc: String) {
        // Creates the API and registers it with the wx_appid string resource each time a share
        // starts.
        iWXAPI = WXAPIFactory.createWXAPI(context, context?.getString(R.string.wx_appid), true)
        iWXAPI?.registerApp(context?.getString(R.string.wx_appid))
        // Installation is checked before any download, so without WeChat only the toast appears
        // and no image is fetched.
        val wechatInstalled = iWXAPI?.isWXAppInstalled
        if (wechatInstalled!!) {
            val options = RequestOptions().dontAnimate()
            // The QR image URL is loaded as a bitmap without animation. Nothing is sent until it
            // has loaded, and if loading fails, onResourceReady is not called and no share
            // happens.
            Glide.with(context!!).asBitmap().load(shareImageUrl).apply(options).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareUrl
                    val msg = WXMediaMessage(webpage)
                    // For Moments (flag 1) the title is the full share message; for a chat (flag
                    // 0) it is the app name; any other flag leaves the title unset.
                    if (flag == 1) {
                        msg.title = shareDesc
                    } else if (flag == 0) {
                        msg.title = shareTitle
                    }
                    msg.description = shareDesc
                    // The downloaded QR bitmap becomes the message thumbnail.
                    msg.setThumbImage(resource)
                    val req = SendMessageToWX.Req()
                    // The current time in milliseconds gives each request a time-based transaction
                    // string.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    // Flag 0 maps to a chat session; every other value, including 1, maps to
                    // Moments.
                    req.scene = if (flag == 0) {
                        SendMessageToWX.Req.WXSceneSession
                    } else {
                        SendMessageToWX.Req.WXSceneTimeline
                    }
                    iWXAPI?.sendReq(req)
                }
            })
        } else {
            // Shown when WeChat is reported as not installed; the text asks the user to check that
            // WeChat is installed.
            Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show()
        }
    }

}
