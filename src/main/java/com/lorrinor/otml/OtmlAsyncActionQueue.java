package com.lorrinor.otml;

/**
 * A queue of asynchronous actions (queue_start, queue_stop, queue_pause, queue_resume); its mode
 * says whether queued actions run one after the other or all at once.
 */
public final class OtmlAsyncActionQueue {

    public enum Mode {
        serial,
        parallel
    }

    /**
     * Never instantiated; the class only holds the Mode enum.
     */
    private OtmlAsyncActionQueue() {
    }
}
