package com.bralevo.activity

/** 商家列表: shows the list type it is opened with (KEY_TYPE "0" nearby, "1" from an account module). */
class BusinessListActivity : PlainActivity("商家列表", KEY_TYPE to "类型") {
    companion object {
        const val KEY_TYPE = "type"
    }
}
