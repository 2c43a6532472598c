/*
 * Replacement of the Anko commons view helpers (org.jetbrains.anko) for this project, written
 * from the app's callers; Anko is not served by any registry. Only find, textColor, textResource
 * and backgroundResource are used.
 */
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/** findViewById that throws when the id is not in the view tree. */
fun <T : View> View.find(id: Int): T =
        findViewById<T>(id) ?: throw IllegalArgumentException("no view with id $id under $this")

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Write-only: sets the text from a string resource. */
var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource has no getter")
    set(value) = setText(value)

/** Write-only: sets the background from a drawable resource. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)
