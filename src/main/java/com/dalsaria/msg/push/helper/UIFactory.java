package com.dalsaria.msg.push.helper;

import android.widget.RelativeLayout;

public class UIFactory {

    /**
     * x, y: left/top margins; width, height: size (-1 MATCH_PARENT, -2 WRAP_CONTENT as they are);
     * scale: design pixels turned into screen pixels through Axis
     */
    public RelativeLayout.LayoutParams createRelativeLayoutParams(int x, int y, int width, int height, boolean scale) {
        if (scale) {
            x = Axis.scaleX(x);
            y = Axis.scaleY(y);
            if (width > 0) width = Axis.scaleX(width);
            if (height > 0) height = Axis.scaleY(height);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
