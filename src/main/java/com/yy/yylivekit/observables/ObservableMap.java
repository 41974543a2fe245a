/*
 * Holds a key-value map and notifies observers, grouped by a context object, around each put and
 * remove. Each mutation fires willAdd or willRemove before the HashMap changes, then didAdd or
 * didRemove plus updated with the live map afterwards. A put on an existing key first runs the
 * full remove sequence, so replacing a value produces two updated calls. register and unregister
 * manage one observer list per context.
 */
package com.yy.yylivekit.observables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class ObservableMap<KeyType, ValueType> {
    private interface Iterator<InnerKey, InnerValue> {
        void iterate(Observer<InnerKey, InnerValue> observer);
    }

    public abstract static class Observer<InnerKey, InnerValue> {
        public void willAdd(InnerKey key, InnerValue value) {
        }

        public void didAdd(InnerKey key, InnerValue value) {
        }

        public void willRemove(InnerKey key, InnerValue value) {
        }

        public void didRemove(InnerKey key, InnerValue value) {
        }

        public void updated(Map<InnerKey, InnerValue> dictionary) {
        }
    }

    private HashMap<KeyType, ValueType> dictionary = new HashMap<KeyType, ValueType>();
    private HashMap<Object, ArrayList<Observer<KeyType, ValueType>>> observers = new HashMap<Object, ArrayList<Observer<KeyType, ValueType>>>();

    /**
     * Contexts are visited in unspecified HashMap order; observers within one context run in
     * registration order.
     */
    private void forAllObservers(Iterator<KeyType, ValueType> iterator) {
        // Iterates over copies so that observers can register or unregister during callbacks.
        for (ArrayList<Observer<KeyType, ValueType>> list : new ArrayList<>(observers.values())) {
            for (Observer<KeyType, ValueType> o : new ArrayList<>(list)) {
                iterator.iterate(o);
            }
        }
    }

    public int size() {
        return dictionary.size();
    }

    /**
     * keySet and values return live views of the map, so removing through them skips every
     * notification.
     */
    public Set<KeyType> keySet() {
        return dictionary.keySet();
    }

    public Collection<ValueType> values() {
        return dictionary.values();
    }

    /**
     * Replacing reuses remove, so observers see willRemove/didRemove for the old value before
     * willAdd/didAdd for the new one.
     */
    public void put(final KeyType key, final ValueType value) {
        if (dictionary.containsKey(key)) {
            remove(key);
        }

        forAllObservers(new Iterator<KeyType, ValueType>() {
            @Override
            public void iterate(Observer<KeyType, ValueType> observer) {
                observer.willAdd(key, value);
            }
        });

        dictionary.put(key, value);

        forAllObservers(new Iterator<KeyType, ValueType>() {
            @Override
            public void iterate(Observer<KeyType, ValueType> observer) {
                observer.didAdd(key, value);
                observer.updated(dictionary);
            }
        });
    }

    public ValueType get(KeyType key) {
        return dictionary.get(key);
    }

    /**
     * Tests the stored value rather than the key, so a key mapped to null reports false while
     * keySet still lists it.
     */
    public Boolean contains(KeyType key) {
        return dictionary.get(key) != null;
    }

    /**
     * A missing key fails the JUnit assertion and throws. The value is captured first so that both
     * callback passes still have it after the entry is gone.
     */
    public void remove(final KeyType key) {
        Assert.assertTrue(dictionary.containsKey(key));
        final ValueType value = dictionary.get(key);

        forAllObservers(new Iterator<KeyType, ValueType>() {
            @Override
            public void iterate(Observer<KeyType, ValueType> observer) {
                observer.willRemove(key, value);
            }
        });

        dictionary.remove(key);

        forAllObservers(new Iterator<KeyType, ValueType>() {
            @Override
            public void iterate(Observer<KeyType, ValueType> observer) {
                observer.didRemove(key, value);
                observer.updated(dictionary);
            }
        });
    }

    public void clear() {
        // Keys are copied into an array first because removing from a HashMap while iterating its
        // key set throws ConcurrentModificationException; each key then fires its own
        // notifications.
        KeyType[] keys = (KeyType[]) dictionary.keySet().toArray();
        for (KeyType k : keys) {
            remove(k);
        }
    }

    /**
     * Observers under one context accumulate; with wantsInitial, updated is called immediately
     * with the current map.
     */
    public void register(Object context, Boolean wantsInitial, Observer<KeyType, ValueType> observer) {
        ArrayList<Observer<KeyType, ValueType>> list = observers.get(context);
        if (list == null) {
            observers.put(context, (list = new ArrayList<Observer<KeyType, ValueType>>()));
        }
        list.add(observer);

        if (wantsInitial) observer.updated(dictionary);
    }

    public void unregister(Object context) {
        observers.remove(context);
    }
}
