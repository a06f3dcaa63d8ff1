/*
 * Handles the upload reply. On errcode 200 it adds data.string as an online image to the
 * activity's picker; otherwise it toasts errmsg.
 */
package com.brivotra.activity

import com.utils.LogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.json.JSONObject

internal class UploadResponseHandler(private val activity: FeedBackActivity) : (String) -> Unit {

    override fun invoke(res: String) {
        val dataJSON = JSONObject(res)
        // Success is errcode 200 here, while the feedback request treats 0 as success.
        if (dataJSON.optInt("errcode") == 200) {

            val useurl = dataJSON.optJSONObject("data").optString("string")

            activity.imagePickerView?.addImageOnline(useurl)

            LogHelper.i("data===","===allImages==="+activity.imagePickerView?.allImages?.size)

        } else {
            ToastHelper.shortToast(activity.mBaseActivity(), dataJSON.optString("errmsg"))
        }
    }


}
