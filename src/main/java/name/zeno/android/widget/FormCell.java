package name.zeno.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import name.zeno.android.util.R;
import name.zeno.android.util.ZDimen;

/**
 * A form row: a label on the left, the content text on the right and a trailing "next" arrow.
 * Its children are built in code. XML attributes (framework ones): {@code android:label} for the
 * label, {@code android:text} and {@code android:hint} for the content, {@code android:drawableEnd}
 * for the arrow ({@code @null} shows none).
 */
public class FormCell extends LinearLayout {
    /** Sorted ascending, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {
            android.R.attr.label, android.R.attr.text, android.R.attr.hint, android.R.attr.drawableEnd};

    private final TextView labelTv;
    private final TextView contentTv;
    private final ImageView nextIv;

    public FormCell(Context context) {
        this(context, null);
    }

    public FormCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ZDimen.dp2px(48));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(ZDimen.dp2px(16), getPaddingTop(), ZDimen.dp2px(16), getPaddingBottom());
        }

        labelTv = new TextView(context);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelTv.setTextColor(0xDE000000);
        labelTv.setSingleLine();
        addView(labelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentTv = new TextView(context);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentTv.setTextColor(0x8A000000);
        contentTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        contentTv.setEllipsize(TextUtils.TruncateAt.END);
        contentTv.setMaxLines(2);
        LayoutParams contentLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentLp.leftMargin = ZDimen.dp2px(16);
        addView(contentTv, contentLp);

        nextIv = new ImageView(context);
        nextIv.setColorFilter(0x61000000);
        addView(nextIv, new LayoutParams(ZDimen.dp2px(24), ZDimen.dp2px(24)));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        labelTv.setText(a.getText(0));
        contentTv.setText(a.getText(1));
        contentTv.setHint(a.getText(2));
        // "@null" reads as no value, so presence is checked on the attribute set itself
        Drawable next = hasAndroidAttr(attrs, "drawableEnd") ? a.getDrawable(3)
                : AppCompatResources.getDrawable(context, R.drawable.abc_ic_arrow_drop_right_black_24dp);
        a.recycle();
        nextIv.setImageDrawable(next);
        nextIv.setVisibility(next == null ? GONE : VISIBLE);
    }

    static boolean hasAndroidAttr(AttributeSet attrs, String name) {
        return attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }

    /** The content text, never null. */
    public String getText() {
        return contentTv.getText().toString();
    }

    /** Sets the content text; null clears it. */
    public void setText(String text) {
        contentTv.setText(text);
    }

    /** The content text, never null. */
    public String getValue() {
        return getText();
    }

    public TextView getContentTv() {
        return contentTv;
    }

    public TextView getLabelTv() {
        return labelTv;
    }

    public CharSequence getTextLabel() {
        return labelTv.getText();
    }

    public void setTextLabel(CharSequence label) {
        labelTv.setText(label);
    }

    public void setTextSizeLabel(float sp) {
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Shows or hides the trailing arrow. */
    public void setNextEnable(boolean enable) {
        nextIv.setVisibility(enable && nextIv.getDrawable() != null ? VISIBLE : GONE);
    }
}
