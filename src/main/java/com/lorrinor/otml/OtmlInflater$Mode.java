package com.lorrinor.otml;

/**
 * 展示模式：正常模式和展开模式
 */
public enum OtmlInflater$Mode {
    /**
     * toString gives the short code "n" or "e", not the constant name.
     */
    NORMAL("n"),
    EXPANDED("e");

    private final String value;

    OtmlInflater$Mode(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
