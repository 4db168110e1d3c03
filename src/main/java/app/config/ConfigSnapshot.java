/*
 * Immutable record of one configuration reading: a millisecond timestamp, a Counter, a Flags set,
 * two double scores and an integer level, all fixed at construction.
 */
package app.config;

/**
 * 配置快照
 */
public final class ConfigSnapshot {
    public final long timestampMillis;
    public final Counter counter;
    public final Flags flags;
    public final double scoreA;
    public final double scoreB;
    public final int level;

    /**
     * Values are stored as passed, and null counter or flags are accepted.
     */
    public ConfigSnapshot(long timestampMillis, Counter counter, Flags flags, double scoreA, double scoreB, int level) {
        this.timestampMillis = timestampMillis;
        this.counter = counter;
        this.flags = flags;
        this.scoreA = scoreA;
        this.scoreB = scoreB;
        this.level = level;
    }
}
