/*
 * Sets a TextView's size in pixels, scaled from 1080-high design pixels by Axis's vertical factor.
 */
package com.dalsaria.msg.push.helper;

import android.util.TypedValue;
import android.widget.TextView;

public class Adaption {

    // size in design pixels
    public static void adaptionTextSize(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Axis.scaleY(size));
    }
}
