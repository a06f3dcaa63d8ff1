/*
 * Inflates the layout id from getLayout using the attached activity as context, then runs fixed
 * setup hooks. onViewCreated calls transmitData and transmitDatas with null, then initView,
 * setListener and initData in that order, so views can be looked up before data loads. findView
 * searches inside the inflated root.
 */
package com.base.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

  var mContext: Context? = null
  private var mView: View? = null

  /**
   * Throws if called before onAttach has set mContext.
   */
  fun mContext(): Context = mContext!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val layout = getLayout()
    // A layout id of 0 skips inflation and falls back to the superclass view, and findView(id)
    // then returns null.
    if (layout != 0) {
      mView = LayoutInflater.from(mContext)
        .inflate(layout, container, false)
    }
    return mView ?: super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    transmitData(null)
    transmitDatas(null)
    initView()
    setListener()
    initData()
  }

  override fun onAttach(activity: Activity) {
    super.onAttach(activity)
    mContext = getActivity()
  }

  /**
   * 根据id获取view
   */
  @Suppress("UNCHECKED_CAST")
  protected fun <V> findView(id: Int): V? {
    mView?.let {
      return it.findViewById<View>(id) as V?
    }
    return null
  }

  /**
   * 根据id获取view
   */
  @Suppress("UNCHECKED_CAST")
  protected fun <V> findView(headView: View?, id: Int): V? {
    return headView?.findViewById<View>(id) as V?
  }

  /**
   * 传递数据
   */
  open fun transmitDatas(extras: Any?) {}

  /**
   * 传递数据
   */
  open fun transmitData(extras: Map<*, *>?) {}

  /**
   * 刷新数据
   */
  open fun refreshData() {}

  /**
   * 设置layout,返回一个R.layout
   */
  abstract fun getLayout(): Int

  /**
   * initview,在{@link #onViewCreated(View, Bundle)}方法中被调用
   */
  abstract fun initView()

  /**
   * 设置点击动作执行区域
   */
  open fun setListener() {}

  /**
   * 数据初始化
   */
  abstract fun initData()
}
