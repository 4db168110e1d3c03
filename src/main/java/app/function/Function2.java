/*
 * Function type whose invoke takes a P1 and a P2 and returns R.
 */
package app.function;

import lambda.BaseFunction;

public interface Function2<P1, P2, R> extends BaseFunction<R> {
    R invoke(P1 p1, P2 p2);
}
