/*
 * Shows a buyer profile form whose fields are filled by pickers, dialogs and input screens, and
 * relays each chosen value to BuyerFormPresenter. The presenter renders existing data through
 * showBuyer and calls showSuccess after a submit goes through. onCreate hands the presenter the
 * company-optional flag from the fragment's BaseData before onCreateView builds the views, so
 * initViews can hide the company and position rows. After a successful submit the avatar upload
 * screen opens, and the fragment finishes only if that screen reports success.
 */
package com.selvozo.market.presenter.account.buyerform

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.afollestad.materialdialogs.MaterialDialog
import com.selvozo.market.R
import com.selvozo.market.data.models.BaseData
import com.selvozo.market.data.models.Buyer
import com.selvozo.market.data.models.City
import com.selvozo.market.kotlin.setVisible
import com.selvozo.market.kotlin.startActivityForResult
import com.selvozo.market.loadPositions
import com.selvozo.market.presenter.account.avatar.UploadAvatarActivity
import com.selvozo.market.presenter.base.InputActivity
import com.selvozo.market.presenter.base.TextData

import kotlinx.android.synthetic.main.fragment_buyer_form.*
import kotlinx.android.synthetic.main.fragment_buyer_form.view.*

import name.zeno.android.core.data
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.presenter.searchpio.SearchPoiActivity
import name.zeno.android.presenter.searchpio.SearchPoiRequest
import name.zeno.android.third.baidu.PoiModel

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Buyer information form; on success continues to [UploadAvatarActivity].
 */
class BuyerFormFragment : ZFragment(), BuyerFormView {
    /**
     * Set in onCreateView before initViews runs. Click handlers are bound through this reference
     * because the fragment-level synthetic properties resolve through the fragment's view, which
     * exists only after onCreateView returns.
     */
    private lateinit var fragmentView: View

    /**
     * Created along with the fragment and given this fragment as its view, so it can call
     * showBuyer and showSuccess back.
     */
    private val presenter: BuyerFormPresenter = BuyerFormPresenter(this)

    private fun initViews() {
        fragmentView.form_address.onClick { searchAddress() }
        fragmentView.form_name.onClick { inputName() }
        fragmentView.form_company.onClick { inputCompany() }
        fragmentView.form_position.onClick { selectPosition() }
        fragmentView.form_gender.onClick { selectGender() }
        fragmentView.form_city.onClick { selectCity() }
        fragmentView.btn_submit.onClick {
            // Submit runs only when validate returns true.
            if (presenter.validate()) presenter.submit()
        }

        // Works only because onCreate has already passed the flag to the presenter.
        if (presenter.isCompanyOptional()) {
            fragmentView.form_position.setVisible(false)
            fragmentView.form_company.setVisible(false)
        }
    }

    private fun searchAddress() = startActivityForResult(SearchPoiActivity::class.java, SearchPoiRequest().apply {
        enableOriginInput = true
        fill = form_address.text
    }) { ok: Boolean, poi: PoiModel? ->
        if (ok.and(poi != null)) {
            // A named POI shows as name, hyphen, address, for example "A" and "B" give "A-B".
            // Without a name only the address is shown.
            val name: String = if (poi!!.name == null) "" else "${poi.name}-"
            val address: String = name + poi.address
            form_address.text = address
            // The presenter gets the text as stored in the view, not the local string.
            presenter.updateAddress(form_address.text!!)
        }
    }

    private fun inputName() = startActivityForResult(InputActivity::class.java, TextData().apply {
        type = 0
        title = "姓名"
        // The pattern needs two or more characters from the CJK range and nothing else.
        remark = "^[\\u4e00-\\u9fa5]{2,}\$"
        regexHint = "请输入有效的真实姓名(仅包含中文)"
    }, Action2<Boolean, Intent> { ok, data ->
        if (ok!!) {
            val textData: TextData = Extra.getData(data)
            val name = textData.text
            form_name.text = name
            presenter.updateName(name)
        }
    })

    private fun inputCompany() = startActivityForResult(InputActivity::class.java, TextData().apply {
        type = 3
        title = "公司"
        remark = "^[A-Za-z0-9_()（）\\-\\u4e00-\\u9fa5]+\$"
        subtitle = "请输入公司名称"
        regexHint = "请输入有效的公司名称(仅包含中文)"
    }, Action2<Boolean, Intent> { ok, data ->
        if (ok!!) {
            val textData: TextData = Extra.getData(data)
            val company = textData.text
            form_company.text = company
            presenter.updateCompany(company)
        }
    })

    /**
     * The presenter supplies the position list. The picked entry is shown and sent to the
     * presenter as text.
     */
    private fun selectPosition() = presenter.loadPositions {
        MaterialDialog.Builder(context!!)
                .title("选择职位")
                .items(it).itemsCallback { dialog, _, index, _ ->
                    form_position.text = it[index]
                    presenter.updatePosition(it[index])
                    dialog.dismiss()
                }.show()
    }

    private fun selectGender() {
        val genders: List<String> = listOf("男", "女")
        MaterialDialog.Builder(context!!)
                .title("选择性别")
                .items(genders)
                .itemsCallback { dialog, _, index, _ ->
                    form_gender.text = genders[index]
                    // Index 0 is sent as 1 and index 1 as 2, which match slots 1 and 2 of the
                    // label array in showBuyer.
                    presenter.updateSex(index + 1)
                    dialog.dismiss()
                }
                .show()
    }

    private fun selectCity() {
        presenter.loadCities { cityList: List<City> ->
            val cities: List<String> = cityList.map { it.name ?: "" }
            MaterialDialog.Builder(context!!)
                    .title("选择城市")
                    .items(cities)
                    .itemsCallback { dialog, _, index: Int, _ ->
                        form_city.text = cities[index]
                        // The presenter gets the index, not the name, so it must resolve the city
                        // from the same list order it passed in.
                        presenter.selectCity(index)
                        dialog.dismiss()
                    }
                    .show()
        }
    }

    /* view */
    override fun showBuyer(buyer: Buyer) {
        form_name.text = buyer.name
        // sex picks a label by its value mod 3, so 2 gives the third label and 3 wraps to the
        // first.
        form_gender.text = arrayOf("未知", "男", "女")[buyer.sex % 3]
        form_company.text = buyer.company
        form_position.text = buyer.position
        form_address.text = buyer.address
        form_city.text = buyer.cityName
    }

    /**
     * If the upload screen does not report success, the fragment stays open.
     */
    override fun showSuccess() = startActivityForResult(UploadAvatarActivity::class) { ok: Boolean, _: Parcelable? ->
        if (ok) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The boolean in the fragment's BaseData becomes the presenter's company-optional setting.
        @Suppress("DEPRECATION")
        presenter.setCompanyOptional(data<BaseData>(this@BuyerFormFragment).boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_buyer_form, container, false)

        initViews()

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
