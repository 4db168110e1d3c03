package com.lorrinor.otml.util;

/**
 * Kept by the activity while the system permission dialog is open; it receives the result.
 */
public interface PermissionResultDelegate {
}
