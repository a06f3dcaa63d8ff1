/*
 * Lets the user submit a written complaint with optional pictures. Each picture, picked from the
 * gallery or taken with the camera, is uploaded first through requestUploadFile. Its returned
 * online URL is then added to the ImagePickerView, which holds the list the confirm button reads.
 * On confirm, the text and the comma-joined URLs go to requestFeedBack along with the cached
 * account credentials, and the screen closes when the server answers with errcode 0.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.base.BaseActivity
import com.base.ntsHttp
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.view.ImagePickerView
import com.utils.GlideHelper
import com.utils.LogHelper
import com.utils.PermissionsHelper
import com.utils.ToastHelper
import io.wongxd.common.image.DealImg
import java.io.File
import org.json.JSONObject

class PinGouFeedBackActivity : BaseActivity() {

    private var imageList: ArrayList<String> = ArrayList()
    /**
     * Built with a leading comma per image, e.g. URLs a and b give ",a,b", which becomes "a,b"
     * once the first comma is removed before sending; with no images it is ",", which becomes an
     * empty string.
     */
    private var getPngs = ""
    /**
     * Replaced by a new dialog on every add click, so it only ever refers to the most recently
     * opened one.
     */
    var imageChoiceDialog: CustomDialog? = null
    override fun getLayoutResource(): Int {
        return R.layout.activity_pin_gou_feed_back
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout).visibility = View.VISIBLE
        // The picker holds remote URLs added by addImageOnline, so thumbnails are fetched through
        // Glide.
        findViewById<ImagePickerView>(R.id.imagePickerView)?.setOnlineImageLoader(object :
            ImagePickerView.OnlineImageLoader {
            override fun onLoadImage(view: ImageView?, imageUrl: String?) {
                GlideHelper.loadImage(mBaseActivity(), view, imageUrl)
            }
        })
        findViewById<ImagePickerView>(R.id.imagePickerView)?.setOnImageClickListener(object :
            ImagePickerView.AbsOnImageClickListener() {
            override fun onImageClick(
                position: Int,
                url: String?,
                realPath: String?,
                realType: Int,
                iv: ImageView?,
                tag: String?
            ) {

            }

            override fun onDeleteClick(
                position: Int,
                url: String?,
                realPath: String?,
                realType: Int,
                tag: String?
            ) {
                // Removes the image only from the picker, with no server call; because the confirm
                // handler reads the picker's list when clicked, a deleted image is simply left out
                // of the submission.
                findViewById<ImagePickerView>(R.id.imagePickerView)?.removeImage(position)
            }

            override fun onAddClick() {
                // The choice dialog opens only when the callback reports "1"; any other value
                // leaves the screen unchanged.
                PermissionsHelper.requestCameraPermission(mBaseActivity()) { granted ->
                    if ("1" == granted) {
                        imageChoiceDialog()
                    }
                }

            }

            override fun onAddLongPress() {
                super.onAddLongPress()

            }

            override fun onImageLongPress(
                position: Int,
                url: String?,
                realPath: String?,
                realType: Int,
                iv: ImageView?,
                tag: String?
            ) {
                super.onImageLongPress(position, url, realPath, realType, iv, tag)
            }
        })
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.inputText)?.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 200, e.g. 37 characters display "37/200"; the 200
                // is display text only and no limit is enforced here.
                if (s.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.numberText)?.text = s?.length.toString() + "/200"
                } else {
                    findViewById<TextView>(R.id.numberText)?.text = "0/200"
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })
        findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            // Empty input stops the submission with a toast before any image list is read.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputText).text)) {
                Toast.makeText(mBaseActivity(), "请尽可能详细描述问题原因，感谢您的宝贵意见", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            LogHelper.i("data===", "===allImages1===" + findViewById<ImagePickerView>(R.id.imagePickerView)?.allImages?.size);
            // The image list is taken from the picker at click time, so only uploads that already
            // finished are included.
            if (findViewById<ImagePickerView>(R.id.imagePickerView)?.allImages!!.size > 0) {
                getPngs = ""
                for (i in 0 until findViewById<ImagePickerView>(R.id.imagePickerView)?.allImages!!.size) {
                    getPngs += "," + findViewById<ImagePickerView>(R.id.imagePickerView)?.allImages!![i].toString()
                }
            } else {
                getPngs = ","
            }
            LogHelper.i("data===", "======" + getPngs.replaceFirst(",", ""));
            // replaceFirst strips the single leading comma added by the loop above.
            requestFeedBack(findViewById<EditText>(R.id.inputText).text.toString(), getPngs.replaceFirst(",", ""))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.centerText).text = "意见反馈"
        findViewById<TextView>(R.id.numberText)?.text = "0/200"
    }

    private fun requestFeedBack(opinion: String, picture: String) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        // Credentials are read from the user cache at the moment of sending.
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["content"] = opinion
        params["pngs"] = picture
        HttpRequest.getSingle().post("pingou/FeedBack", params, String::class.java,
            object : HttpCallBackListener<Any?> {
                override fun onBack(result: HttpResult<Any?>?) {
                    // The server message is shown whatever the outcome; only errcode 0 closes the
                    // screen, and otherwise the user stays to retry.
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                    if (result?.errcode == 0) {
                        finish()
                    }
                }
            })
    }

    fun imageChoiceDialog() {
        // A fresh bottom-anchored dialog is built per call; item one opens the gallery and item
        // two opens the camera, and both dismiss the dialog first.
        imageChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_image_choice)
        imageChoiceDialog!!.setGravity(Gravity.BOTTOM)
        imageChoiceDialog!!.show()
        imageChoiceDialog!!.setOnItemClickListener(R.id.one) {
            imageChoiceDialog!!.dismiss()
            // The selected file path is passed straight on to upload; it is not added to the
            // picker until the server returns its URL.
            DealImg.getOne(this).pickPhoto { path: String ->
                requestUploadFile(path)
            }
        }
        imageChoiceDialog!!.setOnItemClickListener(R.id.two) {
            imageChoiceDialog!!.dismiss()
            DealImg.getOne(this).takePhoto { path: String ->
                //打开照相机

                requestUploadFile(path)
            }
        }
    }

    fun requestUploadFile(filePaths: String) {
        ntsHttp {
            url = "/Interface/uploadfile"
            // Sends the local file as a multipart field named "file".
            files["file"] = File(filePaths)
            onFinish {

            }
            onResponse { data ->

                val jsonObject = JSONObject(data)
                val errcode = jsonObject.optInt("errcode")
                // Upload success is checked as errcode 200, unlike the feedback call's 0; on
                // success the URL in data.string is appended to the picker and becomes part of the
                // next confirm.
                if (errcode == 200) {
                    val data = jsonObject.optJSONObject("data")
                    val imageUrl = data.optString("string")
                    findViewById<ImagePickerView>(R.id.imagePickerView)?.addImageOnline(imageUrl)
                    LogHelper.i("data===", "===allImages===" + findViewById<ImagePickerView>(R.id.imagePickerView)?.allImages?.size);

                } else {
                    // On failure the server's errmsg is shown and no image is added.
                    ToastHelper.shortToast(mBaseActivity(), jsonObject.optString("errmsg"))
                }

            }
        }
    }
}
