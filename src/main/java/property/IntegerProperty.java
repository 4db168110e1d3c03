package property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

  public abstract void setInteger(int value);


  @Override
  public final void set(T object, Integer value) {
    setInteger(value);
  }

  public IntegerProperty(String name) {
    super(name);
  }

}
