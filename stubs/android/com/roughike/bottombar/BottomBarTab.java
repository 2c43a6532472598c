/*
 * Replacement of roughike BottomBar's BottomBarTab for this project, written from the app's
 * callers (the library is not served by any registry): one tab of a BottomBar, an icon over a
 * title, with a count badge in its upper half. Selected tabs take the active colour.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab view built entirely in code: an icon-over-title column centred in a frame, plus a red
 * rounded badge pinned to the top that starts hidden. setSelected recolours the title and tints
 * the icon with SRC_IN, so the icon shows only the active or inactive colour; the constructor
 * calls setSelected(false), so every tab starts inactive.
 */
public class BottomBarTab extends FrameLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private final int activeColor;
    private final int inactiveColor;

    BottomBarTab(Context context, int id, Drawable icon, CharSequence title, int activeColor, int inactiveColor) {
        super(context);
        setId(id);
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(6);
        column.setPadding(0, pad, 0, pad);

        iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        column.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));

        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setSingleLine();
        column.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth(dp(16));
        badgeView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(0xFFE53935);
        badgeBackground.setCornerRadius(dp(8));
        badgeView.setBackground(badgeBackground);
        badgeView.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(20);
        badgeParams.topMargin = dp(2);
        addView(badgeView, badgeParams);

        setClickable(true);
        setSelected(false);
    }

    /** Shows count on the badge; 0 or less hides it. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = selected ? activeColor : inactiveColor;
        titleView.setTextColor(color);
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
