/*
 * org.json array tagged with the JSON marker, so Request can return it.
 */
package me.alvetix.meiteimayek.dictionary.api.json;

public class JSONArray extends org.json.JSONArray implements JSON {
    public JSONArray(String string) {
        super(string);
    }

    public JSONArray() {
        super();
    }
}
