package com.bralevo.activity

import android.content.Context
import com.bralevo.data.bean.Module
import com.shop.adapter.GridViewAdapter

/** ShopActivity's module grid: all the modules on one page. */
class SimpleGridViewAdapter(context: Context, moduleList: List<Module>) :
    GridViewAdapter(context, moduleList, 0, moduleList.size)
