/*
 * Nine-parameter function type that adds no method to BaseFunction.
 */
package app.function;

import lambda.BaseFunction;

public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends BaseFunction<R> {
}
