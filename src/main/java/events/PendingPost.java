package events;

/**
 * An event waiting to be handed to one subscriber's handler.
 */
public final class PendingPost {
    public final Object event;
    public final Object subscriber;
    public final HandlerMethod handler;

    public PendingPost(Object event, Object subscriber, HandlerMethod handler) {
        this.event = event;
        this.subscriber = subscriber;
        this.handler = handler;
    }
}
