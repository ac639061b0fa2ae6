/*
 * Holds every message field in one key-value map that subclasses fill through put and read through
 * get with a default. readBundle sets the base fields from extras, while toBytes and fromBytes
 * move the whole map through Serialization so a message can cross an intent as bytes. fromBytes
 * merges onto the fields already present rather than replacing the map.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.common.Serialization;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

import java.io.IOException;
import java.util.HashMap;

public abstract class MessageBase {

    private final HashMap values = new HashMap();

    public void copyFrom(MessageBase src)
    {
        // Keys present in both maps take the source's value, and keys held only here are kept.
        values.putAll(src.values);
    }

    public void fromBytes(byte[] buffer) throws NpamReasonCodeException {
        try {
            Object deserialized = Serialization.deserialize(buffer);
            // A payload that decodes to anything other than a HashMap is dropped and leaves the
            // fields unchanged.
            if (deserialized instanceof HashMap) {
                values.putAll((HashMap)deserialized);
            }
        } catch (IOException inner) {
            throw new NpamReasonCodeException(-1895825153, inner);
        } catch (ClassNotFoundException inner) {
            throw new NpamReasonCodeException(-1895825153, inner);
        }
    }

    /**
     * Returns def only for an absent key; a key that was put with null returns null.
     */
    public Object get(String key, Object def) {
        return values.containsKey(key)
                ? values.get(key)
                : def;
    }

    public String getEnvironment() {
        return (String)get("CYe", null);
    }

    public int getRequestId() {
        return (Integer)get("mdm", 0);
    }

    public String getPackageName() {
        return (String)get("ANA", null);
    }

    public boolean isStarted() {
        return (Boolean)get("nqa", false);
    }

    public boolean isSecure() {
        return (Boolean)get("b44", false);
    }

    public void put(String key, Object o) {
        values.put(key, o);
    }

    public void readBundle(Bundle extras) {
        // The environment is set even for null extras, so every decoded message carries one before
        // fromBytes may overwrite it.
        put("CYe", DeviceCapabilities.getEnvironment(null));
        if (extras != null) {
            put("b44", extras.getBoolean("m5p", false));
        }
    }

    public void setStarted(boolean started) {
        put("nqa", started);
    }

    void setPackageName(String callerName) {
        put("ANA", callerName);
    }

    public abstract int getType();

    void setRequestId(int requestId) {
        put("mdm", requestId);
    }

    public byte[] toBytes() throws NpamReasonCodeException {
        try {
            return Serialization.serialize(values);
        } catch (IOException inner) {
            throw new NpamReasonCodeException(-1895825153, inner);
        }
    }
}
