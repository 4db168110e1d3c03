/*
 * Five-parameter function type that adds no method to BaseFunction.
 */
package app.function;

import lambda.BaseFunction;

public interface Function5<P1, P2, P3, P4, P5, R> extends BaseFunction<R> {
}
