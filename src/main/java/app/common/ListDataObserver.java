package app.common;

public final class ListDataObserver {

    public static StringBuilder toStringBuilder(String start) {
        // A null start throws, as StringBuilder does.
        return new StringBuilder(start);
    }
}
