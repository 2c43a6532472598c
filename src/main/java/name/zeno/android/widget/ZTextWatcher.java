package name.zeno.android.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import name.zeno.android.listener.Action2;

/**
 * A TextWatcher that reports the whole text after each change.
 */
public abstract class ZTextWatcher implements TextWatcher {

    /** Called with the whole current text after every change. */
    public abstract void onTextChanged(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(s.toString());
    }

    /** Calls the action with the view and its text after every change. */
    public static void watch(final TextView view, final Action2<TextView, String> action) {
        view.addTextChangedListener(new ZTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                action.call(view, text);
            }
        });
    }

    /**
     * Rejects any edit after which the text would no longer match the regex; an empty text is
     * always allowed.
     */
    public static void pattern(EditText view, String regex) {
        final Pattern pattern = Pattern.compile(regex);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
                if (result.isEmpty() || pattern.matcher(result).matches()) return null;
                return dest.subSequence(dstart, dend);
            }
        };
        InputFilter[] old = view.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        view.setFilters(filters);
    }
}
