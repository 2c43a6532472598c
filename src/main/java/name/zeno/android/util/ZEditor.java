/*
 * Keyboard helpers for text fields: one runs a callback on the done key or hardware Enter, one
 * hides the soft keyboard for a view's window, and one limits input to digits.
 */
package name.zeno.android.util;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import name.zeno.android.listener.Action0;

public class ZEditor {
    /** Shows a "done" key and runs the action when it (or Enter) is pressed. */
    public static void actionDone(TextView view, final Action0 action) {
        view.setImeOptions(EditorInfo.IME_ACTION_DONE);
        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions. Only the key-down half of Enter counts,
                // so one press fires the action once rather than on both down and up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    action.call();
                    // Returning true consumes the action, so the framework's default handling does
                    // not run.
                    return true;
                }
                return false;
            }
        });
    }

    public static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then nothing is hidden; flag 0 adds no extra
        // conditions.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Digits-only input. */
    public static void number(EditText view) {
        view.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
