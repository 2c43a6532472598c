/*
 * Shows a text's words as tappable chips under a row of buttons, and runs copy or a registered
 * BigBang action on the chosen words. The constructor builds the button row from BigBang.actions()
 * once, so actions registered afterwards do not appear in an existing layout. setTextItems
 * replaces the chips. Each chip toggles its own selected state, which drives its colours through
 * state lists and is read back by getSelectedText when a button is tapped. The inner WordFlow
 * wraps the chips into rows, using the same placement rule when measuring and when laying out.
 */
package name.zeno.android.presenter.bigbang.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import name.zeno.android.system.ZClipboard;

/**
 * The words of a text as chips that can be picked by tapping, under a row of buttons: copy, and one
 * per registered BigBang action. The buttons act on the picked words joined in order, or on all
 * words when none is picked.
 */
public class BigBangLayout extends LinearLayout {
    /**
     * Holds only the chips, and every child is a TextView, which the cast in getSelectedText
     * relies on.
     */
    private final WordFlow words;

    public BigBangLayout(Context context) {
        this(context, null);
    }

    public BigBangLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigBangLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        // The button lambdas call getSelectedText at tap time, so they act on the current
        // selection, not on the one at construction.
        addButton(buttons, "复制", () -> {
            ZClipboard.setText(getContext(), getSelectedText());
            Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
        });
        // actions() returns a copy of the registry, so this loop iterates a snapshot taken under
        // the registry's lock.
        for (BigBang.Action action : BigBang.actions()) {
            addButton(buttons, action.title(), () -> action.start(getContext(), getSelectedText()));
        }
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        words = new WordFlow(context);
        addView(words, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addButton(LinearLayout row, String text, Runnable onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> onClick.run());
        row.addView(button);
    }

    public void setTextItems(List<String> items) {
        // Old chips are removed first, so repeated calls replace the words rather than append to
        // them; a null list leaves the flow empty.
        words.removeAllViews();
        if (items == null) return;
        // At density 2.0, dp(6) is 12 px, so a chip gets 24 px of horizontal and 12 px of vertical
        // padding.
        int pad = dp(6);
        for (String item : items) {
            TextView chip = new TextView(getContext());
            chip.setText(item);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            // The selected state is listed before the empty set because the empty set matches any
            // state; in the other order, selected chips would never turn white.
            chip.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.WHITE, 0xFF333333}));
            // Same ordering rule as the text colours: the selected background must be added before
            // the catch-all empty state.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, chipShape(0xFFC62735));
            background.addState(new int[]{}, chipShape(0xFFEEEEEE));
            chip.setBackground(background);
            // Tapping is the only thing in this class that changes a chip's selection.
            chip.setOnClickListener(v -> v.setSelected(!v.isSelected()));
            words.addView(chip);
        }
    }

    /** The picked words joined in order; all words when none is picked. */
    public String getSelectedText() {
        // Words are joined with no separator. With chips "今天", "天气" and "好" and only "天气" picked,
        // the result is "天气"; with none picked, it is "今天天气好".
        StringBuilder selected = new StringBuilder();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < words.getChildCount(); i++) {
            TextView chip = (TextView) words.getChildAt(i);
            all.append(chip.getText());
            if (chip.isSelected()) selected.append(chip.getText());
        }
        return selected.length() > 0 ? selected.toString() : all.toString();
    }

    private GradientDrawable chipShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(4));
        return shape;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6 dp at density 1.33 is 7.98, plus 0.5 gives 8.48, which
        // truncates to 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Lays its children out in rows, wrapping when a row is full. */
    private static class WordFlow extends ViewGroup {
        private final int gap;

        WordFlow(Context context) {
            super(context);
            // Truncates without the +0.5 rounding that dp() applies, so the gap can be a pixel
            // smaller than dp(6).
            gap = (int) (6 * context.getResources().getDisplayMetrics().density);
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                android.view.View child = getChildAt(i);
                // Each chip may be at most the full width and any height, so a chip longer than a
                // row is capped at the row's width.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
                // A chip wraps only when it is not first in its row and its right edge would pass
                // the right padding, so an over-wide chip never leaves an empty row before it. For
                // example, with width 300, no padding, gap 12 and chips of 150 and 140: the first
                // ends with x at 162, and 162 + 140 = 302 > 300, so the second wraps.
                if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                    x = getPaddingLeft();
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                // The gap is added after every chip, but the check above tests only the chip's own
                // right edge, so a trailing gap never forces a wrap.
                x += child.getMeasuredWidth() + gap;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // The width is always the spec size. The height is the bottom of the last row plus the
            // bottom padding, which is just the vertical padding when there are no chips.
            setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
        }

        @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // This repeats onMeasure's row rule using the measured sizes. The two must stay
            // identical, or the chips would be placed outside the height that was measured.
            int width = r - l;
            int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                android.view.View child = getChildAt(i);
                if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                    x = getPaddingLeft();
                    y += rowHeight + gap;
                    rowHeight = 0;
                }
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth() + gap;
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
    }
}
