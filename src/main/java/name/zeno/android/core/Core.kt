package name.zeno.android.core

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import name.zeno.android.presenter.Extra

/**
 * Copies the activity's intent extras (the Extra.KEY data among them) into the fragment's
 * arguments.
 */
infix fun <T : Fragment> T.args(activity: Activity): T {
    val bundle = arguments ?: Bundle()
    activity.intent?.extras?.let { bundle.putAll(it) }
    arguments = bundle
    return this
}

/**
 * Puts data into the fragment's arguments under Extra.KEY; null puts nothing.
 */
infix fun <T : Fragment> T.args(data: Parcelable?): T {
    val bundle = arguments ?: Bundle()
    if (data != null) Extra.setData(bundle, data)
    arguments = bundle
    return this
}

@JvmName("argsOf")
fun <T : Fragment> args(fragment: T, activity: Activity): T = fragment.args(activity)

/**
 * The Extra.KEY data of the fragment's arguments; throws when there is none.
 */
fun <T : Parcelable> Fragment.data(): T = Extra.getData<T>(arguments) ?: throw IllegalStateException("no data in arguments")

fun <T : Parcelable> Activity.data(): T = Extra.getData<T>(intent) ?: throw IllegalStateException("no data in intent")

@Deprecated("use Fragment.data()", ReplaceWith("fragment.data<T>()"))
@JvmName("dataOf")
fun <T : Parcelable> data(fragment: Fragment): T = fragment.data()

fun <T : Parcelable> Activity.dataOrNull(): T? = Extra.getData<T>(intent)

fun <T : Parcelable> Fragment.dataOrNull(): T? = Extra.getData<T>(arguments)
