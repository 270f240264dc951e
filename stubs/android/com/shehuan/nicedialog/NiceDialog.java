/*
 * Stand-in for NiceDialog's NiceDialog (com.shehuan.nicedialog): the ready-to-use dialog whose
 * layout and view binding are given by the caller. Only the members this app calls (init,
 * setLayoutId, setConvertListener), written from the app's call sites.
 */
package com.shehuan.nicedialog;

public class NiceDialog extends BaseNiceDialog {

    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    /** The layout inflated as the dialog's content. */
    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /** Fills the dialog's views once they are inflated. */
    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
