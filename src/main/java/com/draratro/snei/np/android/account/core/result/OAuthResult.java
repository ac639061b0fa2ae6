/*
 * Account result of type 2 that copies an OAuthToken's fields into the value map and exposes the
 * token data in its bundle. setTokens is the one path from a token object into the map. toBundle
 * adds the optional entries only when they hold data, and the type 3 subclass removes some of them
 * again.
 */
package com.draratro.snei.np.android.account.core.result;

import android.accounts.AccountManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.snei.np.android.common.oauth.model.OAuthToken;

public class OAuthResult extends AccountBaseResult
{
	public static final ResultFactory FACTORY = new OAuthResultFactory();

	@Override
	public int getType()
	{
		return 2;
	}

	public void setTokens(OAuthToken tokens)
	{
		// A null token stores null under every key instead of leaving keys absent, so the getters
		// return null, not their defaults.
		if (tokens != null)
		{
			setAccessToken(tokens.accessToken);
			setRefreshToken(tokens.refreshToken);
			setIdToken(tokens.idToken);
			setSecret(tokens.secret);
			setExpiresIn(tokens.expiresIn);
			setIssuedAt(tokens.issuedAt);
			setScope(tokens.scope);
		}
		else
		{
			setAccessToken(null);
			setRefreshToken(null);
			setIdToken(null);
			setSecret(null);
			setExpiresIn(null);
			setIssuedAt(null);
			setScope(null);
		}
	}

	protected void setAccessToken(String value)
	{
		putValue("xSx", value);
	}

	protected String getAccessToken()
	{
		return (String) getValue("xSx", null);
	}

	protected void setRefreshToken(String value)
	{
		putValue("Uab", value);
	}

	protected String getRefreshToken()
	{
		return (String) getValue("Uab", null);
	}

	protected void setIdToken(String value)
	{
		putValue("rA2", value);
	}

	protected String getIdToken()
	{
		return (String) getValue("rA2", null);
	}

	protected void setSecret(String value)
	{
		putValue("w5r", value);
	}

	protected void setExpiresIn(Integer value)
	{
		putValue("K8L", value);
	}

	protected void setIssuedAt(Long value)
	{
		putValue("ux7", value);
	}

	protected Long getIssuedAt()
	{
		return (Long) getValue("ux7", null);
	}

	protected void setScope(String value)
	{
		putValue("KUI", value);
	}

	protected String getScope()
	{
		return (String) getValue("KUI", null);
	}

	@Override
	public Bundle toBundle()
	{
		Bundle b = super.toBundle();
		// The access token goes under the standard AccountManager auth-token key and is put even
		// when it is null.
		b.putString(AccountManager.KEY_AUTHTOKEN, getAccessToken());
		b.putString("dfg", getIdToken());
		Long issued_at = getIssuedAt();
		// Added only when set, because putLong takes a primitive and unboxing a null Long would
		// throw.
		if (issued_at != null)
		{
			b.putLong("SRQ", issued_at);
		}
		b.putString("pl1", getIdentifier());
		String scope = getScope();
		// TextUtils.isEmpty rejects both null and zero-length text, so either case leaves the
		// scope entry out.
		if (!TextUtils.isEmpty(scope))
		{
			b.putString("V4e", scope);
		}
		String refresh_token = getRefreshToken();
		// The refresh token follows the same rule: a null or zero-length value produces no entry.
		if (!TextUtils.isEmpty(refresh_token))
		{
			b.putString("adh", refresh_token);
		}
		return b;
	}
}
