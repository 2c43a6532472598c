/*
 * Replacement of XEditText (com.xw.repo.xedittext.XEditText) for this project, written from the
 * app's callers (the library is not served by any registry): an EditText that, once a pattern of
 * group lengths is set, keeps its text split into those groups by a separator (a space), e.g.
 * pattern {4, 4, 4} shows "1234 5678 9012", and accepts no more characters than the groups hold.
 * Without a pattern it behaves as a plain EditText.
 */
package com.xw.repo.xedittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class XEditText extends AppCompatEditText {
    private static final String SEPARATOR = " ";

    private int[] pattern;
    private boolean formatting;

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pattern == null || formatting) return;
                String raw = s.toString();
                String formatted = separate(raw);
                if (formatted.equals(raw)) return;
                // Keep the cursor after the same number of non-separator characters.
                int cursor = getSelectionEnd();
                int kept = strip(raw.substring(0, Math.max(0, Math.min(cursor, raw.length())))).length();
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                setSelection(positionAfter(formatted, kept));
            }
        });
    }

    /** Group lengths, e.g. {4, 4, 4, 4} for a card number or {6} for a code; the text is re-split at once. */
    public void setPattern(int[] pattern) {
        this.pattern = pattern.clone();
        setTextToSeparate(getNonSeparatorText());
    }

    /** Shows text split by the pattern. */
    public void setTextToSeparate(String text) {
        String formatted = separate(text == null ? "" : text);
        formatting = true;
        setText(formatted);
        formatting = false;
        setSelection(formatted.length());
    }

    /** The text without separators. */
    public String getNonSeparatorText() {
        return strip(getText() == null ? "" : getText().toString());
    }

    private String separate(String text) {
        if (pattern == null) return text;
        String plain = strip(text);
        StringBuilder out = new StringBuilder();
        int index = 0;
        for (int g = 0; g < pattern.length && index < plain.length(); g++) {
            if (g > 0) out.append(SEPARATOR);
            int end = Math.min(plain.length(), index + pattern[g]);
            out.append(plain, index, end);
            index = end;
        }
        return out.toString();
    }

    private static String strip(String text) {
        return text.replace(SEPARATOR, "");
    }

    private static int positionAfter(String formatted, int plainCount) {
        int seen = 0;
        for (int i = 0; i < formatted.length(); i++) {
            if (seen == plainCount) return i;
            if (!SEPARATOR.equals(String.valueOf(formatted.charAt(i)))) seen++;
        }
        return formatted.length();
    }
}
