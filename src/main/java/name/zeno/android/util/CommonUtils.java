package name.zeno.android.util;

import android.graphics.Color;

public class CommonUtils {
    public static int color(int a, int r, int g, int b) {
        return Color.argb(a, r, g, b);
    }

    /**
     * Blends two colours channel by channel: fraction 0 gives fromColor, 1 gives toColor.
     */
    public static int blendColor(int fromColor, int toColor, float fraction) {
        return Color.argb(
                mix(Color.alpha(fromColor), Color.alpha(toColor), fraction),
                mix(Color.red(fromColor), Color.red(toColor), fraction),
                mix(Color.green(fromColor), Color.green(toColor), fraction),
                mix(Color.blue(fromColor), Color.blue(toColor), fraction));
    }

    private static int mix(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
