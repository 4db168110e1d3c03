/*
 * Immutable set of three independent booleans carried by a ConfigSnapshot, each fixed at
 * construction.
 */
package app.config;

/**
 * 标志
 */
public final class Flags {
    public final boolean alpha;
    public final boolean beta;
    public final boolean gamma;

    public Flags(boolean alpha, boolean beta, boolean gamma) {
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
    }
}
