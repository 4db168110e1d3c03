/*
 * A Property for floats: the boxed set unboxes and forwards to setValue, value first.
 */
package property;

public abstract class FloatProperty<T> extends Property<T, Float> {

  public abstract void setValue(float value, Object object);


  @Override
  public final void set(T object, Float value) {
    setValue(value, object);
  }

  public FloatProperty(String name) {
    super(name);
  }
}
