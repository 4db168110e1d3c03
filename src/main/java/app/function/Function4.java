/*
 * Four-parameter function type whose only invoke takes no arguments and returns Object.
 */
package app.function;

import lambda.BaseFunction;

public interface Function4<P1, P2, P3, P4, R> extends BaseFunction<R> {
    Object invoke();
}
