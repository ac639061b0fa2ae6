/*
 * Error result of type 100 that holds a numeric error code together with optional diagnostic
 * fields and retryable and cancelled flags. toBundle reports a false boolean result with the error
 * message and adds each optional field only when it has a value.
 */
package com.draratro.snei.np.android.account.core.result;

import android.accounts.AccountManager;
import android.os.Bundle;

public class ErrorResult extends BaseResult
{
	public static final ResultFactory FACTORY = new ErrorResultFactory();

	@Override
	public int getType()
	{
		return 100;
	}

	public void setErrorCode(int value)
	{
		putValue("EQf", value);
	}

	public int getErrorCode()
	{
		// Returns 0 when no code was stored; toBundle treats 0 and negative values as having no
		// code.
		return (Integer) getValue("EQf", 0);
	}

	public void setSubErrorCode(Integer value)
	{
		putValue("jb4", value);
	}

	public Integer getSubErrorCode()
	{
		return (Integer) getValue("jb4", null);
	}

	public void setErrorMessage(String value)
	{
		putValue("xPF", value);
	}

	public String getErrorMessage()
	{
		return (String) getValue("xPF", null);
	}

	public void setErrorDetail(String value)
	{
		putValue("FhE", value);
	}

	public String getErrorDetail()
	{
		return (String) getValue("FhE", null);
	}

	public void setErrorSource(String value)
	{
		putValue("NsG", value);
	}

	public String getErrorSource()
	{
		return (String) getValue("NsG", null);
	}

	public void setHttpStatus(Integer value)
	{
		putValue("dNd", value);
	}

	public Integer getHttpStatus()
	{
		return (Integer) getValue("dNd", null);
	}

	public void setRetryable(boolean value)
	{
		putValue("nha", value);
	}

	public boolean isRetryable()
	{
		// Unset flags read as false, as does isCancelled below.
		return (Boolean) getValue("nha", false);
	}

	public void setCancelled(boolean value)
	{
		putValue("l9X", value);
	}

	public boolean isCancelled()
	{
		return (Boolean) getValue("l9X", false);
	}

	@Override
	public Bundle toBundle()
	{
		Bundle b = super.toBundle();
		b.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		b.putString(AccountManager.KEY_ERROR_MESSAGE, getErrorMessage());

		int code = getErrorCode();
		// Only positive codes are added; for example, an unset code reads as 0 and leaves the
		// AccountManager error-code key out of the bundle.
		if (code > 0)
		{
			b.putInt(AccountManager.KEY_ERROR_CODE, code);
		}
		// The optional fields below are added only when non-null, so the receiver can tell an
		// unset field from a stored value.
		Integer sub_error_code = getSubErrorCode();
		if (sub_error_code != null)
		{
			b.putInt("Lqz", sub_error_code);
		}
		String error_detail = getErrorDetail();
		if (error_detail != null)
		{
			b.putString("RhP", error_detail);
		}
		String error_source = getErrorSource();
		if (error_source != null)
		{
			b.putString("pob", error_source);
		}
		Integer http_status = getHttpStatus();
		if (http_status != null)
		{
			b.putInt("ndb", http_status);
		}
		return b;
	}
}
