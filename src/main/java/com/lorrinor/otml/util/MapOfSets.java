package com.lorrinor.otml.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Map whose values are sets, created on the first insertion of a key.
 */
public class MapOfSets<K, V> extends HashMap<K, Set<V>> {
    
	/**
	 * Keys and values are taken as strings and cast unchecked to K and V.
	 */
	public final void addToSet(String key, String value) {
		Set<V> set = get(key);
		if (set == null) {
			set = new HashSet<>();
			put((K) key, set);
		}
		// Adding a value already in the set leaves it unchanged.
		set.add((V) value);
	}
}
