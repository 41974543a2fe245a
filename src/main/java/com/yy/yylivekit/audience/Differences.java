/*
 * Compares two sets. eval splits them into elements only on the left, on both sides and only on
 * the right, matching either by equals and hashCode or by a caller's DiffOption. updateCheck pairs
 * equal elements that the option accepts. A null set counts as empty throughout.
 */
package com.yy.yylivekit.audience;

import com.yy.yylivekit.utils.Triple;
import com.yy.yylivekit.utils.Tuple;

import java.util.HashSet;
import java.util.Set;

public final class Differences {
    /**
     * Example: lhs {1,2} and rhs {2,3} give ({1}, {2}, {3}); the shared set holds the lhs
     * instances.
     */
    public static <T>Triple<Set<T>, Set<T>, Set<T>> eval(Set<T> lhs, Set<T> rhs) {
        if (lhs == null) lhs = new HashSet<>();
        if (rhs == null) rhs = new HashSet<>();
        Set<T> same = new HashSet<>();
        Set<T> diffLHS = new HashSet<>();
        Set<T> diffRHS = new HashSet<>();
        for (T l : lhs) {
            if (rhs.contains(l)) {
                same.add(l);
            } else {
                diffLHS.add(l);
            }
        }
        for (T r : rhs) {
            if (!same.contains(r)) {
                diffRHS.add(r);
            }
        }
        return new Triple<Set<T>, Set<T>, Set<T>>(diffLHS, same, diffRHS);
    }

    public static <T>Triple<Set<T>, Set<T>, Set<T>> eval(Set<T> lhs, Set<T> rhs, DiffOption diffOption) {
        if (lhs == null) lhs = new HashSet<>();
        if (rhs == null) rhs = new HashSet<>();
        Set<T> same = new HashSet<>();
        Set<T> diffLHS = new HashSet<>();
        Set<T> diffRHS = new HashSet<>();
        for (T l : lhs) {
            // With an option, rhs is scanned linearly for each l by calling accept(r, l). The
            // second loop calls accept(s, r) with s from the shared set, so only rhs elements that
            // match a shared element are left out.
            if (contains(rhs, l, diffOption)) {
                same.add(l);
            } else {
                diffLHS.add(l);
            }
        }
        for (T r : rhs) {
            if (!contains(same, r, diffOption)) {
                diffRHS.add(r);
            }
        }
        return new Triple<Set<T>, Set<T>, Set<T>>(diffLHS, same, diffRHS);
    }

    public static <T> Tuple<Set<T>, Set<T>> updateCheck(Set<T> lhs, Set<T> rhs, DiffOption<T> diffOption) {
        Set<T> from = new HashSet<>();
        Set<T> to = new HashSet<>();
        if (lhs == null) lhs = new HashSet<>();
        if (rhs == null) rhs = new HashSet<>();

        // Each rhs element is paired with the first lhs element that is equal by equals and passes
        // accept(l, r). Unmatched elements are skipped, and the scan costs lhs size times rhs
        // size.
        for (T r : rhs) {
            T l = didAccept(lhs, r, diffOption);
            if (l != null) {
                from.add(l);
                to.add(r);
            }
        }
        return new Tuple<Set<T>, Set<T>>(from, to);
    }

    private static <T> T didAccept(Set<T> sets, T obj, DiffOption<T> option) {
        for (T s : sets) {
            if (s.equals(obj)) {
                if (option.accept(s, obj)) {
                    return s;
                }
            }
        }
        return null;
    }

    private static <T> boolean contains(Set<T> sets, T obj, DiffOption<T> option) {
        for (T s : sets) {
            if (option.accept(s, obj)) return true;
        }
        return false;
    }

    public interface DiffOption<T> {
        boolean accept(T o1, T o2);
    }
}
