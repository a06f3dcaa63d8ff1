package com.bralevo.fragment;

import com.base.BaseFragments;

/**
 * Base of the Java fragments of this package; see {@link BaseFragments}.
 */
public abstract class BaseFragment extends BaseFragments {
}
