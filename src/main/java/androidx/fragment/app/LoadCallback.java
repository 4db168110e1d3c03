package androidx.fragment.app;

/**
 * Runs when an image load task has finished, with or without a bitmap.
 */
public interface LoadCallback extends Runnable {
}
