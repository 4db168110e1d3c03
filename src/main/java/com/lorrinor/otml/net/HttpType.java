/*
 * Maps lowercase method strings to request types; fromValue matches exactly, so "POST", null or
 * unknown strings give GET.
 */
package com.lorrinor.otml.net;

public enum HttpType {

	GET("get"), POST("post");

	private final String value;

	private HttpType(String value) {
		this.value = value;
	}

	public static HttpType fromValue(String value) {
		if (value != null) {
			for (HttpType type : values()) {
				if (value.equals(type.value))
					return type;
			}
		}
		return GET;
	}

}
