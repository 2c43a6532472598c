package name.zeno.android.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Unit conversion with the display's metrics; needs no Context.
 */
public class ZDimen {
    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    /** The display size in pixels: x is the width, y the height. */
    public static Point getWindowPixelsSize() {
        DisplayMetrics m = metrics();
        return new Point(m.widthPixels, m.heightPixels);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
