/*
 * Wraps a signed manifest and parses its XML into lookup tables. The constructor verifies the
 * resource and derives uppercase hex MD5 digests of its signature and content. It then walks the
 * top-level elements and fills maps, images and styles from the matching sections. The signature
 * digest becomes part of every resource identifier the updater builds. Equality delegates to the
 * wrapped resource alone.
 */
package manifest;

import android.os.Bundle;

import com.lorrinor.otml.resourcedownloader.OTMLResourceIdentifier;
import com.lorrinor.otml.util.BundleConvertible;
import com.lorrinor.otml.util.CipherUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import resources.SignedResource;
import resources.VerifiableResource;
import token.MobileTokenService;
import app.storage.ContextHolder;
import markup.AttributeIterator;
import markup.ElementNode;
import markup.ElementNode2;
import markup.NodeType;
import markup.XmlAttribute;

public final class ParsedManifest implements VerifiableResource, BundleConvertible {
  /**
   * maps and images stay null when their section is absent, while styles starts as an empty map;
   * onManifestParsed checks each for null.
   */
  public HashMap maps;
  public HashMap images;
  public HashMap styles = new HashMap();

  public final SignedResource resource;
  public final String signatureHash;
  public final String dataHash;


  public ParsedManifest(SignedResource _resource) throws UnsupportedEncodingException {
    super();
    this.resource = _resource;
    // If verification throws, construction fails before any parsing; callers treat that as no
    // manifest.
    this.resource.ensureVerified();
    // Locale.US keeps the uppercase conversion independent of the device locale.
    Locale locale = Locale.US;
    // Example: an MD5 whose bytes begin 0x0a 0xff gives a digest beginning 0AFF.
    this.signatureHash = MobileTokenService.toHex(CipherUtils.md5(_resource.signature)).toUpperCase(locale);
    this.dataHash = MobileTokenService.toHex(CipherUtils.md5(_resource.content)).toUpperCase(locale);
    String content = new String(_resource.content, "UTF-8");

    // Only element children of the root are considered; other node types and unrecognised section
    // names are skipped.
    for(ElementNode2 node = new ContextHolder().parseXml(content).getFirstChild(); node != null; node = (ElementNode2)node.nextSibling) {
      if((NodeType)node.type != NodeType.ELEMENT) {
        continue;
      }

      ElementNode section = (ElementNode) node;
      String sectionName = section.name;
      if("maps".equals(sectionName)) {
        // Each occurrence of a section replaces the table built by an earlier one, so with two
        // maps sections only the last survives.
        this.maps = new HashMap();
        for(ElementNode2 child = (ElementNode2) section.firstChild; child != null; child = (ElementNode2)child.nextSibling) {
          if((NodeType)child.type != NodeType.ELEMENT) {
            continue;
          }

          ElementNode entry = (ElementNode) child;
          if(!"map".equals(entry.name)) {
            continue;
          }

          // Attributes match by exact name; a repeated attribute keeps its last value, and unknown
          // ones are ignored.
          AttributeIterator iterator = entry.attributes.iterator();
          String name = null;
          String url = null;
          String hash = null;
          while (iterator.hasNext()) {
            XmlAttribute attribute = (XmlAttribute) iterator.next();
            String attributeName = attribute.name;
            if("name".equals(attributeName)) {
              name = attribute.value;
            }else if("hash".equals(attributeName)) {
              hash = attribute.value;
            } else if("url".equals(attributeName)) {
              url = attribute.value;
            }
          }
          MapDescriptor mapDescriptor = new MapDescriptor(0);
          mapDescriptor.name = name;
          mapDescriptor.url = url;
          mapDescriptor.hash = hash;
          // Entries are keyed by name, so a later entry with the same name replaces an earlier
          // one, and an entry without a name goes under the null key.
          this.maps.put(name, mapDescriptor);
        }
      }
      else if("images".equals(sectionName)) {
        this.images = new HashMap();
        for(ElementNode2 child = (ElementNode2) section.firstChild; child != null; child = (ElementNode2)child.nextSibling) {
          if((NodeType)child.type != NodeType.ELEMENT) {
            continue;
          }

          ElementNode entry = (ElementNode) child;
          if(!"img".equals(entry.name)) {
            continue;
          }

          AttributeIterator iterator = entry.attributes.iterator();
          String name = null;
          String hash = null;
          String url = null;
          String leftCap = null;
          String topCap = null;
          while (iterator.hasNext()) {
            XmlAttribute attribute = (XmlAttribute) iterator.next();
            String attributeName = attribute.name;
            if("name".equals(attributeName)) {
              name = attribute.value;
            }else if("hash".equals(attributeName)) {
              hash = attribute.value;
            } else if("url".equals(attributeName)) {
              url = attribute.value;
            }
            else if("lcap".equals(attributeName)) {
              leftCap = attribute.value;
            }
            else if("tcap".equals(attributeName)) {
              topCap = attribute.value;
            }
            else if("padding".equals(attributeName)) {
              // padding is not used
            }
          }

          ImageDescriptor imageDescriptor = new ImageDescriptor();
          imageDescriptor.name = name;
          imageDescriptor.hash = hash;
          imageDescriptor.url = url;
          imageDescriptor.leftCap = leftCap;
          imageDescriptor.topCap = topCap;
          // Missing cap attributes leave the caps null, which ImageDescriptor reports as not
          // nine-patch.
          this.images.put(name, imageDescriptor);
        }
      }
      else if("styles".equals(sectionName)) {
        this.styles = new HashMap();
        for(ElementNode2 child = (ElementNode2) section.firstChild; child != null; child = (ElementNode2)child.nextSibling) {
          if((NodeType)child.type != NodeType.ELEMENT) {
            continue;
          }

          ElementNode entry = (ElementNode) child;
          if(!"style".equals(entry.name)) {
            continue;
          }

          AttributeIterator iterator = entry.attributes.iterator();
          String name = null;
          String url = null;
          String hash = null;
          String typeValue = null;

          while(iterator.hasNext()) {
            XmlAttribute attribute = (XmlAttribute)iterator.next();
            String attributeName = attribute.name;
            if("name".equals(attributeName)) {
              name = attribute.value;
            }
            else if("hash".equals(attributeName)) {
              hash = attribute.value;
            }
            else if("url".equals(attributeName)) {
              url = attribute.value;
            }else if("type".equals(attributeName)) {
              typeValue = attribute.value;
            }
          }

          // The type attribute is kept as given, with no check of its value.
          StyleDescriptor styleDescriptor = new StyleDescriptor(0);
          styleDescriptor.name = name;
          styleDescriptor.url = url;
          styleDescriptor.hash = hash;
          styleDescriptor.type = typeValue;
          this.styles.put(name, styleDescriptor);
        }
      }
    }

  }

  @Override
  public final byte[] getSignature() {
    return this.resource.signature;
  }

  @Override
  public final byte[] getContent() {
    return this.resource.content;
  }

  /**
   * Only the wrapped resource is compared, not the tables or digests, and the classes must match
   * exactly.
   */
  @Override
  public final boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null || ParsedManifest.class != obj.getClass()) {
      return false;
    }
    return (this.resource == null ? ((ParsedManifest)obj).resource == null : this.resource.equals(((ParsedManifest)obj).resource));
  }

  @Override
  public final int hashCode() {
    // Derived from the same resource that equals compares, so equal manifests share a hash code.
    return 31 + (this.resource == null ? 0 : this.resource.hashCode());
  }

  @Override
  public final Bundle toBundle() {
    // The bundle form is that of the wrapped resource alone.
    return this.resource.toBundle();
  }

  @Override
  public final void verifyHash(OTMLResourceIdentifier identifier) {

  }
}
