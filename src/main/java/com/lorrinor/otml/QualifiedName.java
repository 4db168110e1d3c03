/*
 * Scope and name pair that prints as scope.name, for example app.title.
 */
package com.lorrinor.otml;

public final class QualifiedName {
	public String scope, name;

	@Override
	public String toString() {
		return scope + "." + name;
	}
}
