package manifest;

public final class StyleDescriptor implements ResourceDescriptor {
  /**
   * Fields start null until assigned; toString prints "null" for any unset one.
   */
  public String name;
  public String hash;
  public String url;
  public String type;

  public StyleDescriptor(int i) {
  }

  @Override
  public final String getName() {
    return this.name;
  }

  @Override
  public final String getHash() {
    return this.hash;
  }

  @Override
  public final String getUrl() {
    return this.url;
  }

  @Override
  public final String toString() {
    return "StyleDescriptor [name=" + this.name + ", hash=" + this.hash + ", type=" + this.type + ", url=" + this.url + "]";
  }
}
