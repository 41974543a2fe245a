/*
 * Holds one value and notifies observers when set replaces it with a different reference. Each
 * observer carries its own Dispatcher, which defaults to running callbacks at once on the calling
 * thread. set sends willChange to every observer, stores the new value, then sends updated.
 * Observers live both in a flat list, which set reads, and in a per-group list, so a whole group
 * can be dropped by its key or a single observer through the group list it remembers.
 */
package com.yy.yylivekit.observables;

import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.threading.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

public class ObservableValue<ValueType> {
    private static final String TAG = "ObservableValue";

    /**
     * dispatcher and group are written by addObserver, so adding the same instance to a second
     * value or group overwrites them.
     */
    public static abstract class Observer<InnerType> {
        public void willChange(final InnerType oldValue, final InnerType newValue) {

        }

        public void updated(final boolean initial, final InnerType oldValue, final InnerType newValue) {

        }

        private Dispatcher dispatcher;
        private List<Observer<InnerType>> group;
    }

    public ObservableValue(ValueType initial) {
        value = initial;
    }

    public ValueType get() {
        return value;
    }

    /**
     * Runs the runnable synchronously, so callbacks finish before set or addObserver returns.
     */
    private static Dispatcher directDispatcher = new Dispatcher() {
        @Override
        public void dispatch(final Runnable runnable) {
            runnable.run();
        }
    };

    /**
     * Compares by reference, so an equal but distinct object still notifies. The runnables capture
     * oldValue and newValue, so even with an asynchronous dispatcher each callback sees the values
     * of this call.
     */
    public void set(final ValueType newValue) {
        if (newValue == value) {
            YLKLog.d(TAG, "set() called with: oldValue = [" + value + "]" + newValue + "[" + newValue + "]");
            return;
        }

        // The snapshot is taken once, so observers added or removed by a callback do not change
        // who is notified in either loop.
        final List<Observer<ValueType>> cpy = new ArrayList<>(observers);

        final ValueType oldValue = value;
        for (final Observer<ValueType> o : cpy) {

            o.dispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    o.willChange(oldValue, newValue);
                }
            });
        }

        value = newValue;

        for (final Observer<ValueType> o : cpy) {

            o.dispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    o.updated(false, oldValue, newValue);
                }
            });

        }
    }

    public void addObserver(Object group, boolean wantsInitial, Dispatcher dispatcher, final Observer<ValueType> observer) {
        // A null dispatcher falls back to direct, synchronous dispatch.
        observer.dispatcher = dispatcher == null ? directDispatcher : dispatcher;

        List<Observer<ValueType>> obsGroup;
        // Ungrouped observers go to nullGroup, which is never stored in groups, so
        // removeObserver(Object) cannot reach them; they leave only one at a time through
        // removeObserver(Observer).
        if (group == null) {
            obsGroup = nullGroup;
        } else {
            obsGroup = groups.get(group);
            if (obsGroup == null) {
                obsGroup = new ArrayList<>();
                groups.put(group, obsGroup);
            }
        }

        observer.group = obsGroup;
        obsGroup.add(observer);
        observers.add(observer);

        if (wantsInitial) {
            observer.dispatcher.dispatch(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the runnable runs, so a deferred dispatcher reports the
                    // value current at that moment, passed as both old and new.
                    observer.updated(true, value, value);
                }
            });
        }
    }

    public void addObserver(Object group, boolean wantsInitial, Observer<ValueType> observer) {
        addObserver(group, wantsInitial, directDispatcher, observer);
    }

    /**
     * An unknown group returns silently; otherwise its observers leave the flat list and the group
     * entry is dropped.
     */
    public void removeObserver(Object group) {
        List<Observer<ValueType>> obsGroup = groups.get(group);
        if (obsGroup == null) {
            return;
        }

        observers.removeAll(obsGroup);
        obsGroup.clear();
        groups.remove(group);
    }

    /**
     * Uses the group list stored on the observer, so it works for both named and ungrouped
     * observers; an observer not currently added fails the assertion and throws.
     */
    public void removeObserver(Observer<ValueType> observer) {
        Assert.assertTrue("无法移除一个已经不存在的观察者", observers.contains(observer));
        observer.group.remove(observer);
        observers.remove(observer);
    }

    //下面是调试信息
    public String toString() {
        // The ungrouped entry prints first with an empty name, then each group by its key's class
        // name, for example "{: 1}, {String: 2}".
        StringBuilder sb = new StringBuilder();
        sb.append(makeGroupString(nullGroup, ""));
        for (Object g : groups.keySet()) {
            List<Observer<ValueType>> group = groups.get(g);
            String groupName = g.getClass().getSimpleName();
            sb.append(", ").append(makeGroupString(group, groupName));
        }
        return sb.toString();
    }

    private String makeGroupString(List<Observer<ValueType>> group, String groupName) {
        return "{" + groupName + ": " + group.size() + "}";
    }

    private Map<Object, List<Observer<ValueType>>> groups = new HashMap<>();
    private List<Observer<ValueType>> observers = new ArrayList<>();
    private ValueType value;
    private List<Observer<ValueType>> nullGroup = new ArrayList<>();
}
