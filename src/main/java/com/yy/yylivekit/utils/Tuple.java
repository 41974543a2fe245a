/*
 * Holds two values in public final fields set once by the constructor, and toString prints both as
 * Tuple{a=..., b=...}.
 */
package com.yy.yylivekit.utils;

/**
 * Two values kept together.
 */
public class Tuple<A, B> {

    public final A a;
    public final B b;

    public Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return "Tuple{" +
                "a=" + a +
                ", b=" + b +
                '}';
    }
}
