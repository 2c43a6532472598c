/*
 * Lays out tag labels left to right and starts a new row whenever the next tag would pass the
 * available width, keeping a fixed gap between tags and between rows. onMeasure and onLayout apply
 * the same wrapping rule, so the size that is measured matches where the tags are placed. Which
 * tag is checked is held only in each child's selected state; check() makes one tag selected and
 * clears the others. A tap checks that tag before the listener receives its text. Saved state
 * keeps the texts and the index of the checked tag, and restore rebuilds the children and checks
 * that index again.
 */
package me.gujun.android.taggroup

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Parcelable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

/**
 * Shows tags as rounded labels that flow into as many rows as the width needs. Tapping a tag
 * checks it (at most one tag is checked) and then reports its text to the onTagClick listener.
 */
class TagGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Gaps are converted from dp to whole pixels once, when the view is built.
     */
    private val horizontalSpacing = dp(8f)
    private val verticalSpacing = dp(6f)
    /**
     * The theme's colorPrimary is used when it resolves to a plain colour; otherwise the fixed
     * fallback colour is used.
     */
    private val checkedColor = themeColor(android.R.attr.colorPrimary, 0xFFC62735.toInt())

    private var onTagClick: ((tag: String) -> Unit)? = null

    init {
        // Sample tags for the layout editor preview.
        runInEditMode {
            // runInEditMode is called here only, so this preview list is used only where that call
            // runs its block.
            setTags(listOf("Tag 1", "Tag 2", "Tag 3"))
        }
    }

    /**
     * The texts of the tags, in order. Setting it is the same as setTags.
     */
    var tags: List<String>
        get() = (0 until childCount).map { (getChildAt(it) as TagView).tagText }
        /**
         * A setter named setTags would clash on the JVM with the setTags function, which has the
         * same signature, so Java sees this setter as assignTags.
         */
        @JvmName("assignTags")
        set(value) = setTags(value)

    /**
     * Replaces the tags; none is checked afterwards.
     */
    fun setTags(tags: List<String>) {
        removeAllViews()
        // Each tag becomes a fresh TagView that starts unchecked.
        tags.forEach { addView(TagView(context, it)) }
    }

    /**
     * Index of the checked tag, or null when none is checked.
     */
    val checkedFirst: Int?
        get() = (0 until childCount).firstOrNull { (getChildAt(it) as TagView).isChecked }

    /**
     * Told the text of each tag tapped.
     */
    fun setOnTagClick(listener: (tag: String) -> Unit) {
        onTagClick = listener
    }

    /**
     * A position that matches no child, such as -1, leaves every tag unchecked.
     */
    private fun check(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TagView).isChecked = i == position
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With UNSPECIFIED width there is no limit, so every tag ends up on a single row.
        val maxRowWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        var width = 0
        var height = 0
        var rowWidth = 0
        var rowHeight = 0
        var rowCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            val h = child.measuredHeight
            // A tag is moved to a new row only when the row already has one; for example, with a
            // 100px limit, an 8px gap and 40px tags, the row grows 40 → 88, and the third tag
            // (136) starts a new row.
            if (rowCount > 0 && rowWidth + horizontalSpacing + w > maxRowWidth) {
                width = maxOf(width, rowWidth)
                height += rowHeight + verticalSpacing
                rowWidth = w
                rowHeight = h
                rowCount = 1
            } else {
                // The gap is added only between tags, never before the first one.
                rowWidth += if (rowCount > 0) horizontalSpacing + w else w
                rowHeight = maxOf(rowHeight, h)
                rowCount++
            }
        }
        width = maxOf(width, rowWidth)
        // The last row is added here because the loop adds a row's height only when it starts the
        // next row.
        height += rowHeight
        setMeasuredDimension(
                resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Measured from this view's own left edge; checking x + gap + w against it is the same
        // test as the onMeasure width check.
        val right = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var rowCount = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val w = child.measuredWidth
            val h = child.measuredHeight
            if (rowCount > 0 && x + horizontalSpacing + w > right) {
                x = paddingLeft
                y += rowHeight + verticalSpacing
                rowHeight = 0
                rowCount = 0
            }
            if (rowCount > 0) x += horizontalSpacing
            child.layout(x, y, x + w, y + h)
            x += w
            rowHeight = maxOf(rowHeight, h)
            rowCount++
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = SavedState(super.onSaveInstanceState())
        state.tags = tags.toTypedArray<String?>()
        // -1 means no tag is checked, which check() treats as clearing all of them.
        state.position = checkedFirst ?: -1
        // No tag is being typed in this group.
        state.text = null
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // A null text is replaced by String.EMPTY_STRING before the children are rebuilt.
        setTags(state.tags.map { it ?: String.EMPTY_STRING })
        check(state.position)
    }

    private fun themeColor(attr: Int, fallback: Int): Int {
        val value = TypedValue()
        // Resolving references lets a theme attribute that points to a colour resource still give
        // its value.
        return if (context.theme.resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            value.data
        } else fallback
    }

    /**
     * The result is rounded to the nearest pixel.
     */
    private fun dp(value: Float): Int =
            Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics))

    /**
     * One tag: grey outline when unchecked, filled with the theme's primary colour when checked.
     */
    private inner class TagView(context: Context, text: String) : AppCompatTextView(context) {

        val tagText: String
            get() = text?.toString() ?: String.EMPTY_STRING

        // Checked is the view's selected state, which the state_selected colour list and
        // background below respond to.
        var isChecked: Boolean
            get() = isSelected
            set(value) {
                isSelected = value
            }

        init {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            gravity = Gravity.CENTER
            setSingleLine()
            setPadding(dp(12f), dp(4f), dp(12f), dp(4f))
            setTextColor(ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                    intArrayOf(Color.WHITE, 0xFF616161.toInt())))
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), pill(checkedColor, checkedColor))
                addState(intArrayOf(), pill(Color.WHITE, 0xFFBDBDBD.toInt()))
            }
            // Checks this tag first, so checkedFirst already points to it when the listener runs.
            setOnClickListener {
                check(indexOfChild(this))
                onTagClick?.invoke(tagText)
            }
        }

        private fun pill(fill: Int, stroke: Int) = GradientDrawable().apply {
            setColor(fill)
            setStroke(dp(1f), stroke)
            // The large radius gives the tag fully rounded ends.
            cornerRadius = dp(100f).toFloat()
        }

        /**
         * Backspace of one character reaches the view as DEL key events when the tag is editable.
         */
        override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
            // When the superclass gives no connection, null is returned and nothing is wrapped.
            val target = super.onCreateInputConnection(outAttrs) ?: return null
            return ZanyInputConnection(target, true)
        }
    }
}
