/*
 * Lets the user pick a phone number from the contacts and returns it, digits only, as the activity
 * result. onCreate sets a cancel listener on ContactHelper and then asks for READ_CONTACTS. Once
 * permission is granted, ContactHelper runs the selection. Its result comes back through
 * onActivityResult, which must forward to the helper. Zero, one or several numbers each lead to a
 * different ending, and every path closes the activity.
 */
package com.selvozo.market.presenter.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.selvozo.market.presenter.base.TextData
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import name.zeno.android.listener.Action0
import name.zeno.android.listener.Action1
import name.zeno.android.presenter.Extra
import name.zeno.android.system.Contact
import name.zeno.android.system.ContactHelper

/**
 * 选择联系人
 */
class SelectContactActivity : AppCompatActivity() {

    /**
     * Tied to this activity, so it needs the forwarded onActivityResult to finish a selection.
     */
    private val contactHelper = ContactHelper(this@SelectContactActivity)

    /**
     * 请求权限
     */
    @SuppressLint("MissingPermission")
    private fun requestPermission() {

        val rxPermission = RxPermissions(this@SelectContactActivity)

        // If permission is refused, the explanation dialog is shown and no result is set.
        rxPermission.request(Manifest.permission.READ_CONTACTS).subscribe(Consumer<Boolean> {
            if (it) {
                contactHelper.select(Action1<List<Contact>> { contacts ->
                    when (contacts.size) {
                        // The picked contact has no numbers, so the user is told why, and the
                        // activity closes when the dialog is dismissed.
                        0 -> {
                            MaterialDialog.Builder(this)
                                    .content("所选联系人没有电话号码")
                                    .dismissListener(DialogInterface.OnDismissListener { finish() })
                                    .show()
                        }
                        // A single number is returned at once, with no dialog.
                        1 -> {
                            setResultNumber(contacts.first().number)
                            finish()
                        }
                        else -> {
                            // With several numbers, the user picks one from a list. Picking sets
                            // the result and dismisses the dialog. Its dismiss listener then
                            // finishes the activity, even when the list is closed without a pick.
                            val adapter = MaterialSimpleListAdapter(object : MaterialSimpleListAdapter.Callback {
                                override fun onMaterialListItemSelected(dialog: MaterialDialog?, index: Int, item: MaterialSimpleListItem?) {
                                    setResultNumber(contacts[index].number)
                                    dialog!!.dismiss()
                                }
                            })
                            contacts.forEach {
                                adapter.add(MaterialSimpleListItem.Builder(this).content(it.number).build())
                            }
                            MaterialDialog.Builder(this)
                                    .adapter(adapter, null)
                                    .dismissListener(DialogInterface.OnDismissListener { finish() })
                            .show()
                        }
                    }
                })
            } else {
                showPermissionDialog()
            }
        })
    }

    /**
     * Only the digits of the number are kept. For example, "+1 (555) 010-2000" becomes
     * "15550102000". The result is wrapped in TextData through Extra.setData with RESULT_OK.
     */
    private fun setResultNumber(number: String) {
        setResult(Activity.RESULT_OK, Extra.setData(TextData().apply {
            this.text = number.replace("[^0-9]".toRegex(), "")
        }))
    }

    /**
     * 显示权限对话框
     */
    private fun showPermissionDialog() {

        // Dismissing this dialog calls onBackPressed. No result was set, so the caller gets
        // Activity's default cancelled result.
        MaterialDialog.Builder(this@SelectContactActivity)
                .title("提示")
                .content("选择联系人需要【联系人】权限")
                .positiveText("好")
                .dismissListener(DialogInterface.OnDismissListener { onBackPressed() })
        .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper only gets the picked contact through this forwarded call.
        contactHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cancel listener is set before the permission request, so that backing out of the
        // contact picker also closes this activity.
        contactHelper.setOnCancelListener(Action0 { finish() })
        requestPermission()
    }
}
