package com.lorrinor.otml.component;

public enum OtmlEventDispatcherComponent$PropagateState {

    CONTAINERS("containers"),
    COMPONENTS("components"),
    NONE("none");

    private String text;

    private OtmlEventDispatcherComponent$PropagateState(String text) {
        this.text = text;
    }

    /**
     * Matching ignores case. A null or unknown text returns null rather than a default value, so
     * callers must handle null.
     */
    public static OtmlEventDispatcherComponent$PropagateState fromText(String text) {
        if (text != null) {
            for (OtmlEventDispatcherComponent$PropagateState b : OtmlEventDispatcherComponent$PropagateState.values()) {
                if (text.equalsIgnoreCase(b.text)) {
                    return b;
                }
            }
        }
        return null;
    }
}
