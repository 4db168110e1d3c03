/*
 * A named accessor for a V value on a T object; set throws UnsupportedOperationException unless
 * overridden.
 */
package property;

public abstract class Property<T, V> {

  public final String name;

  public Property(String name) {
    this.name = name;
  }

  public abstract V get(T object);


  public void set(T target, V value) {
    throw new UnsupportedOperationException("Property " + name + " is read-only");
  }

}
