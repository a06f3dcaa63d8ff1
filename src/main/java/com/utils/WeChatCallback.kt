package com.utils

/**
 * Result of a WeChat pay request: WeChat's error code and a message.
 */
fun interface WeChatCallback {
    fun callBack(code: Int, msg: String)
}
