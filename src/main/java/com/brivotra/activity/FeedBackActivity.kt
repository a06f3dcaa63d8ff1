/*
 * Collects a written feedback message with up to three picked images and posts them to the
 * feedback endpoint. Images are added through a bottom dialog whose two items get listeners built
 * with this activity. requestUploadFile sends one file as a multipart upload, and
 * UploadResponseHandler adds the returned URL to imagePickerView. On submit, the picker's current
 * images are copied into feedImg, feedTwoImg and feedTrImg. These are posted with the cached
 * account and password, and the screen closes only when errcode is 0.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.base.BaseActivity
import com.base.Constants
import com.base.ReqMethod
import com.base.RetType
import com.base.ntsHttp
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.view.ImagePickerView
import com.utils.GlideHelper
import kotlinx.android.synthetic.main.activity_feed_back.*
import java.util.HashMap

class FeedBackActivity : BaseActivity() {

    /**
     * Replaced by a new dialog on every add click, so it holds only the most recent one.
     */
    var imageChoiceDialog: CustomDialog? = null

    /**
     * Replaced with the picker's image list on each submit.
     */
    private var imageList = arrayListOf<String?>()

    /**
     * Each image slot is sent as its own form field; an empty string means that slot has no image.
     */
    var feedImg = ""
    var feedTwoImg = ""
    var feedTrImg = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_feed_back
    }

    override fun initView() {

        findViewById<LinearLayout>(R.id.backLayout).visibility = View.VISIBLE

        // Images added by URL are drawn into the picker's ImageViews through GlideHelper.
        imagePickerView?.setOnlineImageLoader(object : ImagePickerView.OnlineImageLoader {
            override fun onLoadImage(iv: ImageView, imageUrl: String) {
                GlideHelper.loadImage(mBaseActivity(), iv, imageUrl)
            }
        })

        imagePickerView?.setOnImageClickListener(object : ImagePickerView.AbsOnImageClickListener() {

            override fun onDeleteClick(position: Int, url: String?, realPath: String?, realType: Int, tag: String?) {
                // Removal only changes the picker's local list; no request is sent to the server.
                imagePickerView?.removeImage(position)
            }

            override fun onAddClick() {
                imageChoiceDialog()
            }

            override fun onAddLongPress() {
                super.onAddLongPress()
            }

            override fun onImageClick(position: Int, url: String?, realPath: String?, realType: Int, iv: ImageView?, tag: String?) {

            }

            override fun onImageLongPress(position: Int, url: String?, realPath: String?, realType: Int, iv: ImageView?, tag: String?) {
                super.onImageLongPress(position, url, realPath, realType, iv, tag)
            }

        })


    }

    override fun setListener() {

        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }

        inputText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The counter shows the current length, e.g. typing "abc" shows "3/200".
                if (s.isNotEmpty()) {
                    numberText?.text = "" + s.length + "/200"
                } else {
                    numberText?.text = "0/200"
                }

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        confirmBtn.setOnClickListener {
            // Empty text shows a hint toast and returns before any images are read or any request
            // is made.
            if (TextUtils.isEmpty(inputText.text)) {
                Toast.makeText(mBaseActivity(), "请尽可能详细描述问题原因，感谢您的宝贵意见", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The fields are emptied first, so an image removed since an earlier submit is not
            // sent again; any count other than 1, 2 or 3 leaves them empty.
            imageList = imagePickerView?.allImages as ArrayList<String?>
            feedImg = ""
            feedTwoImg = ""
            feedTrImg = ""
            // Example: two images set feedImg to the first and feedTwoImg to the second, and
            // feedTrImg stays "".
            when (imageList.size) {
                1 -> {
                     feedImg = imageList[0].toString()
                }
                2 -> {
                     feedImg = imageList[0].toString()
                     feedTwoImg = imageList[1].toString()
                }
                3 -> {
                     feedImg = imageList[0].toString()
                     feedTwoImg = imageList[1].toString()
                     feedTrImg = imageList[2].toString()
                }
            }
            requestFeedBack(inputText.text.toString(), feedImg, feedTwoImg, feedTrImg)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {

        centerText.text = "意见反馈"
        numberText?.text = "0/200"
    }

    private fun requestFeedBack(feed: String, feedImg: String, feedTwoImg: String, feedTrImg: String) {

        val params = HashMap<String, String>()
        // Credentials come from the UserDataCache singleton and are sent as plain form fields with
        // each feedback.
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["feed"] = feed
        params["feedimg"] = feedImg
        params["feedtwoimg"] = feedTwoImg
        params["feedtrimg"] = feedTrImg
        HttpRequest.getSingle().post("need3/feedback", params, String::class.java, object : HttpCallBackListener<String> {
            override fun onBack(result: HttpResult<String>) {
                // The server's errmsg is shown whatever the result; only errcode 0 closes the
                // activity.
                Toast.makeText(mBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
                if (result.errcode == 0)
                    finish()
            }
        })
    }


    /**
     * 选择图片的弹窗
     */
    private fun imageChoiceDialog() {
        imageChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_image_choice)
        imageChoiceDialog?.setGravity(Gravity.BOTTOM)
        imageChoiceDialog?.show()

        // Both item listeners get this activity, which gives them access to its internal members
        // such as requestUploadFile.
        imageChoiceDialog?.setOnItemClickListener(R.id.one, ImageChoiceOneListener(this))

        imageChoiceDialog?.setOnItemClickListener(R.id.two, ImageChoiceTwoListener(this))
    }


    /**
     * 上传图片接口
     */
    internal fun requestUploadFile(filePaths: String) {

        ntsHttp {
            val params = HashMap<String, String>()

            var normalHeader: HashMap<String, String>? = null
            // normalHeader starts as null, so this block always runs and takes the shared request
            // header map.
            normalHeader ?: run {
                normalHeader = ntsAndroid.getRequestHeadMap()
            }
            // Overrides the content type so the file part is sent as multipart form data.
            normalHeader?.put("Content-Type", "multipart/form-data")
            header = normalHeader

            baseUrl = Constants.CONST_URL
            url = "/need3/uploadRoomImg"

            method = ReqMethod.POST
            data = params

            // The body is read as raw text because UploadResponseHandler parses the JSON itself.
            retType = RetType.TEXT
            multiparts = ntsUtil.filePath2Multipart("images", filePaths)
            //回调,侦听
            success = UploadResponseHandler(this@FeedBackActivity)
        }

    }

}
