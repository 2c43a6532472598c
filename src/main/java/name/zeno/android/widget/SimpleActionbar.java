/*
 * Builds a title bar from three child views in a FrameLayout: a back button at the start, the
 * title centred and the action at the end, all sized around a 48 dp bar. The constructor reads the
 * attributes once, builds the children from them and applies one colour to icons and texts. Click
 * handlers are fields read at click time, so setters work any time after construction. Without a
 * back handler, the back button finishes the Activity found by unwrapping the view's context.
 */
package name.zeno.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import name.zeno.android.listener.Action0;
import name.zeno.android.util.R;
import name.zeno.android.util.ZDimen;

/**
 * A title bar: a back ("pre") button on the left, the title in the middle and an action (text or
 * icon) on the right. Its children are built in code. XML attributes (framework ones):
 * {@code android:title}; {@code android:text} and {@code android:icon} for the action, which is
 * shown when either is given; {@code android:textColor} for title, action and icons;
 * {@code android:navigationIcon} for the back button ({@code @null} hides it).
 */
public class SimpleActionbar extends FrameLayout {
    /** Sorted ascending, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {
            android.R.attr.icon, android.R.attr.textColor, android.R.attr.text, android.R.attr.title,
            android.R.attr.navigationIcon};

    private final ImageView preIv;
    private final TextView titleTv;
    private final TextView actionTv;
    private Action0 onClickPre;
    private Action0 onClickAction;

    public SimpleActionbar(Context context) {
        this(context, null);
    }

    public SimpleActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar size is reused as the back button's square size and as the action's minimum
        // width.
        int bar = ZDimen.dp2px(48);
        setMinimumHeight(bar);

        // The indices read below follow the order of ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        Drawable actionIcon = a.getDrawable(0);
        // Without textColor, the colour is black at 87% opacity (0xDE of 0xFF).
        int color = a.getColor(1, 0xDE000000);
        CharSequence actionText = a.getText(2);
        CharSequence title = a.getText(3);
        // As in FormCell, @null reads as no drawable, so the attribute set itself is checked. If
        // navigationIcon is absent, the default arrow is used; if it is set to @null, the result
        // is null and the button is hidden below.
        Drawable pre = FormCell.hasAndroidAttr(attrs, "navigationIcon") ? a.getDrawable(4)
                : AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        // Every read happens before recycle; the TypedArray must not be used after it.
        a.recycle();

        preIv = new ImageView(context);
        preIv.setScaleType(ImageView.ScaleType.CENTER);
        preIv.setImageDrawable(pre);
        // The filter tints any drawable the button shows later, including the one setPreEnable may
        // load.
        preIv.setColorFilter(color);
        preIv.setVisibility(pre == null ? GONE : VISIBLE);
        preIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is read at click time, so setOnClickPre may replace it later.
                if (onClickPre != null) {
                    onClickPre.call();
                } else {
                    // If the context chain holds no Activity, the click does nothing.
                    Activity activity = activity();
                    if (activity != null) activity.finish();
                }
            }
        });
        addView(preIv, new LayoutParams(bar, bar, Gravity.START | Gravity.CENTER_VERTICAL));

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTextColor(color);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setText(title);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The 72 dp side margins keep the centred title clear of the 48 dp back button; longer
        // titles are ellipsised.
        titleLp.leftMargin = titleLp.rightMargin = ZDimen.dp2px(72);
        addView(titleTv, titleLp);

        actionTv = new TextView(context);
        actionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        actionTv.setTextColor(color);
        actionTv.setGravity(Gravity.CENTER);
        actionTv.setMinWidth(bar);
        actionTv.setPadding(ZDimen.dp2px(12), 0, ZDimen.dp2px(12), 0);
        actionTv.setText(actionText);
        if (actionIcon != null) {
            // mutate keeps the colour filter off other users of the same drawable, and the
            // intrinsic-bounds setter gives the icon its bounds.
            actionIcon.mutate().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
            actionTv.setCompoundDrawablesWithIntrinsicBounds(actionIcon, null, null, null);
        }
        // The action is shown only when it has an icon or non-empty text.
        actionTv.setVisibility(actionIcon != null || !TextUtils.isEmpty(actionText) ? VISIBLE : GONE);
        actionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickAction != null) onClickAction.call();
            }
        });
        // MATCH_PARENT height makes the action clickable over the bar's full height.
        addView(actionTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public CharSequence getTitleText() {
        return titleTv.getText();
    }

    public void setTitleText(CharSequence title) {
        titleTv.setText(title);
    }

    public void setOnClickAction(Action0 action) {
        this.onClickAction = action;
    }

    /** Shows (and enables) or hides the action. */
    public void setActionEnable(boolean enable) {
        actionTv.setEnabled(enable);
        // Enabling shows the action even when it has neither text nor icon.
        actionTv.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setActionText(CharSequence text) {
        actionTv.setText(text);
    }

    /** Replaces the default back behaviour, which finishes the host activity. */
    public void setOnClickPre(Action0 action) {
        this.onClickPre = action;
    }

    /** Shows or hides the back button. */
    public void setPreEnable(boolean enable) {
        // A back button hidden by @null has no drawable, so enabling it loads the default arrow,
        // which still takes the constructor's colour filter.
        if (enable && preIv.getDrawable() == null) {
            preIv.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material));
        }
        preIv.setVisibility(enable ? VISIBLE : GONE);
    }

    private Activity activity() {
        Context c = getContext();
        // Walks the ContextWrapper chain because the view's context may wrap the Activity. The
        // walk stops at the first context that is not a wrapper, and null is returned then.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
