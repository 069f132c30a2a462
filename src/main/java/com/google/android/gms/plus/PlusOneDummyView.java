/*
 * Builds a placeholder view: a frame holding one disabled, centered button. The button's
 * background comes from cU, and its size comes from ae, both chosen by the same size constant
 * passed to the constructor.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.FrameLayout;

public class PlusOneDummyView extends FrameLayout
{
    public static final String TAG = "PlusOneDummyView";

    public PlusOneDummyView(Context paramContext, int paramInt)
    {
        super(paramContext);
        Button button = new Button(paramContext);
        // Disabled, so the button does not respond to presses.
        button.setEnabled(false);
        button.setBackgroundDrawable(cU().a(paramInt));
        Point point = ae(paramInt);
        // Gravity 17 is Gravity.CENTER, so the button sits centered in the frame.
        addView(button, new FrameLayout.LayoutParams(point.x, point.y, 17));
    }

    // Button size in pixels for the given size constant, converted from dp.
    private Point ae(int paramInt)
    {
        // Defaults are 24 by 20 dp. Case 0 keeps the width, and cases 1 and 2 keep the height.
        int i = 24;
        int j = 20;
        Point point = new Point();

        switch (paramInt)
        {
            case 0:
        	j=14;
        	break;
            case 1:
        	i=32;
        	break;
            case 2:
        	i=50;
        	break;
            // Any other value, including negative ones, gives 38 by 24 dp.
            default:
        	i=38;
        	j=24;
        	break;
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Unit 1 is COMPLEX_UNIT_DIP, so dp values are scaled by the screen density.
        float temp = TypedValue.applyDimension(1, i, displayMetrics);
        float tempj = TypedValue.applyDimension(1, j, displayMetrics);
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 38 dp at density
        // 1.5 is 57.0, which gives 57.
        point.x = (int) (temp + 0.5);
        point.y = (int) (tempj+ 0.5);
        return point;
    }

    // Tries each background source in turn and falls back to the last one.
    private d cU()
    {
        d buttonBackgroundProvider = new b(getContext());
        if (!buttonBackgroundProvider.a())
        {
            buttonBackgroundProvider = new c(getContext());
        }
        if (!buttonBackgroundProvider.a())
        {
            buttonBackgroundProvider = new a(getContext());
        }
        return buttonBackgroundProvider;
    }
}
