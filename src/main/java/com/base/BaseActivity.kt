package com.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Base of the Kotlin screens: sets the layout, then calls initView, setListener and initData.
 */
abstract class BaseActivity : AppCompatActivity() {

  val mBaseActivity: BaseActivity
    get() = this

  fun mBaseActivity(): BaseActivity = this

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(getLayoutResource())
    initView()
    setListener()
    initData()
  }

  @Suppress("UNCHECKED_CAST")
  fun <V> findView(parent: View?, id: Int): V? = parent?.findViewById<View>(id) as V?

  /** Shows fragment in the container. */
  fun loadRootFragment(containerId: Int, fragment: Fragment) {
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
  }

  /** Puts the image resId as the background of the title area view. */
  fun setTitleLayoutImage(view: View?, context: Context, resId: Int) {
    view?.background = context.getDrawable(resId)
  }

  abstract fun getLayoutResource(): Int

  abstract fun initView()

  abstract fun setListener()

  abstract fun initData()
}
