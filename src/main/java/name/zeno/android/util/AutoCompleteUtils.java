package name.zeno.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import name.zeno.android.app.ZApplication;

/**
 * Remembers the values typed into a field under a key and offers them again as completions.
 */
public class AutoCompleteUtils {
    private static final String PREFS = "z_auto_complete";
    private static final String SEPARATOR = "\n";
    private static final int MAX_ITEMS = 10;

    private final Context context;
    private final String key;
    private AutoCompleteTextView view;

    /**
     * @param context may be null; the application context is used then
     */
    public AutoCompleteUtils(Context context, String key) {
        this.context = context != null ? context.getApplicationContext() : ZApplication.getApplication();
        this.key = key;
    }

    /** Offers the remembered values in the view's drop-down. */
    public void setup(AutoCompleteTextView view) {
        this.view = view;
        view.setThreshold(1);
        view.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, load()));
    }

    /** Remembers a value (most recent first, without duplicates) and refreshes the view's list. */
    public void add(String value) {
        if (TextUtils.isEmpty(value)) return;
        List<String> values = load();
        values.remove(value);
        values.add(0, value);
        while (values.size() > MAX_ITEMS) values.remove(values.size() - 1);
        prefs().edit().putString(key, TextUtils.join(SEPARATOR, values)).apply();
        if (view != null) setup(view);
    }

    private List<String> load() {
        String saved = prefs().getString(key, "");
        List<String> values = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) values.addAll(Arrays.asList(saved.split(SEPARATOR)));
        return values;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the items as the view's completions, each row inflated from itemLayout (a TextView). */
    public static void with(AutoCompleteTextView view, List<String> items, @LayoutRes int itemLayout) {
        view.setAdapter(new ArrayAdapter<>(view.getContext(), itemLayout, items == null ? new ArrayList<String>() : items));
    }
}
