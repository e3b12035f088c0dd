/*
 * Builds a T from one JSONObject and lets any JSONException reach the caller.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    T parse(JSONObject json) throws JSONException;
}
