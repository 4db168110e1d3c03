/*
 * Turns a TraceEvent's attributes into a JSON object and wraps its bytes in a PersistedTrace named
 * by the event's traceId. As a Comparator, it orders store file names by plain string comparison
 * when pending traces are loaded.
 */
package app.trace;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import token.MobileTokenService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TraceSerializer implements Comparator {

	public static final TraceSerializer INSTANCE = new TraceSerializer();

	public final PersistedTrace serialize(TraceEvent event) {
		// getClass throws NullPointerException at once on a null event.
		event.getClass();

		JSONObject jsonobject = new JSONObject();
		try {
			Iterator iterator = event.attributes.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object obj = entry.getValue();
				// Lists, such as those built by addAttribute, and Java arrays both become JSON
				// arrays, element by element; any other value is put as is.
				if (obj instanceof List) {
					JSONArray gson = new JSONArray();
					for (Object obj2 : (List) obj)
						gson.put(obj2);
					jsonobject.put(((String) entry.getKey()), gson);
					continue;
				}
				if (obj.getClass().isArray()) {
					JSONArray jsonarray = new JSONArray();
					int length = Array.getLength(obj);
					for (int index = 0; index < length; index++)
						jsonarray.put(Array.get(obj, index));

					jsonobject.put(((String) entry.getKey()), jsonarray);
					continue;
				}
				jsonobject.put(((String) entry.getKey()), obj);
			}
		} catch (JSONException jsonexception) {
			// A JSONException, for example from a NaN or infinite double, surfaces as an unchecked
			// RuntimeException.
			throw new RuntimeException(jsonexception.getMessage(), jsonexception);
		}
		return new PersistedTrace(event.traceId, MobileTokenService.toBytes(
				jsonobject.toString()));
	}

	@Override
	public final int compare(final Object first, final Object second) {
		// Both arguments must be strings, and they compare lexicographically, so "10.bin" sorts
		// before "9.bin".
		return ((String) first).compareTo((String) second);
	}

}
