package com.yy.yylivekit.observables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ObservablesTest {

    final List<String> log = new ArrayList<>();

    // ObservableValue: the initial value on request, willChange (value not yet set) and updated around a change,
    // nothing for the same reference, delivery through the observer's dispatcher, a group removed at once.
    @Test
    public void observableValue() {
        ObservableValue<String> value = new ObservableValue<>("a");
        List<Runnable> queued = new ArrayList<>();
        Object group = new Object();
        value.addObserver(group, true, new ObservableValue.Observer<String>() {
            // willChange sees the old value still in place, hence "will aba".
            public void willChange(String from, String to) { log.add("will " + from + to + value.get()); }
            public void updated(boolean initial, String from, String to) { log.add(initial + " " + from + to); }
        });
        value.addObserver(null, false, queued::add, new ObservableValue.Observer<String>() {
            public void updated(boolean initial, String from, String to) { log.add("queued " + from + to); }
        });
        // new String gives a distinct reference. The first set notifies, the repeat of the same
        // reference does nothing.
        String b = new String("b");
        value.set(b);
        value.set(b);
        assertEquals(Arrays.asList("true aa", "will aba", "false ab"), log);
        // The dispatched observer queued two tasks, willChange and then updated, and nothing runs
        // until a task is run.
        assertEquals(2, queued.size());
        queued.get(1).run();
        // Removing the group stops its observer at once, so set("c") adds nothing to the log.
        value.removeObserver(group);
        value.set("c");
        assertEquals(Arrays.asList("true aa", "will aba", "false ab", "queued ab"), log);
        assertEquals("c", value.get());
    }

    // ObservableList: each add / remove told before and after, clear removes one by one, unregister stops it.
    @Test
    public void observableList() {
        ObservableList<String> list = new ObservableList<>();
        list.add("x");
        list.register(this, true, new ObservableList.Observer<String>() {
            // willAdd and willRemove see the size before the change, didAdd and didRemove the size
            // after.
            public void willAdd(String o) { log.add("+" + o + list.size()); }
            public void didAdd(String o) { log.add(o + "+" + list.size()); }
            public void willRemove(String o) { log.add("-" + o + list.size()); }
            public void didRemove(String o) { log.add(o + "-" + list.size()); }
            public void updated(boolean initial, List<String> all) { log.add(initial + "" + all); }
        });
        list.add(0, "y");
        list.remove("x");
        // clear removes "y" through the same remove callbacks, followed by an updated with the
        // empty list.
        list.clear();
        // After unregister, the add of "z" is not logged.
        list.unregister(this);
        list.add("z");
        assertEquals(Arrays.asList("true[x]", "+y1", "y+2", "false[y, x]", "-x2", "x-1", "false[y]", "-y1", "y-0", "false[]"), log);
    }

    // ObservableMap: replacing a key is told as a removal then an addition; a key mapped to null isn't contained.
    @Test
    public void observableMap() {
        ObservableMap<String, Integer> map = new ObservableMap<>();
        map.put("k", 1);
        map.register(this, true, new ObservableMap.Observer<String, Integer>() {
            public void willAdd(String k, Integer v) { log.add("+" + k + v); }
            public void didRemove(String k, Integer v) { log.add(k + v + "-"); }
            public void updated(Map<String, Integer> all) { log.add("" + new TreeMap<>(all)); }
        });
        // Replacing "k" is reported as didRemove k1, then an empty updated, then willAdd k2.
        map.put("k", 2);
        map.put("n", null);
        // A null value is stored and shows in updated, but contains() reports false for its key.
        assertFalse(map.contains("n"));
        map.clear();
        assertEquals(Arrays.asList("{k=1}", "k1-", "{}", "+k2", "{k=2}", "+nnull", "{k=2, n=null}"), log.subList(0, 7));
        assertEquals(0, map.size());

        // An observer may register another during a callback.
        map.register(this, false, new ObservableMap.Observer<String, Integer>() {
            // Registering from inside didAdd must not break the put in progress, which still
            // stores its value.
            public void didAdd(String k, Integer v) { map.register(ObservablesTest.this, false, new ObservableMap.Observer<String, Integer>() { }); }
        });
        map.put("m", 3);
        assertEquals(Integer.valueOf(3), map.get("m"));
    }
}
