/*
 * Hosts a single-field editor: it takes a TextData from data(), sets up the field by its type, and
 * returns the edited data with RESULT_OK once the data passes validation. Types 1 and 2 get a
 * numeric keyboard, type 2 must also be a valid phone number, and type 3 becomes a taller
 * multi-line box. A non-empty remark is compiled as a regex that the whole text must match. Each
 * keystroke writes into textData, so submit always checks the current text.
 */
package com.selvozo.market.presenter.base

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.InputType
import android.view.Gravity
import butterknife.ButterKnife
import com.selvozo.market.R
import com.selvozo.market.kotlin.onTextChanged
import kotlinx.android.synthetic.main.activity_input.*
import name.zeno.android.core.data
import name.zeno.android.presenter.Extra
import name.zeno.android.util.ZDimen
import name.zeno.android.util.ZRex
import name.zeno.android.util.ZString
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.regex.Pattern

class InputActivity : BaseActivity() {
    private var regexPattern: Pattern? = null
    private val textData: TextData by lazy { data<TextData>() }

    private fun submit() {
        // The phone check runs before the regex, so a type 2 field that also has a remark reports
        // the phone message first.
        if (textData.type == 2 && !ZRex.validPhone(textData.text)) {
            showSnackbar("手机号码格式不正确")
        } else if (regexPattern != null && !regexPattern!!.matcher(textData.text).matches()
        ) {
            showSnackbar(textData.regexHint)
        } else {
            setResult(Activity.RESULT_OK, Extra.setData(textData))
            finish()
        }
    }

    private fun showSnackbar(message: String) {
        Snackbar.make(layout_content, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input)
        ButterKnife.bind(this)
        // The text starts as the prefilled detail and then changes through the listener attached
        // at the end of onCreate.
        textData.text = textData.detail ?: ""
        if (ZString.notEmpty(textData.remark)) {
            // Compiled once per screen; matches() requires the entire text, not just part of it,
            // to fit the pattern.
            regexPattern = Pattern.compile(textData.remark)
        }

        actionbar.setTitleText(textData.title)
        when (textData.type) {
            1, 2 -> {
                et_content.inputType = InputType.TYPE_CLASS_NUMBER
            }
            3 -> {
                et_content.setSingleLine(false)
                et_content.setHeight(ZDimen.dp2px(120f))
                et_content.gravity = Gravity.NO_GRAVITY
            }
        }
        et_content.hint = textData.subtitle
        et_content.setText(textData.detail)
        // Moves the cursor after the prefilled text.
        et_content.setSelection(et_content.text.length)
        // 输入法的完成动作直接提交
        et_content.setOnEditorActionListener { _, _, _ ->
            submit()
            true
        }
        et_content.onTextChanged { textData.text = it }
        btn_submit.onClick { submit() }
    }
}
