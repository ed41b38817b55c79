/*
 * Immutable two-value holder with a static factory and getter-style accessors that return the
 * record components.
 */
package com._1c.dmf.common;

public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> pair(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
