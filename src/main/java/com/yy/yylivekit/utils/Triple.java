package com.yy.yylivekit.utils;

/**
 * Three values kept together. Open for subclasses that name the combination.
 */
public class Triple<A, B, C> {

    /**
     * equals and hashCode are not overridden, so two Triples holding equal values are still
     * unequal as keys.
     */
    public final A a;
    public final B b;
    public final C c;

    public Triple(A a, B b, C c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public String toString() {
        return "Triple{" +
                "a=" + a +
                ", b=" + b +
                ", c=" + c +
                '}';
    }
}
