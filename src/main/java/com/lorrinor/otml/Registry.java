/*
 * Process-wide static map from string keys to untyped HashMap values.
 */
package com.lorrinor.otml;

import java.util.HashMap;

public final class Registry {
	public static final HashMap<String, HashMap> entries = new HashMap<String, HashMap>();
}
