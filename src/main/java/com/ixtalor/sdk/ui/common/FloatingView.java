/*
 * A TextView whose background is an oval GradientDrawable, sized to the same width and height in
 * pixels, with its label centred.
 */
package com.ixtalor.sdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** The floating ball: an orange circle with a white word. */
public class FloatingView extends TextView {

    public FloatingView(Context context) {
        super(context);
        // Converts 48 dp to pixels. At a density of 2.0 this gives 96, so the circle is 96 px wide
        // and 96 px high.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(230, 110, 20));
        setBackground(circle);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("菜单");
    }
}
