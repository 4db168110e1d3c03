/*
 * Hinted text field subclass whose attribute handler ignores every attribute it receives.
 */
package com.lorrinor.otml.component;

public class OtmlNotUsableConstrainedHintedTextfield extends OtmlHintedTextfield {
	
	@Override
	public void handleMapAttribute____(
			String otmlAttributeName,
			String otmlAttributeValue) {
	}

}
