package com.ext

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * type 0: a grid of spanCount columns (a list when 1) in the given orientation; type 1: a horizontal row.
 */
fun RecyclerView.initRecyclerView(
    context: Context?,
    type: Int = 0,
    orientation: Int = RecyclerView.VERTICAL,
    spanCount: Int = 1
): RecyclerView {
    layoutManager = if (type == 1) LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    else GridLayoutManager(context, spanCount, orientation, false)
    return this
}
