/*
 * Concrete EventData with a non-null payload, a priority and a code that is always null. equals
 * accepts any EventData whose code is null and whose payload and priority match, so it can equal
 * other EventData implementations.
 */
package app.transport;

import com.google.android.datatransport.Priority;

public final class Event<T> extends EventData<T> {

  public final T payload;
  public final Priority priority;

  /**
   * priority is not checked here, so a null priority makes equals and hashCode throw
   * NullPointerException.
   */
  public Event(T payload, Priority priority) {
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    this.priority = priority;
  }

  @Override
  public Integer code() {
    return null;
  }

  /** Returns the raw payload of the event. */
  @Override
  public T payload() {
    return payload;
  }

  /** Returns the {@link Priority} associated with the event. */
  @Override
  public Priority priority() {
    return priority;
  }

  @Override
  public String toString() {
    return "Event{"
        + ("code=null")
        + ", payload="
        + payload
        + ", priority="
        + priority
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventData) {
      EventData<?> that = (EventData<?>) o;
      return (that.code() == null)
          && payload.equals(that.payload())
          && priority.equals(that.priority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // code() is always null, so this XORs in 0. The result is ((1000003 * 1000003) ^ payloadHash)
    // * 1000003 ^ priorityHash.
    h$ ^= (code() == null) ? 0 : code();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }
}
