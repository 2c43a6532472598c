/*
 * Edits a single address, either an existing one passed in through the fragment arguments or a new
 * blank one, and saves it to storage or deletes it. onCreate reads the optional entity before
 * onCreateView calls initViews, which fills the form and then attaches text watchers that copy
 * every edit back into the entity. Region and contact pickers run in other activities, and their
 * results are written into the form fields. submit validates the entity's copied values, saves it,
 * returns it to the calling activity as the result and closes the screen.
 */
package com.selvozo.market.presenter.order.address

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.kotlin.onTextChanged
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.presenter.base.TextData
import com.selvozo.market.presenter.common.CityActivity
import com.selvozo.market.presenter.common.SelectContactActivity
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.ZEditor
import name.zeno.android.util.ZString
import name.zeno.android.widget.SimpleActionbar
import name.zeno.android.widget.ZImageView
import name.zeno.android.widget.ZTextWatcher
import org.jetbrains.anko.sdk25.coroutines.onClick

class AddressEditFragment : ZFragment() {
    /**
     * Stays null between onCreate and initViews when no address was passed; initViews then
     * replaces it with a blank AddressEntity, so the later handlers work on a non-null entity.
     */
    private var entity: AddressEntity? = null

    private lateinit var fragmentView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        entity = Extra.getData<AddressEntity>(arguments)
        // Passes the entity's own id, or 0 when that id is null, to assignBaseObjId.
        entity?.assignBaseObjId(entity?.id ?: 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_address_edit, container, false)

        initViews()

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The clicked icon decides whether the picked contact fills the mobile or the phone field
    private fun selectContact(view: View) {
        startActivityForResult<TextData?>(SelectContactActivity::class) { isOk, data ->
            if (isOk && data != null) {
                // The passed view is compared with the mobile icon, so any other view, in practice
                // the phone icon, fills the phone field.
                if (view == fragmentView.findViewById<ZImageView>(R.id.iv_select_mobile)) {
                    fragmentView.findViewById<TextInputLayout>(R.id.layout_mobile).editText?.setText(data.text)
                } else {
                    fragmentView.findViewById<TextInputLayout>(R.id.layout_phone).editText?.setText(data.text)
                }
            }
        }
    }

    private fun pickRegion() {
        startActivityForResult(CityActivity::class.java) { ok, data ->
            if (ok!!) {
                if (fragmentView.findViewById<TextInputLayout>(R.id.layout_region)?.editText != null) {
                    // Writes the "region" extra from the city picker's result into the region
                    // field instead of setting entity.region directly; the field's change listener
                    // then copies it into the entity.
                    fragmentView.findViewById<TextInputLayout>(R.id.layout_region)!!.editText!!.setText(data.getStringExtra("region"))
                }
            }
        }
    }

    /**
     * Checks the entity's fields rather than the views. All four checks always run, so every
     * invalid field shows its error at once instead of only the first.
     */
    private fun submit() {
        ZEditor.hideInputMethod(fragmentView.findViewById<AppCompatButton>(R.id.btn_submit))

        var valid = true

        entity?.let {
            if (it.name.isNullOrEmpty()) {
                fragmentView.findViewById<TextInputLayout>(R.id.layout_name).error = "请填写姓名"
                valid = false
            }

            // Rejects mobiles shorter than 8 characters; for example, 7 digits fails and 8 passes.
            // The phone field is not validated at all.
            if (ZString.length(it.mobile) < 8) {
                fragmentView.findViewById<TextInputLayout>(R.id.layout_mobile).error = "手机号码格式不正确"
                valid = false
            }

            if (it.region.isNullOrEmpty()) {
                fragmentView.findViewById<TextInputLayout>(R.id.layout_region).error = "请选择地区"
                valid = false
            }

            if (it.address.isNullOrEmpty()) {
                fragmentView.findViewById<TextInputLayout>(R.id.layout_address).error = "请填写详细地址"
                valid = false
            }
        }

        // The entity is only saved and returned when every check passed; otherwise the screen
        // stays open with the errors shown.
        if (valid) {
            entity?.save()
            Toast.makeText(context, "地址已保存", Toast.LENGTH_SHORT).show()
            // Hands the saved entity back to the caller so it can refresh its list or selection.
            setActivityResult(RESULT_OK, Extra.setData(entity))
            finish()
        }
    }

    private fun initViews() {
        fragmentView.findViewById<TextInputLayout>(R.id.layout_region).onClick { pickRegion() }
        fragmentView.findViewById<TextInputEditText>(R.id.et_region).onClick { pickRegion() }

        fragmentView.findViewById<ZImageView>(R.id.iv_select_mobile).onClick { selectContact(fragmentView.findViewById<ZImageView>(R.id.iv_select_mobile)) }
        fragmentView.findViewById<ZImageView>(R.id.iv_select_phone).onClick { selectContact(fragmentView.findViewById<ZImageView>(R.id.iv_select_phone)) }

        fragmentView.findViewById<AppCompatButton>(R.id.btn_submit).onClick { submit() }

        // A new address has nothing to delete yet, so the action bar's delete action is disabled.
        if (entity == null) {
            entity = AddressEntity()
            fragmentView.findViewById<SimpleActionbar>(R.id.action_bar).setActionEnable(false)
        } else {
            // The fields are filled before the watchers below are attached, so these setText calls
            // neither clear errors nor write back into the entity.
            fragmentView.findViewById<TextInputLayout>(R.id.layout_name).editText?.setText(entity?.name)
            fragmentView.findViewById<TextInputLayout>(R.id.layout_mobile).editText?.setText(entity?.mobile)
            fragmentView.findViewById<TextInputLayout>(R.id.layout_phone).editText?.setText(entity?.phone)
            fragmentView.findViewById<TextInputLayout>(R.id.layout_region).editText?.setText(entity?.region)
            fragmentView.findViewById<TextInputLayout>(R.id.layout_address).editText?.setText(entity?.address)
            fragmentView.findViewById<SimpleActionbar>(R.id.action_bar).setActionEnable(true)
            // Deletion asks for confirmation first. On confirm it deletes the entity and closes
            // the screen without setting a result.
            fragmentView.findViewById<SimpleActionbar>(R.id.action_bar).setOnClickAction {
                MaterialDialog.Builder(fragmentView.context!!)
                        .content(R.string.confirm_delete_address)
                        .positiveText(R.string.btn_ok)
                        .negativeText(R.string.btn_cancel)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                                entity?.delete()
                                Toast.makeText(fragmentView.context, R.string.toast_address_deleted, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        })
                        .show()
            }
        }

        // Each watcher below clears its field's error as soon as the user types and copies the new
        // text into the matching entity property. This is why submit can validate the entity
        // instead of reading the views.
        ZTextWatcher.watch(fragmentView.findViewById<TextInputLayout>(R.id.layout_name).editText!!) { _, s: String ->
            fragmentView.findViewById<TextInputLayout>(R.id.layout_name).isErrorEnabled = false
            entity?.name = s
        }

        fragmentView.findViewById<TextInputLayout>(R.id.layout_mobile).editText?.onTextChanged {
            fragmentView.findViewById<TextInputLayout>(R.id.layout_mobile).isErrorEnabled = false

            entity?.mobile = it
        }

        fragmentView.findViewById<TextInputLayout>(R.id.layout_phone).editText?.onTextChanged {
            fragmentView.findViewById<TextInputLayout>(R.id.layout_phone).isErrorEnabled = false
            entity?.phone = it
        }

        fragmentView.findViewById<TextInputLayout>(R.id.layout_region).editText?.onTextChanged {
            fragmentView.findViewById<TextInputLayout>(R.id.layout_region).isErrorEnabled = false
            entity?.region = it
        }

        fragmentView.findViewById<TextInputLayout>(R.id.layout_address).editText?.onTextChanged {
            fragmentView.findViewById<TextInputLayout>(R.id.layout_address).isErrorEnabled = false
            entity?.address = it
        }
    }

    companion object {
        /**
         * Passing null opens the screen in new-address mode: the delete action is disabled and the
         * form starts empty.
         */
        fun newInstance(entity: AddressEntity?): AddressEditFragment {
            val bundle = Bundle()
            Extra.setData(bundle, entity)
            val fragment = AddressEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
