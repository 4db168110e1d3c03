/*
 * Function type whose invoke takes one P1 and returns R.
 */
package app.function;

import lambda.BaseFunction;

public interface Function1<P1, R> extends BaseFunction<R> {
    R invoke(P1 p1);
}
