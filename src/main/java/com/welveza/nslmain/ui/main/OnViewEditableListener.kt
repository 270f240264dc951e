/*
 * Callback that reports, as one boolean, whether a view is editable.
 */
package com.welveza.nslmain.ui.main

interface OnViewEditableListener {

    fun onViewEditable(editable: Boolean)
}
