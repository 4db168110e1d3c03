package coroutine;

/**
 * Names the artificial "_COROUTINE.CoroutineFrame" frame that marks coroutine boundaries in
 * recovered stack traces.
 */
public final class CoroutineFrame {

    private CoroutineFrame() {
    }
}
