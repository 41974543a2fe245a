package com.yy.yylivekit.audience;

import com.yy.yylivekit.model.VideoGearInfo;
import com.yy.yylivekit.utils.Triple;
import com.yy.yylivekit.utils.Tuple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DifferencesTest {

    @SafeVarargs
    static <T> Set<T> set(T... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    // eval splits into (only left, both, only right), by equals or by the given option; updateCheck pairs
    // equal elements the option accepts, the old from the left and the new from the right.
    @Test
    public void differences() {
        Triple<Set<String>, Set<String>, Set<String>> d = Differences.eval(set("a", "b"), set("b", "c"));
        assertEquals(Arrays.asList(set("a"), set("b"), set("c")), Arrays.asList(d.a, d.b, d.c));
        // A null left set counts as empty.
        d = Differences.eval(null, set("c"));
        assertEquals(Arrays.asList(set(), set(), set("c")), Arrays.asList(d.a, d.b, d.c));
        // The option decides which elements match. The middle set holds the left element of a
        // match (b1).
        d = Differences.eval(set("a1", "b1"), set("b2", "c2"), (l, r) -> ((String) l).charAt(0) == ((String) r).charAt(0));
        assertEquals(Arrays.asList(set("a1"), set("b1"), set("c2")), Arrays.asList(d.a, d.b, d.c));

        // VideoGearInfo is equal by gear alone, like a LiveInfo whose streams changed.
        Tuple<Set<VideoGearInfo>, Set<VideoGearInfo>> u = Differences.updateCheck(
                set(new VideoGearInfo(1, "x", 0, 0), new VideoGearInfo(2, "y", 0, 0)),
                set(new VideoGearInfo(1, "x", 0, 0), new VideoGearInfo(2, "z", 0, 0), new VideoGearInfo(3, "w", 0, 0)),
                (l, r) -> !l.name.equals(r.name));
        // Gear 1 keeps its name, so the option drops it. Gear 3 is only on the right. That leaves
        // gear 2 alone: y as old, z as new.
        assertEquals("y", u.a.iterator().next().name);
        assertEquals("z", u.b.iterator().next().name);
        assertEquals(Arrays.asList(1, 1), Arrays.asList(u.a.size(), u.b.size()));
    }
}
