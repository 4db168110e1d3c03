/*
 * Holds one map entry of a manifest, with its name, content hash and download url as read by
 * ParsedManifest.
 */
package manifest;

public final class MapDescriptor implements ResourceDescriptor {
  /**
   * Any field may be null when its attribute is missing from the manifest entry.
   */
  public String name;
  public String hash;
  public String url;

  public MapDescriptor() {
  }

  public MapDescriptor(int i) {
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

  /**
   * Combines name, url and hash, the same three fields equals compares, so equal descriptors
   * always share a hash code.
   */
  public final int hashCode() {
    int result = 31 + (this.name == null ? 0 : this.name.hashCode());
    result = 31 * result + (this.url == null ? 0 : this.url.hashCode());
    result = 31 * result + (this.hash == null ? 0 : this.hash.hashCode());
    return result;
  }

  /**
   * Fields are compared null-safely: two null names match, while a null and a non-null name do
   * not.
   */
  public final boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null || this.getClass() != obj.getClass()) {
      return false;
    }
    MapDescriptor other = (MapDescriptor)obj;
    if(this.name == null) {
      if(other.name != null) {
        return false;
      }
    }
    else if(!this.name.equals(other.name)) {
      return false;
    }
    if(this.url == null) {
      if(other.url != null) {
        return false;
      }
    }
    else if(!this.url.equals(other.url)) {
      return false;
    }
    if(this.hash == null) {
      if(other.hash != null) {
        return false;
      }
    }
    else if(!this.hash.equals(other.hash)) {
      return false;
    }
    return true;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder("MapDescriptor [name=").append(this.name).append(", hash=").append(this.hash).append(", url=");
    return androidx.core.app.StringEnds.finish(builder, this.url, "]");
  }

}
