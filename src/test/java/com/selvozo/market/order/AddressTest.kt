/*
 * Tests the local address book opened from checkout: field validation, the region picker, editing,
 * deleting and choosing an address, and filling the mobile from a contact. Addresses are stored
 * through LitePal, and checkout is cleared and seeded before each run. Screens started for a
 * result are opened with open and closed with back. In two places the result is instead delivered
 * by hand with receiveResult from the recorded request. The nested Phonebook provider stands in
 * for the device contacts so the contact picker has a row to return.
 */
package com.selvozo.market.order

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.selvozo.market.R
import com.selvozo.market.account.answerPermissions
import com.selvozo.market.account.press
import com.selvozo.market.account.text
import com.selvozo.market.home.dialogText
import com.selvozo.market.home.texts
import com.selvozo.market.data.entity.AddressEntity
import com.selvozo.market.presenter.common.CityActivity
import com.selvozo.market.presenter.common.SelectContactActivity
import com.selvozo.market.presenter.order.CheckoutActivity
import com.selvozo.market.presenter.order.address.AddressEditActivity
import com.selvozo.market.presenter.order.address.AddressListActivity
import name.zeno.android.widget.FormCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.crud.DataSupport
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The local address book reached from checkout, with the region picker and the contact picker. */
class AddressTest : OrderAppTest() {
    /**
     * Short form for reading a TextInputLayout, whose error and editText the tests check.
     */
    private fun Activity.field(id: Int) = findViewById<TextInputLayout>(id)

    /** The checkout of one product from the cart tab, with the address book holding [addresses]. */
    private fun checkout(vararg addresses: AddressEntity): CheckoutActivity {
        // Removes all stored addresses before saving the given ones, so each test sees exactly its
        // own book. The checkout is of cart pair 1L to 1 for a fixed buyer.
        DataSupport.deleteAll(AddressEntity::class.java)
        addresses.forEach { it.save() }
        return checkout(cartOf("13800000001", 1L to 1))
    }

    private fun tapRegion(list: RecyclerView, name: String) {
        // Waits until some row's region cell reads name, then clicks the first such cell. Regions
        // load level by level, hence the wait.
        waitUntil("region $name") { (0 until (list.adapter?.itemCount ?: 0)).any { row(list, it).findViewById<FormCell>(R.id.cell_region).textLabel == name } }
        click((0 until list.adapter!!.itemCount).map { row(list, it).findViewById<FormCell>(R.id.cell_region) }.first { it.textLabel == name })
    }

    @Test
    fun addressBook_firstAddressWithPickedRegionGoesToCheckout() {
        val checkout = checkout()
        click(checkout.findViewById(R.id.layout_address))
        val book = open(checkout, AddressListActivity::class.java)
        val editor = open(book.activity, AddressEditActivity::class.java)
        val e = editor.activity
        click(e.findViewById(R.id.btn_submit))
        // Submitting an empty form sets all four field errors at once, not only the first.
        assertEquals(listOf("请填写姓名", "手机号码格式不正确", "请选择地区", "请填写详细地址"),
                listOf(R.id.layout_name, R.id.layout_mobile, R.id.layout_region, R.id.layout_address).map { e.field(it).error.toString() })
        e.field(R.id.layout_name).editText!!.setText("周先生")
        e.field(R.id.layout_mobile).editText!!.setText("13955550000")
        e.field(R.id.layout_address).editText!!.setText("漕溪路 2 号")

        click(e.findViewById(R.id.et_region))
        val city = open(e, CityActivity::class.java)
        val regions = city.activity.findViewById<RecyclerView>(R.id.rcv_city)
        tapRegion(regions, "广东省")
        tapRegion(regions, "广州市")
        // Action bar child 0 steps back one region level. Two taps return from the city level to
        // the provinces.
        click((city.activity.findViewById<ViewGroup>(R.id.action_bar)).getChildAt(0))
        click((city.activity.findViewById<ViewGroup>(R.id.action_bar)).getChildAt(0))
        tapRegion(regions, "上海市")
        // The first tap picks the province and the second the city of the same name, before the
        // district.
        tapRegion(regions, "上海市")
        tapRegion(regions, "徐汇区")
        city.back()
        // The region text joins province, city and district with no separator.
        assertEquals("上海市上海市徐汇区", e.field(R.id.layout_region).editText!!.text.toString())

        click(e.findViewById(R.id.btn_submit))
        assertEquals("地址已保存", ShadowToast.getTextOfLatestToast())
        editor.back()
        book.back()
        assertEquals("周先生", checkout.text(R.id.tv_address_name))
        // The checkout detail is region plus address, again with no separator.
        assertEquals("上海市上海市徐汇区漕溪路 2 号", checkout.text(R.id.tv_address_detail))
    }

    @Test
    fun addressBook_editsDeletesAndChoosesAnAddress() {
        val checkout = checkout(AddressEntity(name = "吴女士", mobile = "13955556666", region = "北京市北京市海淀区", address = "中关村 1 号"),
                AddressEntity(name = "郑先生", mobile = "13955557777", region = "上海市上海市黄浦区", address = "南京东路 3 号"))
        click(checkout.findViewById(R.id.layout_address))
        // The for-result intent is kept because the book's result is delivered to checkout by hand
        // at the end.
        val started = shadowOf(checkout).nextStartedActivityForResult
        val book = launch(AddressListActivity::class.java, started.intent)
        val list = book.get().findViewById<RecyclerView>(R.id.rcv_address)
        // Reads the names afresh on each call, since the list rebinds after pause and resume.
        fun names() = texts(list, R.id.tv_name)
        // Only membership is compared at first. Order is asserted after the edit.
        assertEquals(setOf("郑先生", "吴女士"), names().toSet())

        click(row(list, names().indexOf("吴女士")).findViewById(R.id.tv_edit))
        val edit = open(book.get(), AddressEditActivity::class.java).activity
        assertEquals("中关村 1 号", edit.field(R.id.layout_address).editText!!.text.toString())
        edit.field(R.id.layout_name).editText!!.setText("吴小姐")
        click(edit.findViewById(R.id.btn_submit))
        // Pausing and resuming makes the book reload from storage.
        book.pause().resume()
        assertEquals(listOf("吴小姐", "郑先生"), names())

        click(row(list, 1).findViewById(R.id.tv_edit))
        val delete = open(book.get(), AddressEditActivity::class.java).activity
        // Action bar child 2 is the delete action. Deleting asks for confirmation before the
        // toast.
        click((delete.findViewById<ViewGroup>(R.id.action_bar)).getChildAt(2))
        press()
        assertEquals("地址已删除", ShadowToast.getTextOfLatestToast())
        book.pause().resume()
        assertEquals(listOf("吴小姐"), names())

        click(row(list, 0))
        // Tapping a row sets the book's result. It is then delivered to checkout, which shows the
        // chosen address.
        shadowOf(checkout).receiveResult(started.intent, shadowOf(book.get()).resultCode, shadowOf(book.get()).resultIntent)
        idle()
        assertEquals("吴小姐", checkout.text(R.id.tv_address_name))
        assertEquals("北京市北京市海淀区中关村 1 号", checkout.text(R.id.tv_address_detail))
    }

    /** The device's contacts provider, holding contact 7, 周先生, with the one number 139 5555-0000. */
    class Phonebook : ContentProvider() {
        /**
         * Answers queries on the contacts path with one contact: the id from the URI's last
         * segment and a fixed name.
         */
        override fun onCreate() = true
        /**
         * Any other query gets a phone cursor. It has a row only when the single selection
         * argument is "7". single throws if there is not exactly one argument.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
                if (uri.pathSegments[0] == "contacts") MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment, "周先生")) }
                else MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { if (args?.single() == "7") addRow(arrayOf("139 5555-0000")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun addressEditor_contactButtonFillsMobileWithPickedNumber() {
        // Registers Phonebook under the contacts authority so that the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(Phonebook::class.java, ContactsContract.AUTHORITY)
        val checkout = checkout(AddressEntity(name = "吴女士", mobile = "13955556666", region = "北京市北京市海淀区", address = "中关村 1 号"))
        click(checkout.findViewById(R.id.layout_address))
        val book = open(checkout, AddressListActivity::class.java)
        click(book.activity.findViewById(R.id.btn_add))
        val e = open(book.activity, AddressEditActivity::class.java).activity
        val mobile = e.field(R.id.layout_mobile).editText!!

        click(e.findViewById(R.id.iv_select_mobile))
        val refused = open(e, SelectContactActivity::class.java)
        // Refusing the permission shows an explaining dialog. Closing it finishes the picker and
        // leaves the mobile empty.
        answerPermissions(refused.activity, false)
        assertEquals("选择联系人需要【联系人】权限", dialogText())
        press()
        assertTrue(refused.activity.isFinishing)
        refused.back()
        assertEquals("", mobile.text.toString())

        click(e.findViewById(R.id.iv_select_mobile))
        val contact = open(e, SelectContactActivity::class.java)
        answerPermissions(contact.activity, true)
        val pick = shadowOf(contact.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A pick result naming contact 7 is returned, so the phone query matches the only stored
        // number.
        shadowOf(contact.activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)))
        idle()
        assertTrue(contact.activity.isFinishing)
        contact.back()
        // Spaces and dashes are stripped from the number: "139 5555-0000" becomes the 11 digits
        // "13955550000".
        assertEquals("13955550000", mobile.text.toString())
    }
}
