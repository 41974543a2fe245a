/*
 * Copies int[] to Integer[] and back, element by element, into a new array of the same length.
 */
package com.yy.yylivekit.utils;

/**
 * Boxing and unboxing of int arrays.
 */
public class ArrayUtils {

    public static int[] toPrimitive(Integer[] array) {
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // A null element fails unboxing with NullPointerException.
            result[i] = array[i];
        }
        return result;
    }

    public static Integer[] toObject(int[] array) {
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }
}
