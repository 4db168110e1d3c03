/*
 * Contract for journal entries: round-trip through JSON and give the map key they are stored
 * under.
 */
package com.lorrinor.otml.core.delayedevent;

import org.json.JSONException;
import org.json.JSONObject;

public interface JournalItem<K> {

    public JSONObject toJson() throws JSONException;

    public void fromJson(JSONObject json) throws JSONException;

    public String getKey();

}
