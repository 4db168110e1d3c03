package com.lorrinor.otml;

/**
 * Inflation of OTML components into views: the resolver that components inflate with is
 * {@link OtmlParameterResolver}; this class holds the inflation modes.
 */
public final class OtmlInflater {

    /**
     * 展示模式：正常模式和展开模式
     */
    public enum Mode {
        /**
         * toString gives the short code "n" or "e", not the constant name.
         */
        NORMAL("n"),
        EXPANDED("e");

        private final String value;

        Mode(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            // name() still gives NORMAL or EXPANDED, and valueOf needs those names, not "n" or
            // "e".
            return value;
        }
    }

    private OtmlInflater() {
    }
}
