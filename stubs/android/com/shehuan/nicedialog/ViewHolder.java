/*
 * Stand-in for NiceDialog's ViewHolder (com.shehuan.nicedialog): only the members this app calls
 * (getView, setText, setOnClickListener), written from the app's call sites. It wraps the
 * dialog's inflated content view.
 */
package com.shehuan.nicedialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View view) {
        this.convertView = view;
    }

    /** Wraps the dialog's content view. */
    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    /** The view with this id inside the dialog (cached after the first look-up), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    /** Sets the text of the TextView with this id. */
    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    /** Sets the click listener of the view with this id. */
    public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
        View view = getView(viewId);
        view.setOnClickListener(clickListener);
    }
}
