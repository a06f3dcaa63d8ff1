/*
 * Loads images into views with Glide. The nullable overloads do nothing for a null view and use
 * the view's own context when none is given. The overload taking RequestOptions applies them as
 * passed and has no fallbacks.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

object GlideHelper {

    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(context ?: imageView.context).load(url).into(imageView)
    }

    fun loadImage(context: Context?, imageView: ImageView?, resourceId: Int) {
        imageView ?: return
        Glide.with(context ?: imageView.context).load(resourceId).into(imageView)
    }

    fun loadImage(context: Context, imageView: ImageView, url: String?, options: RequestOptions) {
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * 圆形图片（头像）
     */
    fun setFilletPicture(context: Context?, imageView: ImageView?, url: String?) {
        imageView ?: return
        // circleCropTransform crops the image to a circle before it is shown.
        Glide.with(context ?: imageView.context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView)
    }

    fun setFilletPicture(context: Context?, imageView: ImageView?, resId: Int) {
        imageView ?: return
        Glide.with(context ?: imageView.context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView)
    }
}
