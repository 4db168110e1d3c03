/*
 * Final subclass of OtmlMarkerBase that adds nothing and inherits all its behavior.
 */
package it.fenlatec;

import com.lorrinor.otml.OtmlMarkerBase;

public final class FenlatecOtmlBase extends OtmlMarkerBase {

}
