/*
 * Collects a service request for a designer (name, mobile, area, a renovation-progress choice and
 * remarks), checks the required fields, then passes the values to ServiceFormPresenter.submit. The
 * designer comes from the fragment's data() in onCreate and is stored on the presenter, whose
 * onViewCreated calls renderDesigner to fill the action bar title and photo. Pressing done on the
 * area field opens the progress picker, and picking an item moves focus to remarks.
 */
package com.selvozo.market.presenter.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.Designer
import com.selvozo.market.kotlin.loadImage
import kotlinx.android.synthetic.main.fragment_service_form.*
import name.zeno.android.core.data
import name.zeno.android.listener.Action0
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZEditor
import name.zeno.android.util.ZRex
import org.jetbrains.anko.sdk25.coroutines.onClick

class ServiceFormFragment : ZFragment(), ServiceFormView {

    private val presenter = ServiceFormPresenter(this)

    private fun validateAndSubmit() {
        var flag = true
        var msg = ""
        // Fields are checked in this order; etRemarks is not in the list, so remarks may stay
        // empty.
        val viewArr = arrayOf(etName, etMobile, etArea, tvProgress)
        // 依次校验必填项，遇到第一个不合格项即停止
        for (v in viewArr) {
            val txt = v.text?.toString() ?: ""
            when {
                // The mobile field is judged by ZRex.validPhone rather than by blankness, so an
                // empty number also fails here.
                v == etMobile -> {
                    if (!ZRex.validPhone(txt)) msg += "请填写正确的手机号"
                    if (!ZRex.validPhone(txt)) flag = false
                }
                txt.isBlank() -> {
                    // The prompt is built from the view's hint, and replace collapses the doubled
                    // verb when that hint itself begins with 选择.
                    msg += ("请填写" + v.hint).replace("填写选择", "选择")
                    flag = false
                }
            }
            // Stopping at the first failure keeps msg to a single prompt: a blank name plus a bad
            // mobile shows only the name prompt.
            if (!flag) break
        }
        // 提交
        if (flag) {
            // Remarks are passed as typed, possibly an empty string.
            presenter.submit(
                etName.text.toString(),
                etMobile.text.toString(),
                etArea.text.toString(),
                tvProgress.text.toString(),
                etRemarks.text.toString()
            )
        } else MaterialDialog.Builder(context!!).title("提示").content(msg).positiveText("好").show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the presenter reads designer, because reading the lateinit property
        // earlier throws UninitializedPropertyAccessException.
        presenter.designer = data()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keyboard's done action on the area field jumps straight to the progress picker.
        ZEditor.actionDone(etArea, Action0 { tvProgress.performClick() })
        tvProgress.onClick {
            MaterialDialog.Builder(context!!).title("选择装修进度").negativeText("取消").items(
                "未入场", "拆改", "水电", "泥工", "油漆", "竣工", "软装", "入住", "其他"
            ).itemsCallback(MaterialDialog.ListCallback { _, _, _, sequence ->
                tvProgress.text = sequence
                // After a stage is picked, focus moves on to the remarks field.
                etRemarks.requestFocus()
            }).show()
        }
        btnSubmit.onClick { validateAndSubmit() }
    }

    // -- v --

    override fun renderDesigner(designer: Designer) {
        actionbar.titleText = designer.name
        // The lambda sets the request to show img_holder on load error and to crop the image into
        // a circle.
        ivDesignerPhoto.loadImage(designer.photo) { error(R.drawable.img_holder).circleCrop() }
        btnSubmit.onClick { }
    }
}
