package decorators;

/**
 * Runs around the drawing of a decorable view: before and after the view draws itself.
 */
public interface ViewDecorator {
    void onBeforeDraw();

    void onAfterDraw();
}
