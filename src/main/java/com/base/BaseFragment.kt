package com.base

import androidx.fragment.app.FragmentActivity

/**
 * com.base.base.BaseFragment with the hosting activity at hand.
 */
abstract class BaseFragment : com.base.base.BaseFragment() {

  fun mBaseActivity(): FragmentActivity = requireActivity()
}
