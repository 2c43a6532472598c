/*
 * Subclasses AppCompatTextView without overriding anything; its three constructors, for code, for
 * XML inflation with attributes and with a default style attribute, each forward to the matching
 * super constructor.
 */
package name.zeno.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The library's text view; it behaves as {@link AppCompatTextView}.
 */
public class ZTextView extends AppCompatTextView {
    public ZTextView(Context context) {
        super(context);
    }

    public ZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
