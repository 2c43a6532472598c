/*
 * Resizes or tints the drawables shown beside a TextView's text, then writes all four sides back
 * with setCompoundDrawables. That call uses each drawable's current bounds, so both methods leave
 * every drawable with explicit bounds.
 */
package name.zeno.android.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.TextView;

/**
 * Helpers for a TextView's compound drawables.
 */
public class ZDrawable {
    /** Gives every compound drawable the size wDp × hDp. */
    public static void resizeComponentDrawable(TextView view, int wDp, int hDp) {
        Drawable[] ds = view.getCompoundDrawables();
        int w = ZDimen.dp2px(wDp);
        int h = ZDimen.dp2px(hDp);
        for (Drawable d : ds) {
            // Null sides are skipped here but still passed back unchanged below.
            if (d != null) d.setBounds(0, 0, w, h);
        }
        view.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    /** Tints every compound drawable with the colour. */
    public static void tintComponentDrawable(TextView view, @ColorInt int color) {
        Drawable[] ds = view.getCompoundDrawables();
        for (int i = 0; i < ds.length; i++) {
            if (ds[i] == null) continue;
            // The bounds are saved first because the wrapped drawable need not keep them, and the
            // drawable is drawn with whatever bounds it has.
            android.graphics.Rect bounds = ds[i].getBounds();
            // mutate() keeps the tint from reaching other views that share this drawable's state.
            ds[i] = DrawableCompat.wrap(ds[i].mutate());
            DrawableCompat.setTint(ds[i], color);
            ds[i].setBounds(bounds);
        }
        view.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }
}
