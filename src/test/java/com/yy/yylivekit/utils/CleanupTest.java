/*
 * Tests Cleanup's stack of labelled actions across three flushes. The entries pushed, the filter
 * and the actions pushed during a flush together fix which actions run in each flush.
 */
package com.yy.yylivekit.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CleanupTest {

    // flush runs the last pushed first, skips filtered labels once, survives a throwing action and empties the stack.
    @Test
    public void flushRunsLifoSkipsFilteredAndEmpties() {
        List<String> ran = new ArrayList<>();
        Cleanup cleanup = new Cleanup("c");
        cleanup.push("a", () -> ran.add("a"));
        cleanup.push("b", () -> ran.add("b"));
        cleanup.push("boom", () -> {
            throw new IllegalStateException();
        });
        cleanup.push("d", () -> ran.add("d"));
        // Pushes "late" while the flush is running. It runs only in the next flush, under the "b"
        // pushed before that.
        cleanup.push("c", () -> cleanup.push("late", () -> ran.add("late")));
        cleanup.addFilter("b");
        List<String> flushed = new ArrayList<>();
        // Order on this flush, from the top: c pushes late, d runs, boom throws, b is filtered
        // out, and a runs. The callback receives only "c".
        cleanup.flush(flushed::add);
        assertEquals(List.of("d", "a"), ran);
        assertEquals(List.of("c"), flushed);

        ran.clear();
        // The filter on "b" was used up by the first flush, so this new "b" runs, ahead of the
        // earlier "late".
        cleanup.push("b", () -> ran.add("b3"));
        cleanup.flush(null);
        assertEquals(List.of("b3", "late"), ran);

        ran.clear();
        // The second flush left the stack empty, so nothing runs.
        cleanup.flush(null);
        assertEquals(List.of(), ran);
    }
}
