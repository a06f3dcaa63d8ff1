/*
 * Set the visibility of any number of views, skipping nulls; GONE frees their layout space,
 * INVISIBLE keeps it.
 */
package com.ext

import android.view.View

fun showViews(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

fun goneViews(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

fun inVisibleViews(vararg views: View?) = views.forEach { it?.visibility = View.INVISIBLE }

fun View?.showViews() = showViews(this)

fun View?.goneViews() = goneViews(this)

fun View?.inVisibleViews() = inVisibleViews(this)
