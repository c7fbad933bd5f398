/*
 * Holds the ratios of the actual screen to the 1920x1080 design; both stay 1 until init runs.
 */
package com.dalsaria.msg.push.helper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen scale against the 1920x1080 design
 *
 */
public class Axis {

    private static final int DESIGN_WIDTH = 1920;
    private static final int DESIGN_HEIGHT = 1080;

    private static float scaleX = 1f, scaleY = 1f;

    /**
     * On a 1280x720 screen both factors become 0.667, so scaleY(30) rounds 20.0 to 20.
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        scaleX = (float) dm.widthPixels / DESIGN_WIDTH;
        scaleY = (float) dm.heightPixels / DESIGN_HEIGHT;
    }

    public static int scaleX(int x) {
        return Math.round(x * scaleX);
    }

    public static int scaleY(int y) {
        return Math.round(y * scaleY);
    }
}
