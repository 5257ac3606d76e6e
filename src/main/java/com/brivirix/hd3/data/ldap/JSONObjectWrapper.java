/*
 * Wraps one org.json JSONObject so reads fall back to a caller's default when a field is absent or
 * holds JSON null, and passes text, equality and hashing through to the wrapped object.
 */
package com.brivirix.hd3.data.ldap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONObject and returns default values for missing or null fields.
 */
public class JSONObjectWrapper {

    private final JSONObject mJsonObject;

    public JSONObjectWrapper(JSONObject jsonObj) {
        mJsonObject = jsonObj;
    }

    /**
     * isNull is true both for a missing name and for JSONObject.NULL, so either case returns
     * defaultValue; otherwise optString returns the value as text, turning numbers and booleans
     * into strings.
     */
    public String getString(String name, String defaultValue) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.optString(name);
        } else {
            return defaultValue;
        }
    }

    /**
     * Only an absent or null field takes the default; a present value that cannot be coerced still
     * throws JSONException, and the same holds for getLong, getInt and getBoolean.
     */
    public double getDouble(String name, double defaultValue) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.getDouble(name);
        } else {
            return defaultValue;
        }
    }

    public long getLong(String name, long defaultValue) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.getLong(name);
        } else {
            return defaultValue;
        }
    }

    public int getInt(String name, int defaultValue) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.getInt(name);
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String name, boolean defaultValue) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.getBoolean(name);
        } else {
            return defaultValue;
        }
    }

    /**
     * The container getters have no default and return null for a missing or null field, so
     * callers must check before use; a present value of another type throws.
     */
    public JSONArray getJSONArray(String name) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.getJSONArray(name);
        } else {
            return null;
        }
    }

    public JSONObject getJSONObject(String name) throws JSONException {
        if (!mJsonObject.isNull(name)) {
            return mJsonObject.getJSONObject(name);
        } else {
            return null;
        }
    }

    protected JSONObject getWrappedObj() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return mJsonObject.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two wrappers are equal exactly when their wrapped objects are equal by
        // JSONObject.equals, which keeps this consistent with hashCode.
        if (obj instanceof JSONObjectWrapper) {
            return mJsonObject.equals(((JSONObjectWrapper) obj).mJsonObject);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mJsonObject.hashCode();
    }
}
