/*
 * org.json object tagged with the JSON marker, so Request can return it.
 */
package me.alvetix.meiteimayek.dictionary.api.json;

public class JSONObject extends org.json.JSONObject implements JSON {
    public JSONObject(String string) {
        super(string);
    }

    public JSONObject() {
        super();
    }
}
