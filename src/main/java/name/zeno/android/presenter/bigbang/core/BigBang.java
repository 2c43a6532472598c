package name.zeno.android.presenter.bigbang.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the actions offered for the words picked on the word-split screen, keyed by name; a
 * later registration under a name replaces the earlier one.
 */
public final class BigBang {
    private static final Map<String, Action> ACTIONS = new LinkedHashMap<>();

    /** Something to do with the picked text. */
    public interface Action {
        /** Label of the action's button. */
        String title();

        void start(Context context, String text);
    }

    private BigBang() {
    }

    public static synchronized void registerAction(String key, Action action) {
        ACTIONS.put(key, action);
    }

    static synchronized List<Action> actions() {
        return new ArrayList<>(ACTIONS.values());
    }
}
