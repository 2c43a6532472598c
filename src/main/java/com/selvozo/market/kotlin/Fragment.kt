/*
 * Fragment helpers: a date picker with optional bounds, and activity launchers. Class and KClass
 * overloads both funnel into the ZFragment callback-based start, which unpacks the result intent
 * through Extra.getData.
 */
package com.selvozo.market.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import name.zeno.android.listener.Action2
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import java.util.Calendar
import kotlin.reflect.KClass

fun Fragment.showDatePicker(
        minDate: Calendar?,
        maxDate: Calendar?,
        selectableDays: Array<Calendar>?,
        next: (Calendar) -> Unit
) {
    // The dialog opens on today's date.
    val calendar = Calendar.getInstance()
    val currentYear = calendar.get(Calendar.YEAR)
    val currentMonth = calendar.get(Calendar.MONTH)
    val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

    DatePickerDialog.newInstance(
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val selectedDate = Calendar.getInstance()
                // monthOfYear is zero-based, like Calendar.MONTH; only the date fields are set, so
                // the returned Calendar keeps the current time of day.
                selectedDate.set(year, monthOfYear, dayOfMonth)
                next(selectedDate)
            },
            currentYear,
            currentMonth,
            currentDay
    ).apply {
        // Each bound is applied only when non-null, leaving the picker unrestricted otherwise.
        minDate?.let { setMinDate(minDate) }
        maxDate?.let { setMaxDate(maxDate) }
        selectableDays?.let { setSelectableDays(selectableDays) }
    }.show(activity!!.fragmentManager, "date_picker_dialog")
}

fun ZFragment.startActivity(clazz: Class<out Activity>, parcelable: Parcelable? = null) {
    // Passes no callback, so the call takes the no-callback branch below.
    startActivityForResult<Parcelable>(clazz, parcelable)
}

fun <T : Parcelable?> ZFragment.startActivityForResult(
        clazz: Class<out Activity>,
        parcelable: Parcelable? = null,
        function: ((Boolean, T) -> Unit)? = null
) {
    if (function != null) {
        // The ok flag is forwarded unchanged, and the result intent's payload is read through
        // Extra.getData and cast to T.
        startActivityForResult(clazz, parcelable, Action2<Boolean, Intent> { ok, intent ->
            function(ok, Extra.getData(intent))
        })
    } else {
        startActivity(clazz, parcelable)
    }
}

fun ZFragment.startActivity(clazz: KClass<out Activity>, parcelable: Parcelable? = null) {
    // Converts the KClass to its Java class and reuses the Class overload; the same applies below.
    startActivity(clazz.java, parcelable)
}

fun <T : Parcelable?> ZFragment.startActivityForResult(
        clazz: KClass<out Activity>,
        parcelable: Parcelable? = null,
        function: ((Boolean, T) -> Unit)? = null
) {
    startActivityForResult(clazz.java, parcelable, function)
}
