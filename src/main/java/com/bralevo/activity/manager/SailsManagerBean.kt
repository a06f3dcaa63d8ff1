/*
 * Holds one grid entry: its icon drawable id, its title and the URL it opens.
 */
package com.bralevo.activity.manager

data class SailsManagerBean(var icon: Int, var title: String, var url: String)
