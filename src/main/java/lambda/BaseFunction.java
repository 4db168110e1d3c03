package lambda;

/**
 * Common type of the app.function callback interfaces (a kotlin Function).
 */
public interface BaseFunction<R> extends kotlin.Function<R> {
}
