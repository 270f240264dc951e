/*
 * Stand-in for NiceDialog's BaseNiceDialog (com.shehuan.nicedialog), built on androidx
 * DialogFragment: only the members this app calls, written from the app's call sites
 * (BingoActivity.kt, dialog/DrawListDialog.kt, dialog/PrinterDialog.kt).
 *
 * The content is the layout given to NiceDialog.setLayoutId; the window gets, in onStart:
 * dim amount, gravity, width and height in dp as the callers pass them (width 0 = screen width
 * less the margin, in dp, on each side; height 0 = wrap content; both at most the screen), and
 * setOutCancel(false) makes it neither cancel on a touch outside nor on Back. No resources are
 * used: no title, transparent window background (a content view without a background of its own
 * gets plain white so that it can be read).
 */
package com.shehuan.nicedialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseNiceDialog extends DialogFragment {

    private static final String KEY_LAYOUT_ID = "nice_layout_id";
    private static final String KEY_DIM = "nice_dim_amount";
    private static final String KEY_GRAVITY = "nice_gravity";
    private static final String KEY_MARGIN = "nice_margin";
    private static final String KEY_WIDTH = "nice_width";
    private static final String KEY_HEIGHT = "nice_height";
    private static final String KEY_OUT_CANCEL = "nice_out_cancel";

    /** Content layout, set by NiceDialog.setLayoutId. */
    protected int layoutId;
    private float dimAmount = 0.5f;
    private int gravity = Gravity.CENTER;
    private int marginDp;
    private int widthDp;
    private int heightDp;
    private boolean outCancel = true;

    /** Fills the inflated content; NiceDialog hands it to its ViewConvertListener. */
    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID, layoutId);
            dimAmount = savedInstanceState.getFloat(KEY_DIM, dimAmount);
            gravity = savedInstanceState.getInt(KEY_GRAVITY, gravity);
            marginDp = savedInstanceState.getInt(KEY_MARGIN, marginDp);
            widthDp = savedInstanceState.getInt(KEY_WIDTH, widthDp);
            heightDp = savedInstanceState.getInt(KEY_HEIGHT, heightDp);
            outCancel = savedInstanceState.getBoolean(KEY_OUT_CANCEL, outCancel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowParams();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
        outState.putFloat(KEY_DIM, dimAmount);
        outState.putInt(KEY_GRAVITY, gravity);
        outState.putInt(KEY_MARGIN, marginDp);
        outState.putInt(KEY_WIDTH, widthDp);
        outState.putInt(KEY_HEIGHT, heightDp);
        outState.putBoolean(KEY_OUT_CANCEL, outCancel);
    }

    private void applyWindowParams() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        setCancelable(outCancel);
        dialog.setCanceledOnTouchOutside(outCancel);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = requireContext().getResources().getDisplayMetrics();
        float density = metrics.density;
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = gravity;
        if (widthDp == 0) {
            params.width = Math.max(0, metrics.widthPixels - 2 * Math.round(marginDp * density));
        } else {
            params.width = Math.min(metrics.widthPixels, Math.round(widthDp * density));
        }
        if (heightDp == 0) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = Math.min(metrics.heightPixels, Math.round(heightDp * density));
        }
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    // ----- setters, chainable as the callers use them -----

    /** How dark the screen behind the dialog gets (0..1). */
    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** Where the window sits on the screen (android.view.Gravity). */
    public BaseNiceDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Margin on the left and on the right in dp, used when no width is set. */
    public BaseNiceDialog setMargin(int margin) {
        this.marginDp = margin;
        return this;
    }

    /** Window width in dp (0: screen width less the margins). */
    public BaseNiceDialog setWidth(int width) {
        this.widthDp = width;
        return this;
    }

    /** Window height in dp (0: wrap content). */
    public BaseNiceDialog setHeight(int height) {
        this.heightDp = height;
        return this;
    }

    /** Whether a touch outside the dialog, or Back, cancels it. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** Shows the dialog in this FragmentManager (also after its state was saved). */
    public BaseNiceDialog show(FragmentManager manager) {
        String tag = getClass().getName() + "@" + System.identityHashCode(this);
        if (manager.isStateSaved()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(manager, tag);
        }
        return this;
    }
}
