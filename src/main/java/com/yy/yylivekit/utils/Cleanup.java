package com.yy.yylivekit.utils;

import android.util.Log;

import com.yy.yylivekit.log.YLKLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A stack of labelled cleanup actions. flush runs every pending action, the last pushed first,
 * and empties the stack. Labels may repeat; every entry runs.
 * <p>
 * Thread-safe. Actions run outside the lock, so an action may push to this or flush another
 * Cleanup; what it pushes here waits for the next flush.
 */
public class Cleanup {

    private static final String TAG = "Cleanup";

    /**
     * Told when a flush has run all its actions.
     */
    public interface FlushCallback {
        void onFlushed(String name);
    }

    private static class Entry {
        final String label;
        final Runnable action;

        Entry(String label, Runnable action) {
            this.label = label;
            this.action = action;
        }
    }

    private final String name;
    /**
     * Kept in push order; flush walks it backwards.
     */
    private final List<Entry> entries = new ArrayList<>();
    /**
     * A set, so adding the same label twice has the same effect as adding it once.
     */
    private final Set<String> filters = new HashSet<>();

    public Cleanup(String name) {
        this.name = name;
    }

    public void push(String label, Runnable action) {
        synchronized (this) {
            entries.add(new Entry(label, action));
        }
    }

    /**
     * Entries with this label are skipped at the next flush (and dropped with the rest). That
     * flush clears the filter.
     */
    public void addFilter(String label) {
        synchronized (this) {
            filters.add(label);
        }
    }

    /**
     * Runs every pending action, the last pushed first, except the filtered ones. An action that
     * throws is logged and the others still run. callback may be null.
     */
    public void flush(FlushCallback callback) {
        List<Entry> pending;
        Set<String> skipped;
        synchronized (this) {
            // Copy and clear under the lock, then run outside it. Pushes and filters made
            // meanwhile, by other threads or by the actions, land in the emptied lists and wait
            // for the next flush.
            pending = new ArrayList<>(entries);
            skipped = new HashSet<>(filters);
            entries.clear();
            filters.clear();
        }

        YLKLog.i(TAG, name + " flush " + pending.size() + " cleanups, filters: " + skipped);
        // The last pushed runs first, so actions run in the reverse of the order they were
        // registered.
        for (int i = pending.size() - 1; i >= 0; i--) {
            Entry entry = pending.get(i);
            if (skipped.contains(entry.label)) {
                YLKLog.i(TAG, name + " skip filtered cleanup: " + entry.label);
                continue;
            }
            // Catches Throwable, not only Exception: one failing action, even one throwing an
            // Error, stops neither the rest nor the callback.
            try {
                entry.action.run();
            } catch (Throwable t) {
                YLKLog.e(TAG, name + " cleanup '" + entry.label + "' failed: " + Log.getStackTraceString(t));
            }
        }

        // Called even when nothing was pending or every entry was filtered.
        if (callback != null) {
            callback.onFlushed(name);
        }
    }
}
