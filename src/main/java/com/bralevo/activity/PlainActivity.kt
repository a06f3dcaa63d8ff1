package com.bralevo.activity

import android.view.View
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.ext.showViews

/**
 * A screen the app names and nothing in it describes: the shared title bar with its title (the "title"
 * extra when given) and back, and what its caller passed, one "label：value" line per extra key.
 * Subclasses that show a list or an image use the hidden recyclerView and plainImage of the same layout.
 */
open class PlainActivity(private val screenTitle: String, private vararg val extraLabels: Pair<String, String>) :
    BaseActivity() {

    override fun getLayoutResource() = R.layout.activity_plain

    override fun initView() {
        findViewById<TextView>(R.id.centerText)?.text = intent.getStringExtra("title") ?: screenTitle
        showViews(findViewById(R.id.backLayout))
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout)?.setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.plainText)?.text =
            extraLabels.joinToString("\n") { (key, label) -> label + "：" + intent.getStringExtra(key).orEmpty() }
    }
}
