package com.hy.universal.app;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px and screen size.
 */
public class DisplayUtil {

    /**
     * Uses the system density, so it needs no Context.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
