/*
 * Holds the shown name of one tab; it stays empty until the caller sets titleName.
 */
package com.base.bean

class CommonTabLayoutTitleBean {
  var titleName: String = ""
}
