package manifest;

/**
 * A resource listed in the manifest: its name, the Base64 SHA-1 of its content and where to fetch it.
 */
public interface ResourceDescriptor {
  String getName();

  /**
   * Base64 text, so compare it with a Base64-encoded SHA-1 digest.
   */
  String getHash();

  String getUrl();
}
