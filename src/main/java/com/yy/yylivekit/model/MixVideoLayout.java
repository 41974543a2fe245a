/*
 * Describes how several video streams are placed in one mixed picture: a Style and an ordered list
 * of Params, each giving one stream's rectangle, mic number and uid. Both classes compare by
 * value, so two layouts built separately with the same style and equal Params in the same order
 * are equal and hash alike. clone makes a deep copy by cloning each Params into a new list, so the
 * copy's list can be changed without touching the source.
 */
package com.yy.yylivekit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MixVideoLayout implements Serializable, Cloneable {
    public enum Style {
        HP,
        PIP,
        NA,
    }

    public static class Params implements Serializable, Cloneable {
        public final int h;  // height
        public final int w;  // width
        public final int x;  // point x
        public final int y;  // point y
        public final int mic; // mic no
        public final long uid; // id in channel

        public Params(int h, int w, int x, int y, int mic, long uid) {
            this.h = h;
            this.w = w;
            this.x = x;
            this.y = y;
            this.mic = mic;
            this.uid = uid;
        }

        /**
         * Value equality over all six fields; getClass() is compared, so an instance of a subclass
         * never equals a plain Params.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Params params = (Params) o;

            if (h != params.h) return false;
            if (w != params.w) return false;
            if (x != params.x) return false;
            if (y != params.y) return false;
            if (mic != params.mic) return false;
            return uid == params.uid;
        }

        @Override
        public int hashCode() {
            // 31-multiplier hash over the same fields equals uses; the uid term folds its high 32
            // bits into the low ones.
            int result = h;
            result = 31 * result + w;
            result = 31 * result + x;
            result = 31 * result + y;
            result = 31 * result + mic;
            result = 31 * result + (int) (uid ^ (uid >>> 32));
            return result;
        }

        @Override
        public Params clone() {
            // Builds a new instance instead of calling Object.clone.
            return new Params(h, w, x, y, mic, uid);
        }

        @Override
        public String toString() {
            return "Params{" +
                    "h=" + h +
                    ", w=" + w +
                    ", x=" + x +
                    ", y=" + y +
                    ", mic=" + mic +
                    ", uid=" + uid +
                    '}';
        }
    }

    public final Style style; //布局模式，0 HP：horizontal_presentation(均匀水平分布),1 PIP(画中画)，2 NA
    public final List<Params> params;

    public MixVideoLayout(Style style, List<Params> params) {
        this.style = style;
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MixVideoLayout that = (MixVideoLayout) o;

        if (style != that.style) return false;
        // List equality is positional, so the same Params in another order make two layouts
        // unequal.
        return params != null ? params.equals(that.params) : that.params == null;
    }

    @Override
    public int hashCode() {
        int result = style != null ? style.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }

    @Override
    public MixVideoLayout clone() throws CloneNotSupportedException {
        // Params are cloned one by one into a fresh list; style is an enum constant and is shared.
        List<Params> paramsList = new ArrayList<>();
        for (Params p : this.params) {
            paramsList.add(p.clone());
        }
        return new MixVideoLayout(style, paramsList);
    }

    @Override
    public String toString() {
        return "MixVideoLayout{" +
                "style=" + style +
                ", params=" + params +
                '}';
    }
}
