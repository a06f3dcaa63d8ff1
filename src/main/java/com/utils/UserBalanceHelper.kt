/*
 * Shows the balance dialog by handing the context to ShopActivity.showBalance.
 */
package com.utils

import android.content.Context
import com.bralevo.activity.ShopActivity

object UserBalanceHelper {

    fun balanceDialog(context: Context) = ShopActivity.showBalance(context)
}
