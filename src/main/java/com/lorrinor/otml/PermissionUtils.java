/*
 * Maps permission group keys to Android permissions and reports each group's state as a string
 * code. It keeps a ';'-joined set in SecureStorage of the permissions that have been asked for or
 * seen granted. checkPermissionGroup returns "2" when every permission is granted, "1" when some
 * are missing but all were recorded before, and "0" when some were never recorded.
 */
package com.lorrinor.otml;

import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.lorrinor.otml.util.SecureStorage;

public final class PermissionUtils {
	/**
	 * Every group lists a single permission, and both notification keys share the same one.
	 */
	public static final HashMap<String, List<String>> permissionsByKey = new HashMap();
	private static final String NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS";

	static {
		permissionsByKey.put("android_location_fine", Collections.singletonList("android.permission.ACCESS_FINE_LOCATION"));
		permissionsByKey.put("android_location_coarse", Collections.singletonList("android.permission.ACCESS_COARSE_LOCATION"));
		permissionsByKey.put("camera", Collections.singletonList("android.permission.CAMERA"));
		permissionsByKey.put("contacts_read", Collections.singletonList("android.permission.READ_CONTACTS"));
		permissionsByKey.put("android_sms_send_silently", Collections.singletonList("android.permission.SEND_SMS"));
		permissionsByKey.put("android_sms_receive", Collections.singletonList("android.permission.RECEIVE_SMS"));
		permissionsByKey.put("android_get_accounts", Collections.singletonList("android.permission.GET_ACCOUNTS"));
		permissionsByKey.put("android_external_storage_read",
				Collections.singletonList("android.permission.READ_EXTERNAL_STORAGE"));
		permissionsByKey.put("android_external_storage_write",
				Collections.singletonList("android.permission.WRITE_EXTERNAL_STORAGE"));
		permissionsByKey.put("android_calendar_read", Collections.singletonList("android.permission.READ_CALENDAR"));
		permissionsByKey.put("android_calendar_write", Collections.singletonList("android.permission.WRITE_CALENDAR"));
		permissionsByKey.put("android_read_phone_state", Collections.singletonList("android.permission.READ_PHONE_STATE"));
		permissionsByKey.put("push_notification", Collections.singletonList(NOTIFICATION_PERMISSION));
		permissionsByKey.put("android_push_notification", Collections.singletonList(NOTIFICATION_PERMISSION));
	}

	/**
	 * Adds to the stored set instead of replacing it, so this method never drops a recorded
	 * permission.
	 */
	public static void savePermissions(Set<String> permissions) {
		HashSet l_permissions = loadPermissions();

		l_permissions.addAll(permissions);

		// permessi salvati come valori separati da ';'
		Iterator l_iterator = l_permissions.iterator();
		String l_joined;

		// Items are joined with ';' between them: no items give "", one item gives itself, and {A,
		// B} gives "A;B" in the set's iteration order. A null item adds nothing but keeps its
		// separator.
		if (l_iterator.hasNext()) {
			Object l_first = l_iterator.next();

			if (l_iterator.hasNext()) {
				StringBuilder l_builder = new StringBuilder(256);

				if (l_first != null)
					l_builder.append(l_first);

				while (l_iterator.hasNext()) {
					l_builder.append(';');
					Object l_next = l_iterator.next();

					if (l_next != null)
						l_builder.append(l_next);
				}

				l_joined = l_builder.toString();
			} else {
				l_joined = l_first != null ? l_first.toString() : "";
			}
		} else {
			l_joined = "";
		}

		// The whole joined set is written under the fixed key that loadPermissions reads.
		SecureStorage.store("zJbca7lbik", l_joined);
	}

	/**
	 * Records permissions the user has been asked for, so a later refusal reads as denied.
	 */
	public static void markAsked(Set<String> permissions) {
		savePermissions(permissions);
	}

	public static String getPermissionStatus(String groupKey) {
		return checkPermissionGroup(groupKey);
	}

	public static HashSet<String> loadPermissions() {
		// An absent value gives an empty set; otherwise the text is split on ';' back into
		// entries.
		String l_propertyValue = SecureStorage.load("zJbca7lbik", null);

		if (l_propertyValue != null) {
			ArrayList<String> l_temp = token.MobileTokenService.splitToList(l_propertyValue, ';');

			return new HashSet(l_temp);
		}

		return new HashSet();
	}

	public static String checkPermissionGroup(String groupKey) {
		List<String> permissions = permissionsByKey.get(groupKey);

		if (permissions != null && !permissions.isEmpty()) {
			boolean l_allValid = true;
			HashSet<String> l_perms = loadPermissions();
			HashSet<String> l_toStore = new HashSet();

			for (String l_key : permissions) {
				// POST_NOTIFICATIONS counts as granted below API 33; any other permission is
				// granted when checkSelfPermission returns 0, the PERMISSION_GRANTED value.
				boolean l_valid = (l_key.equals("android.permission.POST_NOTIFICATIONS") &&
				                   Build.VERSION.SDK_INT < 33)
				                  || (ContextCompat.checkSelfPermission(OtmlApplication.getContext(), l_key) == 0);

				// One missing permission fails the group, but the loop still visits the rest so
				// their grants are recorded.
				l_allValid = l_allValid & l_valid;

				if (l_valid && !l_perms.contains(l_key)) {
					l_toStore.add(l_key);
				}
			}

			// Granted permissions are stored so that a later revocation or refusal reports "1"; an
			// empty set rewrites the same entries.
			savePermissions(l_toStore);
			l_perms.addAll(l_toStore);

			if (!l_allValid) {
				// For example, a camera permission that is not granted and was never recorded
				// gives "0", while after markAsked with android.permission.CAMERA the same check
				// gives "1".
				if (l_perms.containsAll(permissions)) return "1";

				return "0";
			}
		}

		// This is also reached for an unknown key or an empty list, which are both reported like a
		// fully granted group.
		return "2";
	}
}
