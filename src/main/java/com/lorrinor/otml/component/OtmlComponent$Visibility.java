package com.lorrinor.otml.component;

public enum OtmlComponent$Visibility {
    /**
     * These values equal View.VISIBLE (0), View.INVISIBLE (4) and View.GONE (8), so getValue can
     * be passed to setVisibility. COLLAPSE is named "collapsed".
     */
    VISIBLE(0, "visible"),
    INVISIBLE(4, "invisible"),
    COLLAPSE(8, "collapsed");
    private final String name;
    private final int value;
    OtmlComponent$Visibility(int value, String name) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return "Visibility [name=" + this.name + ", value=" + this.value + "]";
    }
}
