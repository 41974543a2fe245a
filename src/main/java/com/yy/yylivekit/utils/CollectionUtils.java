package com.yy.yylivekit.utils;

/**
 * Visits the elements of a collection.
 */
public class CollectionUtils {

    public interface Visitor<T> {
        void onVisit(T item);
    }

    /**
     * Calls visitor.onVisit for every element, in iteration order. No locking: callers that share
     * the collection hold its lock around the call.
     */
    public static <T> void iterate(Iterable<? extends T> items, Visitor<? super T> visitor) {
        // A fail-fast collection changed during the walk, by the visitor or by another thread,
        // throws ConcurrentModificationException.
        for (T item : items) {
            visitor.onVisit(item);
        }
    }
}
