/*
 * Flattens a JSON object into text: each string in every array-valued member becomes its own line,
 * and non-array members are skipped. For example, {"a":["x","y"],"b":1} gives "x\ny". Input that
 * fails to parse is kept unchanged as the text.
 */
package com.fenraria.fenraria.core.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLines {

    private String text = "";

    public JsonLines(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonObject.get(key) instanceof JSONArray) {

                    JSONArray array = jsonObject.getJSONArray(key);

                    for (int i = 0; i < array.length(); ++i) {
                        text += array.getString(i) + "\n";
                    }

                }

            }

            // Remove last line break
            if (text.endsWith("\n"))
                text = text.substring(0, text.length() - 1);

        } catch (JSONException e) {
            // Replaces any lines already gathered, so a failure partway through yields the raw
            // input and no partial result.
            text = json;
        }

    }

    public String getText() {
        return text;
    }
}
