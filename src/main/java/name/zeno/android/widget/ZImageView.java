/*
 * Subclasses AppCompatImageView without overriding anything; its three constructors, for code, for
 * XML inflation with attributes and with a default style attribute, each forward to the matching
 * super constructor.
 */
package name.zeno.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The library's image view; it behaves as {@link AppCompatImageView}.
 */
public class ZImageView extends AppCompatImageView {
    public ZImageView(Context context) {
        super(context);
    }

    public ZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
