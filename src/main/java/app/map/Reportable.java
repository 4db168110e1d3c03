package app.map;

import com.lorrinor.mp.android.util.IndentingWriter;
import com.lorrinor.otml.util.BundleConvertible;

/**
 * An interface for objects that should report their details when asked.
 */
public interface Reportable extends BundleConvertible {

  /**
   * Reports an object's details
   * 
   * @param out
   *          an IndentingWriter used to format different levels of details of
   *          the output.
   */
  public void report(IndentingWriter out);

}
