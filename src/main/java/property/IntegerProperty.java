/*
 * A Property for ints: the boxed set unboxes and forwards to setInteger, so a null value throws
 * NullPointerException.
 */
package property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

  public abstract void setInteger(T object, int value);


  @Override
  public final void set(T object, Integer value) {
    setInteger(object, value);
  }

  public IntegerProperty(String name) {
    super(name);
  }

}
