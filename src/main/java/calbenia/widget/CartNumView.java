/*
 * A number stepper: a number in the middle with minus and plus buttons, inflated from a layout and
 * wired up through ButterKnife. Taps go through onClick to addNum or minusNum. These get the new
 * text from MathUtils and either set it directly or hand it to a scale animation, which sets it
 * when the animation starts. A text watcher on the number keeps each button enabled only while the
 * value is strictly inside minNum and maxNum. Listeners learn the new value through
 * notifyNumChanged, and learn of each add or minus through separate callbacks.
 */
package calbenia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvozo.market.R;

import name.zeno.android.listener.Action0;
import name.zeno.android.listener.Action1;
import name.zeno.android.widget.ZTextView;
import name.zeno.android.widget.ZTextWatcher;

import calbenia.MathUtils;

/** 购物车数量按钮
 */

public class CartNumView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.btn_min)
    ZTextView btnMin;
    @BindView(R.id.tv_num_edit)
    AppCompatTextView tvNum;
    @BindView(R.id.btn_add)
    ZTextView btnAdd;

    //动画长度
    private long animDuration = 200;
    //动画缩放倍率
    private float animateScale = 1.3f;
    /**
     * Whether taps in onClick animate the change; callers of addNum and minusNum pass their own
     * flag instead.
     */
    private boolean animate = true;
    //单次操作数值
    private int defaultStep = 5;
    //连续操作间隔 毫秒
    private long delay = 500;
    //最小数值
    private int minNum = 1;
    //最大数值
    private int maxNum = Integer.MAX_VALUE;
    /**
     * Receives getNum() after a change; with animation this fires only when the animation ends.
     */
    private Action1<Integer> onNumChangedListener;
    /**
     * Both step callbacks run right after each addNum or minusNum call, even before an animated
     * change has shown the new number.
     */
    private Action0 onMinusListener;
    private Action0 onAddListener;

    public CartNumView(Context context) {
        this(context, null);
    }

    public CartNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before ButterKnife.bind can find the three views,
     * and both later steps use the bound fields.
     */
    public CartNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_num_edittext_cus, this);
        ButterKnife.bind(this);
        initNumWatcher();
        bindClickListeners();
    }

    private void notifyNumChanged() {
        if (onNumChangedListener != null) {
            onNumChangedListener.call(getNum());
        }

    }

    /**
     * type selects what happens at the end: 0 (from addNum) only notifies, while 1 (from minusNum)
     * also runs onStepDone when the value is at most maxNum, then notifies. The text is set when
     * the animation starts, so the new number shows while it grows from 1x to animateScale (1.3x
     * by default) about its centre over animDuration ms.
     */
    private void animateNumChange(final String num, final int type) {
        ScaleAnimation scale = new ScaleAnimation(1f, animateScale, 1f, animateScale,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(animDuration);
        scale.setStartOffset(0);
        scale.setAnimationListener(new Animation.AnimationListener() {

                                           @Override
                                           public void onAnimationStart(Animation animation) {
                                               tvNum.setText(num);
                                           }

                                           @Override
                                           public void onAnimationRepeat(Animation animation) {
                                           }

                                           @Override
                                           public void onAnimationEnd(Animation animation) {

                                               switch (type) {
                                                   case 0:
                                                       notifyNumChanged();
                                                       break;
                                                   case 1:
                                                       if (getNum() <= maxNum) {
                                                           onStepDone();
                                                       }
                                                       notifyNumChanged();
                                                       break;
                                               }
                                           }
                                       }

        );

        tvNum.startAnimation(scale);

    }

    private void onStepDone() {
    }

    private void initNumWatcher() {

        // The initial text is set before the watcher exists, so the minus button is disabled by
        // hand to match a value sitting at minNum.
        tvNum.setText(String.valueOf(minNum));

        btnMin.setEnabled(false);

        tvNum.addTextChangedListener(new ZTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // Integer.parseInt throws on empty or non-numeric text, so anything written to
                // tvNum must be a plain integer. With minNum 1 and maxNum 10, text "10" enables
                // minus and disables plus; text "1" does the reverse.
                int cNum = Integer.parseInt(text);
                btnMin.setEnabled(cNum > minNum);
                btnAdd.setEnabled(cNum < maxNum);
            }
        });

    }

    private void bindClickListeners() {
        tvNum.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnMin.setOnClickListener(this);
    }

    public void addNum(int value, boolean hasAnim) {
        // The new text comes from MathUtils.INSTANCE.calculate on the current text and value. The
        // bounds are kept only by the watcher disabling the buttons.
        String result = MathUtils.INSTANCE.calculate(tvNum.getText().toString(), value + "", "");
        if (hasAnim) {
            animateNumChange(result, 0);
        } else {
            tvNum.setText(result);
            notifyNumChanged();
        }

        // With animation this runs before the number-changed listener, which waits for the
        // animation to end; without it, it runs after.
        if (onAddListener != null) {
            onAddListener.call();
        }

    }

    public void minusNum(int value, boolean hasAnim) {
        // Same calculate call as addNum; only the animation type (1) and the listener called
        // differ.
        String result = MathUtils.INSTANCE.calculate(tvNum.getText().toString(), value + "", "");
        if (hasAnim) {
            animateNumChange(result, 1);
        } else {
            tvNum.setText(result);
            notifyNumChanged();
        }

        if (onMinusListener != null) {
            onMinusListener.call();
        }
    }

    public int getNum() {
        // Parses the displayed text, so non-numeric text makes it throw just as the watcher does.
        return Integer.valueOf(tvNum.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // The number view also routes its clicks here but matches no branch, so tapping it does
        // nothing in this method; each button tap steps by 1.
        int id = v.getId();
        if (id == R.id.btn_add) {
            addNum(1, animate);
        } else if (id == R.id.btn_min) {
            minusNum(1, animate);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        tvNum.setEnabled(enabled);
        btnAdd.setEnabled(enabled);
        btnMin.setEnabled(enabled);
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getMinNum() {
        return minNum;
    }

    /**
     * Clamped so maxNum never falls below minNum: with minNum 1, setMaxNum(0) stores 1. Button
     * states are not refreshed until the text changes.
     */
    public void setMaxNum(int maxNum) {
        if (maxNum < minNum) {
            this.maxNum = minNum;
        } else {
            this.maxNum = maxNum;
        }
    }

    /**
     * Mirror of setMaxNum: a value above maxNum is stored as maxNum.
     */
    public void setMinNum(int minNum) {
        if (minNum > this.maxNum) {
            this.minNum = this.maxNum;
        } else {
            this.minNum = minNum;
        }
    }

    /**
     * Goes through the text watcher, so the buttons are refreshed, but no change listener is
     * notified.
     */
    public void setNum(int num) {
        tvNum.setText(String.valueOf(num));
    }

    public void setOnAdd(Action0 onAdd) {
        this.onAddListener = onAdd;
    }

    public void setOnMinus(Action0 onMinus) {
        this.onMinusListener = onMinus;
    }

    public void setOnNumChangedListener(Action1<Integer> onNumJustChanged) {
        this.onNumChangedListener = onNumJustChanged;
    }
}
