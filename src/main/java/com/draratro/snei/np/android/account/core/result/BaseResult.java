/*
 * Holds a result's fields in a key-value map that serialize turns into bytes and deserialize
 * merges back, and builds the base Android bundle from it. Subclasses store each field under a
 * short key through putValue and getValue, and override getType so a receiver can create the
 * matching class before deserializing.
 */
package com.draratro.snei.np.android.account.core.result;

import android.os.Bundle;

import com.draratro.snei.np.android.common.Serialization;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Base class for results for callbacks.
 */
public abstract class BaseResult
{
	/**
	 * Raw map from field key to boxed primitive or string; each getter casts the stored object
	 * back to its type.
	 */
	private final HashMap values;

	public BaseResult()
	{
		values = new HashMap();
	}

	public abstract int getType();

	public void putValue(String key, Object value)
	{
		values.put(key, value);
	}

	/**
	 * containsKey is checked so that a key stored with null returns null, not the default; for
	 * example, after setSubErrorCode(null), getValue("jb4", 0) returns null.
	 */
	public Object getValue(String key, Object defaultValue)
	{
		if (values.containsKey(key))
		{
			return values.get(key);
		}
		return defaultValue;
	}

	public byte[] serialize() throws NpamReasonCodeException
	{
		try
		{
			return Serialization.serialize(values);
		}
		catch (IOException e)
		{
			throw new NpamReasonCodeException(-1895825153, e);
		}
	}

	/**
	 * Populates this object with data from the byte array created by
	 * serialize().
	 * 
	 * @param data
	 *            The data created by serialize().
	 * 
	 * @throws NpamReasonCodeException
	 *             If the data cannot be read.
	 */
	public void deserialize(byte[] data) throws NpamReasonCodeException
	{
		try
		{
			Object obj = Serialization.deserialize(data);
			// Data that does not decode to a HashMap is silently ignored. putAll merges into the
			// existing map, so fields set earlier and absent from the data are kept.
			if (obj instanceof HashMap)
			{
				HashMap storedValues = (HashMap) obj;
				values.putAll(storedValues);
			}
		}
		catch (IOException e)
		{
			throw new NpamReasonCodeException(-1895825153, e);
		}
		catch (ClassNotFoundException e)
		{
			throw new NpamReasonCodeException(-1895825153, e);
		}
	}

	public void setResultCode(int value)
	{
		putValue("CW0", value);
	}

	public Integer getResultCode()
	{
		return (Integer) getValue("CW0", null);
	}

	public Bundle toBundle()
	{
		Bundle b = new Bundle();
		Integer code = getResultCode();
		// The result code is added only when one was set, so results never given a code produce a
		// bundle without this entry.
		if (code != null)
		{
			b.putInt("9qz", code);
		}
		return b;
	}
}
