/*
 * Holds one img entry of a manifest: its name, content hash, download url and the two cap values
 * read from the lcap and tcap attributes.
 */
package manifest;

public final class ImageDescriptor implements ResourceDescriptor {
  public String name;
  public String hash;
  public String url;

  /**
   * Caps keep the raw attribute strings and stay null when the attribute is absent.
   */
  public String topCap;
  public String leftCap;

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
   * Combines only hash and name, so descriptors that differ only in url or caps share a hash code.
   */
  public final int hashCode() {
    int result = 31 + (this.hash == null ? 0 : this.hash.hashCode());
    result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
    return result;
  }

  public final boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null || this.getClass() != obj.getClass()) {
      return false;
    }
    ImageDescriptor other = (ImageDescriptor)obj;
    if(this.hash == null) {
      if(other.hash != null) {
        return false;
      }
    }
    else if(!this.hash.equals(other.hash)) {
      return false;
    }
    if(this.name == null) {
      if(other.name != null) {
        return false;
      }
    }
    else if(!this.name.equals(other.name)) {
      return false;
    }
    return this.url != null || other.url == null;
  }

  @Override
  public final String toString() {
    // isNinePatch prints true only when both caps are present and non-empty; for example, tcap "4"
    // with a missing lcap prints false.
    StringBuilder builder = new StringBuilder("ImageDescriptor [name=").append(this.name).append(", hash=").append(this.hash).append(", isNinePatch=").append(this.topCap != null && this.leftCap != null && this.topCap.length() != 0 && this.leftCap.length() != 0).append(", url=");
    return androidx.core.app.StringEnds.finish(builder, this.url, "]");
  }
}
