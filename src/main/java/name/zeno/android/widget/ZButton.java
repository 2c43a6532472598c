/*
 * Subclasses AppCompatButton without overriding anything; its three constructors, for code, for
 * XML inflation with attributes and with a default style attribute, each forward to the matching
 * super constructor.
 */
package name.zeno.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The library's button view; it behaves as {@link AppCompatButton}.
 */
public class ZButton extends AppCompatButton {
    public ZButton(Context context) {
        super(context);
    }

    public ZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
