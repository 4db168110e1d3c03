package imagestyle;

/**
 * A component background style; a new one is empty, and setting it clears the component's
 * background images and colors.
 */
public final class ImageStyle {
}
