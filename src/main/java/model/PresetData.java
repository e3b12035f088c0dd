// PROVISIONAL (owner: sound)
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetData {
    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }
}
