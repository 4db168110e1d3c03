package events;

/**
 * Delivers posted events to the handler methods of subscribed objects.
 */
public interface EventDispatcher {

    void subscribe(Object subscriber, HandlerMethod handler);

    void unregister(Object subscriber);

    void post(Object event);
}
