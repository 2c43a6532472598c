package name.zeno.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * An icon meant to float over other apps.
 */
public class FloatingView extends AppCompatImageView {
    /** Distance to keep from the screen edge, in px. */
    public int mMargin;

    public FloatingView(Context context) {
        super(context);
    }
}
