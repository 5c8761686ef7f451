// Stand-in for the Umeng push SDK's (com.umeng.message) UMessage: one push message, read from its JSON
// (the "body" object carries "custom"; the "extra" object carries key/value pairs).
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    /** The custom payload, or null when the message has none. */
    public String custom;
    /** The extra key/value pairs, or null when the message has none. */
    public Map<String, String> extra;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body != null && body.has("custom") && !body.isNull("custom")) {
            custom = body.optString("custom");
        }
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }
}
