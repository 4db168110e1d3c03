/*
 * Declares no members, so implementing it adds nothing but the type.
 */
package com.lorrinor.otml.component;

public interface Taggable {
}
