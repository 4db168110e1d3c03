package events;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the event handlers of a class: its public, non-static methods named onEvent with one
 * parameter, inherited ones included.
 */
public final class HandlerFinder {

    private static final HashMap<Class<?>, List<HandlerMethod>> found = new HashMap<Class<?>, List<HandlerMethod>>();

    private HandlerFinder() {
    }

    public static synchronized List<HandlerMethod> findHandlers(Class<?> type) {
        List<HandlerMethod> handlers = found.get(type);
        if (handlers == null) {
            handlers = new ArrayList<HandlerMethod>();
            for (Method method : type.getMethods()) {
                if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers()) && !method.isBridge()) {
                    handlers.add(new HandlerMethod(method));
                }
            }
            found.put(type, handlers);
        }
        return handlers;
    }
}
