/*
 * Turns a one-character backward delete from the input method into a DEL key press and release, so
 * key listeners on the editor see a backspace; every other deletion passes through unchanged.
 */
package me.gujun.android.taggroup

import android.view.KeyEvent
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

class ZanyInputConnection(target: InputConnection, mutable: Boolean) : InputConnectionWrapper(target, mutable) {
    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        if (beforeLength == 1 && afterLength == 0) {
            return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        } else {
            return super.deleteSurroundingText(beforeLength, afterLength)
        }
    }
}
