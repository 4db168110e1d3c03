/*
 * Callback that receives a component, passed in as the parent argument.
 */
package com.lorrinor.otml.component;

public interface ComponentCallback {
  void accept(OtmlComponent3 parent);
}
