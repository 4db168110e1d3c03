package events;

import java.lang.reflect.Method;

/**
 * A public one-argument method named onEvent, and the event type it takes.
 */
public final class HandlerMethod {

    public final Method method;
    public final Class<?> eventType;

    public HandlerMethod(Method method) {
        this.method = method;
        this.eventType = method.getParameterTypes()[0];
    }
}
