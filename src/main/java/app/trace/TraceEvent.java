/*
 * Collects one trace as a map of attributes. Construction prefills it with device, app and version
 * details, the current time and an install ID. Callers then add values with addAttribute, which
 * gathers repeated keys into lists, or replace them with setAttribute. TraceSerializer later turns
 * the map into JSON stored under traceId.
 */
package app.trace;

import android.os.Build;

import androidx.biometric.s0_2;

import com.lorrinor.mp.android.util.DateParser;
import com.lorrinor.otml.OtmlApplication;

import text.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TraceEvent {

	/**
	 * Static values are computed once per class load and shared by every event; a missing brand or
	 * model falls back to "-".
	 */
	public static final String brand = (String) StringUtils.orDefault(Build.BRAND, "-");
	public static final String model = (String) StringUtils.orDefault(Build.MODEL, "-");
	public static final String osVersion = String.valueOf(Build.VERSION.SDK_INT);
	public static final String appName = s0_2.d(OtmlApplication.getContext());

	public static final String extVersion =
			s0_2.c(OtmlApplication.getContext());
	public static final String intVersion =
			String.valueOf(54);
	public static final String devVersion = String.valueOf(100);

	/**
	 * Values are strings, lists built by addAttribute, or whatever object setAttribute stores.
	 */
	public final HashMap attributes = new HashMap();
	/**
	 * Wall-clock millis and nanoTime are each left-padded with '0' to 20 characters and joined.
	 * For example, millis 42 becomes 18 zeros followed by 42. This string later serves as the
	 * store file name.
	 */
	public final String traceId = StringUtils.padLeft(String.valueOf(System.currentTimeMillis()),
			20,
			'0') + StringUtils.padLeft(String.valueOf(System.nanoTime()), 20, '0');

	public TraceEvent() {
		attributes.put("platform", "android");
		attributes.put("brand", brand);
		attributes.put("model", model);
		attributes.put("os_version", osVersion);
		attributes.put("app_name", appName);
		attributes.put("v_ext", extVersion);
		attributes.put("v_int", intVersion);
		attributes.put("v_dev", devVersion);
		attributes.put("time", DateParser.format(
				new Date(),
				true,
				DateParser.pattern
		));
		attributes.put(
				"install_id",
				OtmlApplication.getApplication().getUniqueIdManager().loadOrCreateUuid());
	}

	/**
	 * Every added value ends up in a list. A missing key gets a new one-element list, and an
	 * existing list is appended to. A plain value, such as one set by the constructor, is moved
	 * into a new list ahead of the added one. For example, adding b then c to a key holding a
	 * gives [a, b, c].
	 */
	public final void addAttribute(String key, String value) {
		Object existing = attributes.get(key);
		if (existing != null) {
			if (existing instanceof List) {
				((List) existing).add(value);
			} else {
				ArrayList list = new ArrayList(4);

				list.add(existing);
				list.add(value);
				attributes.put(key, list);
			}
		} else {
			ArrayList list = new ArrayList(4);

			list.add(value);
			attributes.put(key, list);
		}
	}

	/**
	 * Replaces whatever the key held, list or not, without merging; the value argument comes
	 * before the key.
	 */
	public final void setAttribute(Object value, String key) {
		attributes.put(key, value);
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());

		sb.append("{\n");
		// Copying into a TreeMap prints the keys in sorted order, one per line.
		TreeMap tm = new TreeMap(attributes);

		for (Iterator it = tm.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry ent = (Map.Entry) it.next();

			sb.append("  ");
			sb.append(((String) ent.getKey()));
			sb.append(": ");
			sb.append(ent.getValue());
			sb.append('\n');
		}

		sb.append('}');
		return sb.toString();
	}

}
