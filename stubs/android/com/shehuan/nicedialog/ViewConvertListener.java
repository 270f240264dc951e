/*
 * Stand-in for NiceDialog's ViewConvertListener (com.shehuan.nicedialog): the callback in which
 * the caller fills the dialog's views. Only what this app uses (an abstract class with
 * convertView), written from the app's call sites.
 */
package com.shehuan.nicedialog;

public abstract class ViewConvertListener {

    /** Called once the dialog's layout is inflated: holder looks up its views. */
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
