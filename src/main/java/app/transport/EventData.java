/*
 * Abstract shape of a transport event: an optional integer code, a typed payload and a Priority.
 */
package app.transport;

import com.google.android.datatransport.Priority;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EventData<T> {

  public abstract Integer code();

  public abstract T payload();

  public abstract Priority priority();
}
