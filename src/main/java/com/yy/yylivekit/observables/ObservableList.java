/*
 * Keeps an ordered list and notifies observers, grouped by a context object, around each insertion
 * and removal. Every mutation calls forAllObservers twice. The first pass sends willAdd or
 * willRemove before the backing list changes. The second pass sends didAdd or didRemove, then
 * updated with the live list, after the change. register appends an observer under its context,
 * and unregister drops every observer of that context at once. Reads such as get, at and contains
 * go straight to the backing list and fire nothing.
 */
package com.yy.yylivekit.observables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

public class ObservableList<ValueType> {
    private interface Iterator<InnerValue> {
        void iterate(Observer<InnerValue> observer);
    }

    public abstract static class Observer<InnerValue> {
        public void willAdd(InnerValue object) {
        }

        public void didAdd(InnerValue object) {
        }

        public void willRemove(InnerValue object) {
        }

        public void didRemove (InnerValue object){
        }

        public void updated(boolean isInitial, List<InnerValue> objects) {
        }
    }

    private final List<ValueType> list = new ArrayList<ValueType>();
    private final HashMap<Object, ArrayList<Observer<ValueType>>> observers = new HashMap<Object, ArrayList<Observer<ValueType>>>();

    /**
     * Contexts are visited in HashMap iteration order, which is unspecified; within one context,
     * observers run in the order they were registered.
     */
    private void forAllObservers(Iterator<ValueType> iterator) {
        // Iterates over copies so that observers can register or unregister during callbacks.
        for (ArrayList<Observer<ValueType>> list : new ArrayList<>(observers.values())) {
            for (Observer<ValueType> o : new ArrayList<>(list)) {
                iterator.iterate(o);
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it bypass every observer callback.
     */
    public List<ValueType> get() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public void add(final ValueType object){
        forAllObservers(new Iterator<ValueType>() {
            @Override
            public void iterate(Observer<ValueType> observer) {
                observer.willAdd(object);
            }
        });

        list.add(object);

        forAllObservers(new Iterator<ValueType>() {
            @Override
            public void iterate(Observer<ValueType> observer) {
                observer.didAdd(object);
                // updated receives the live list, not a copy; with two items before the add it
                // sees three, and later mutations show through it too.
                observer.updated(false, list);
            }
        });
    }

    public void add(final int index, final ValueType object){
        forAllObservers(new Iterator<ValueType>() {
            @Override
            public void iterate(Observer<ValueType> observer) {
                observer.willAdd(object);
            }
        });

        list.add(index, object);

        forAllObservers(new Iterator<ValueType>() {
            @Override
            public void iterate(Observer<ValueType> observer) {
                observer.didAdd(object);
                observer.updated(false, list);
            }
        });
    }

    /**
     * Removes the first element equal to object; an object not in the list fails the JUnit
     * assertion, which throws AssertionFailedError.
     */
    public void remove(ValueType object) {
        Assert.assertTrue(list.contains(object));
        if(!list.contains(object)) return;

        int idx = list.indexOf(object);
        remove(idx);
    }

    /**
     * The assertion only bounds the index from above. The element is read before notifying, so
     * willRemove and didRemove receive the same object even after it has left the list.
     */
    public void remove(int index) {
        Assert.assertTrue(list.size() > index);

        final ValueType object = list.get(index);

        forAllObservers(new Iterator<ValueType>() {
            @Override
            public void iterate(Observer<ValueType> observer) {
                observer.willRemove(object);
            }
        });

        list.remove(index);

        forAllObservers(new Iterator<ValueType>() {
            @Override
            public void iterate(Observer<ValueType> observer) {
                observer.didRemove(object);
                observer.updated(false, list);
            }
        });
    }

    public ValueType at(int index){
        return list.get(index);
    }

    /**
     * Removes from the front one element at a time, so each element gets its own will/did/updated
     * sequence; clearing three items fires updated three times, with sizes 2, 1 and 0.
     */
    public void clear() {
        while (!list.isEmpty()) {
            ValueType object = list.get(0);
            remove(object);
        }
    }

    public Boolean contains(ValueType object) {
        return list.contains(object);
    }

    /**
     * Registering again under the same context appends again, so an observer added twice is called
     * twice per change. With wantsInitial, updated(true, list) runs synchronously before register
     * returns.
     */
    public void register(Object context, Boolean wantsInitial, Observer<ValueType> observer) {
        ArrayList<Observer<ValueType>> itsObservers = observers.get(context);
        if (itsObservers == null)
            observers.put(context, (itsObservers = new ArrayList<Observer<ValueType>>()));

        itsObservers.add(observer);

        if (wantsInitial) observer.updated(true, list);
    }

    public void unregister(Object context) {
        observers.remove(context);
    }

    /**
     * The bracketed number counts contexts, not observers: an empty list with two contexts prints
     * "(ObservableList[2] <empty> )", and a single item stays on the header line.
     */
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("(ObservableList[").append(observers.size()).append("]");
        if(list.size() == 0){
            sb.append(" <empty> ");
        }else if(list.size() > 1){
            sb.append("\n");
        }
        for (ValueType v : list){
            sb.append(v).append("\n");
        }
        sb.append(")");
        return sb.toString();
    }
}
