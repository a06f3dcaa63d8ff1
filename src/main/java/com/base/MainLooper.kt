package com.base

import android.os.Handler
import android.os.Looper

/**
 * Runs code on the main thread.
 */
object MainLooper {
  private val handler by lazy { Handler(Looper.getMainLooper()) }

  /** Runs r at once on the main thread, otherwise posts it there. */
  @JvmStatic
  fun runOnUiThread(r: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) r.run() else handler.post(r)
  }
}
