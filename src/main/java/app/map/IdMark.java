package app.map;

import android.os.Bundle;

import com.lorrinor.mp.android.util.IndentingWriter;

/**
 * Identifies a screen or popup map with an identifier. The specialization
 * {@link NavigationMark} adds the information needed to represent a
 * navigation event, like which transition was used.
 */
public class IdMark implements Reportable {

  public String markId;

  public IdMark() {
  }

  public IdMark(String id) {
    this.markId = id;
  }

  /**
   * Reads the id under the key "id", the same key toBundle writes.
   */
  public IdMark(Bundle bundle) {
    readFrom(bundle);
  }

  public void readFrom(Bundle bundle) {
    markId = bundle.getString("id");
  }

  @Override
  public void report(IndentingWriter out) {
    out.println("Mark " + markId);
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("id", markId);
    return bundle;
  }

  @Override
  public String toString() {
    return String.format("Mark %s", markId);
  }

}
