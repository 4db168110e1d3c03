package events;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * The process-wide event bus. An event goes, on the posting thread, to every subscribed handler
 * whose parameter type accepts it, in subscription order.
 */
public final class EventBus implements EventDispatcher {

    public static EventBus instance;

    private final ArrayList<Object> subscribers = new ArrayList<Object>();
    private final ArrayList<HandlerMethod> handlers = new ArrayList<HandlerMethod>();

    @Override
    public synchronized void subscribe(Object subscriber, HandlerMethod handler) {
        subscribers.add(subscriber);
        handlers.add(handler);
    }

    @Override
    public synchronized void unregister(Object subscriber) {
        for (int i = subscribers.size() - 1; i >= 0; i--) {
            if (subscribers.get(i) == subscriber) {
                subscribers.remove(i);
                handlers.remove(i);
            }
        }
    }

    @Override
    public void post(Object event) {
        ArrayList<Object> targets = new ArrayList<Object>();
        ArrayList<HandlerMethod> methods = new ArrayList<HandlerMethod>();
        synchronized (this) {
            for (int i = 0; i < handlers.size(); i++) {
                if (handlers.get(i).eventType.isInstance(event)) {
                    targets.add(subscribers.get(i));
                    methods.add(handlers.get(i));
                }
            }
        }
        for (int i = 0; i < methods.size(); i++) {
            try {
                methods.get(i).method.invoke(targets.get(i), event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
