package com.bralevo.activity

import android.content.Context
import android.content.Intent

/** The area setting (module "setwhere"): the shared title bar with its title and back. */
class SettingsTabActivity : PlainActivity("设置地区") {
    companion object {
        @JvmStatic
        fun showUpdateAreaCode(context: Context) {
            context.startActivity(Intent(context, SettingsTabActivity::class.java))
        }
    }
}
