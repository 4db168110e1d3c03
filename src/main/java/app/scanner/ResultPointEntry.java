/*
 * Mutable pairing of a ResultPoint and a long timestamp, both unset until assigned.
 */
package app.scanner;

import com.google.zxing.ResultPoint;

/**
 * 结果点-实体对象
 */
public final class ResultPointEntry {
    public long timestamp;
    public ResultPoint point;
}
