/*
 * Serves one page of a paged module grid to an AdapterView. The page is a window of pageSize
 * entries of the shared moduleList, starting at pageIndex * pageSize. Each cell shows the module's
 * icon, loaded by Glide, and its name.
 */
package com.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bralevo.R
import com.bralevo.data.bean.Module
import com.bumptech.glide.Glide

/** Page pageIndex (pageSize modules a page) of the module grid: icon and name. getItemId is the index in moduleList. */
open class GridViewAdapter(
    private val context: Context,
    private val moduleList: List<Module>,
    pageIndex: Int,
    private val pageSize: Int
) : BaseAdapter() {

    /**
     * Offset in moduleList of this page's first cell: page 2 with pageSize 8 starts at 16.
     */
    private val start = pageIndex * pageSize

    /**
     * The last page holds only the remainder: 10 modules with pageSize 8 give page 1 a count of
     * min(8, 2) = 2.
     */
    override fun getCount() = minOf(pageSize, moduleList.size - start)

    override fun getItem(position: Int) = moduleList[start + position]

    override fun getItemId(position: Int) = (start + position).toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_btn, parent, false)
        view.findViewById<ImageView>(R.id.item_btn_image)?.let { Glide.with(context).load(getItem(position).ico).into(it) }
        view.findViewById<TextView>(R.id.item_btn_name)?.text = getItem(position).name
        return view
    }
}
