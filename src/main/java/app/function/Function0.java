/*
 * Function type with no arguments whose invoke returns an R.
 */
package app.function;

import lambda.BaseFunction;

public interface Function0<R> extends BaseFunction<R> {
    R invoke();
}
