package com.hy.universal.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a dialog's content view and its window settings for CustomDialog. The content view is
 * inflated at once, so it can be filled and wired before and after create().
 */
public class BaseBuilder {
    private final Context context;
    private final View contentView;
    private int viewGravity;
    private int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int margin;
    private boolean canceledOnTouchOutside = true;

    public BaseBuilder(Context context, int layoutResId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public int getViewGravity() {
        return viewGravity;
    }

    /**
     * 2 pins the dialog to the bottom; any other value centres it.
     */
    public BaseBuilder setViewGravity(int viewGravity) {
        this.viewGravity = viewGravity;
        return this;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public int getMargin() {
        return margin;
    }

    public BaseBuilder setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public boolean getCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public BaseBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Replaces any earlier listener of that view.
     */
    public BaseBuilder addViewClickListener(int viewId, View.OnClickListener listener) {
        View view = contentView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public CustomDialog create() {
        return new CustomDialog(context, this);
    }
}
