package com.lorrinor.otml.util;

/**
 * Predicate for String.
 */
public interface StringPredicate {

	/**
	 * Returns true when the given string satisfies the condition.
	 */
	public abstract boolean matches(String value);

}
