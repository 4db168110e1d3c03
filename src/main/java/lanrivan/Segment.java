package lanrivan;

import bits.BitBuffer;

/**
 * Encoded segment that points backward to the previous segment.
 */
public abstract class Segment {

  // Shared empty segment at the start of every chain
  public static final LiteralSegment EMPTY_SEGMENT = new LiteralSegment(null, 0, 0);

  public final Segment previous;

  public Segment(Segment prev) {
    previous = prev;
  }

  /**
   * Emit bits as described by this node.
   */
  public abstract void encode(BitBuffer bits, byte[] bytes);
}
