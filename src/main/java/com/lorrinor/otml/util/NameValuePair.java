/*
 * Pair with a required name and a nullable value, compared by exact class, name and value, and
 * printed as name=value.
 */
package com.lorrinor.otml.util;

import java.io.Serializable;

public class NameValuePair implements Cloneable, Serializable {

	private static final long serialVersionUID = -6437800749411518984L;
	private final String name;
	private String value;

	public NameValuePair(String name, String value) {
		// The name must be non-null because equals, hashCode and toString dereference it.
		if (name == null) {
			throw new NullPointerException("name cannot be null");
		}
		this.name = name;
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		// Classes must match exactly, so a subclass instance never equals a plain NameValuePair.
		if (o == null || getClass() != o.getClass())
			return false;
		NameValuePair that = (NameValuePair) o;
		return name.equals(that.name) && (value != null ? value.equals(that.value) : that.value == null);
	}

	@Override
	public final int hashCode() {
		int result = name.hashCode();
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}

	/**
	 * formato name=value
	 */
	@Override
	public final String toString() {
		// A null value prints the bare name: ("a", null) gives "a" and ("a", "1") gives "a=1".
		if (value == null) {
			return name;
		} else {
			// name=value 
			return name + "=" + value;
		}
	}

}
