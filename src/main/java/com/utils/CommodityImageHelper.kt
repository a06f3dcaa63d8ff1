/*
 * Draws a tag word onto a small rounded bitmap in the main colour. It then sets that bitmap as an
 * ImageSpan over the word at the start of the text, which follows after a space.
 */
package com.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import com.bralevo.R

/**
 * Puts a small tag image (free shipping, or the shop platform) in front of a commodity text.
 */
object CommodityImageHelper {

    fun setCommodityFreeMailImage(context: Context, title: String?): CharSequence = tagged(context, "包邮", title ?: "")

    fun setCommodityLeftImage(context: Context, itemType: String?, text: String): CharSequence =
        tagged(context, when (itemType) { "1" -> "天猫"; "99" -> "京东"; "100" -> "拼多多"; else -> "淘宝" }, text)

    private fun tagged(context: Context, tag: String, text: String): CharSequence {
        val density = context.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 10 * density
        // Sizes scale with density. At density 2 the text is 20 px, and the badge is 28 px high
        // and 12 px wider than the word, with 4 px corners.
        val bitmap = Bitmap.createBitmap((paint.measureText(tag) + 6 * density).toInt(), (14 * density).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        paint.color = ColorHelper.getColor(context, R.color.main_color)
        canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), 2 * density, 2 * density, paint)
        paint.color = Color.WHITE
        // Subtracting half of ascent plus descent from the middle places the baseline so the text
        // sits vertically centred.
        canvas.drawText(tag, 3 * density, bitmap.height / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        val span = SpannableString("$tag $text")
        span.setSpan(ImageSpan(context, bitmap), 0, tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
