/*
 * Builds a map from an XML string and keeps that string, so equality, hashing and the Bundle form
 * all depend on it alone.
 */
package app.map;

import android.os.Bundle;

public class XmlPage extends MapDefinition {

  public String xml;

  public XmlPage(String xml) {
    load(xml);
  }

  @Override
  public final void load(String xml) {
    // The text is stored before the parent parses it, so xml is set even if parsing throws.
    this.xml = xml;
    super.load(xml);
  }

  @Override public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((xml == null) ? 0 : xml.hashCode());
    return result;
  }

  @Override public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    XmlPage other = (XmlPage) obj;
    if (xml == null) {
      if (other.xml != null) {
        return false;
      }
    } else if (!xml.equals(other.xml)) {
      return false;
    }
    return true;
  }

  @Override public final Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("xml", xml);
    return bundle;
  }

  public XmlPage(Bundle bundle) {
    String xml = bundle.getString("xml");
    try {
      load(xml);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
