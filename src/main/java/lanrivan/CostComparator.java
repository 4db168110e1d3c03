/*
 * Orders encoding states by ascending bit cost, subtracting one cost from the other.
 */
package lanrivan;

import java.util.Comparator;

public final class CostComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    return ((EncodingState)o1).cost - ((EncodingState)o2).cost;
  }
}
