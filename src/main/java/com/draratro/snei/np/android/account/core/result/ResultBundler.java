package com.draratro.snei.np.android.account.core.result;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.error.ErrorMessages;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.data.ErrorCodes;
import com.draratro.snei.np.android.common.data.ErrorInfo;
import com.draratro.snei.np.android.common.oauth.exception.AccountWebAppException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayNetworkException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.NpamAuthGatewayServerException;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;
import com.draratro.snei.np.android.common.oauth.exception.VersaNetworkException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;
import com.draratro.snei.np.android.common.oauth.exception.VersaServerException;
import com.draratro.snei.np.android.common.oauth.model.OAuthToken;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

/**
 * Converts results to and from bundles and intents, and converts exceptions
 * into {@link ErrorResult}s.
 */
@SuppressLint("UseSparseArrays")
public class ResultBundler
{
	/**
	 * Maps result types to result factories.
	 */
	private static final HashMap FACTORIES;
	static
	{
		FACTORIES = new HashMap();
		ResultBundler.FACTORIES.put(1, AccountResult.FACTORY);
		ResultBundler.FACTORIES.put(2, OAuthResult.FACTORY);
		ResultBundler.FACTORIES.put(3, OAuthAccessTokenResult.FACTORY);
		ResultBundler.FACTORIES.put(4, AccountTokenResult.FACTORY);
		ResultBundler.FACTORIES.put(100, ErrorResult.FACTORY);
	}

	/**
	 * Adds a result to an intent.
	 * 
	 * @return The intent with the result attached.
	 */
	public static Intent attachToIntent(Intent intent, BaseResult result)
	{
		if (intent != null)
		{
			intent.putExtra("m9Q", toBundle(result));
		}
		return intent;
	}

	/**
	 * Returns a bundle containing the contents of the result. Use
	 * {@link #fromBundle(Bundle)} to recover the result.
	 * 
	 * @param result
	 *            The result to be contained.
	 * 
	 * @return A bundle containing the result.
	 */
	public static Bundle toBundle(BaseResult result)
	{
		Bundle b = new Bundle();
		b.putInt("sI2", result.getType());
		try
		{
			b.putByteArray("RSK", result.serialize());
		}
		catch (NpamReasonCodeException e)
		{
			Logger.debugFormatted("SNPAM.d", "toBundle[%d]:0x%08X", result.getType(), e.getReasonCode());
		}
		return b;
	}

	/**
	 * Creates an {@link AccountResult}
	 * 
	 * @return The new result.
	 */
	public static AccountResult createAccountResult(Account account, String identifier)
	{
		AccountResult result = new AccountResult();
		result.setResultCode(0);
		result.setAccount(account);
		result.setIdentifier(identifier);
		return result;
	}

	/**
	 * Creates an {@link AccountTokenResult}
	 * 
	 * @return The new result.
	 */
	public static AccountTokenResult createAccountTokenResult(Account account, String identifier, String authtoken)
	{
		AccountTokenResult result = new AccountTokenResult();
		result.setResultCode(0);
		result.setAuthToken(authtoken);
		result.setAccount(account);
		result.setIdentifier(identifier);
		return result;
	}

	/**
	 * Creates an {@link OAuthAccessTokenResult}
	 * 
	 * @return The new result.
	 */
	public static OAuthAccessTokenResult createOAuthAccessTokenResult(Account account,
			OAuthToken tokens, String authtoken, String identifier)
	{
		OAuthAccessTokenResult result = new OAuthAccessTokenResult();
		result.setResultCode(0);
		result.setTokens(tokens);
		result.setAccount(account);
		result.setAuthToken(authtoken);
		result.setIdentifier(identifier);
		return result;
	}

	/**
	 * Creates an {@link OAuthResult}
	 * 
	 * @return The new result.
	 */
	public static OAuthResult createOAuthResult(Account account, OAuthToken tokens, String identifier)
	{
		OAuthResult result = new OAuthResult();
		result.setResultCode(0);
		result.setAccount(account);
		result.setTokens(tokens);
		result.setIdentifier(identifier);
		return result;
	}

	/**
	 * Creates an {@link ErrorResult} for an error code.
	 * 
	 * @param error_code
	 *            The error code.
	 * 
	 * @return The result for the error code.
	 */
	public static ErrorResult createErrorResult(int error_code)
	{
		ErrorResult result = new ErrorResult();
		fillErrorResult(result, error_code);
		return result;
	}

	private static ErrorResult ioErrorResult(int facility, IOException e)
	{
		int code = 255;
		if (e instanceof SocketTimeoutException)
		{
			code = 2;
		}
		else if (e instanceof ConnectException)
		{
			code = 4;
		}
		else if (e instanceof NoRouteToHostException)
		{
			code = 5;
		}
		else if (e instanceof UnknownHostException)
		{
			code = 4;
		}
		return createErrorResult(ErrorCodes.combineFlags(facility, code));
	}

	private static ErrorResult sslErrorResult(int facility, SSLException e)
	{
		int code = 32;
		if (e instanceof SSLProtocolException)
		{
			code = 36;
		}
		else if (e instanceof SSLPeerUnverifiedException)
		{
			code = 35;
		}
		else if (e instanceof SSLKeyException)
		{
			code = 34;
		}
		else if (e instanceof SSLHandshakeException)
		{
			code = 33;
		}
		return createErrorResult(ErrorCodes.combineFlags(facility, code));
	}

	private static ErrorResult webAppErrorResult(AccountWebAppException e)
	{
		ErrorResult result;
		Throwable cause = e.getCause();
		if (cause instanceof VersaException)
		{
			result = versaErrorResult((VersaException) cause);
		}
		else
		{
			result = new ErrorResult();
		}
		fillErrorResult(result, ErrorCodes.combineFlags(-2146238464, e.getErrorCode()));
		return result;
	}

	/**
	 * Converts AuthGW exceptions to an error result.
	 * 
	 * @param e
	 *            The exception or error to be converted into an error result.
	 * 
	 * @return An error result.
	 */
	private static ErrorResult authGatewayErrorResult(NpamAuthGatewayException e)
	{
		int facility;
		int code;
		if (e instanceof NpamAuthGatewayServerException)
		{
			NpamAuthGatewayServerException f = (NpamAuthGatewayServerException) e;
			facility = -2147090432;
			code = f.getErrorCode();
		}
		else if (e instanceof NpamAuthGatewayProtocolException)
		{
			NpamAuthGatewayProtocolException f = (NpamAuthGatewayProtocolException) e;
			facility = -2147155968;
			code = f.getErrorCode();
		}
		else if (e instanceof NpamAuthGatewayNetworkException)
		{
			Throwable cause = ((NpamAuthGatewayNetworkException) e).getCause();
			facility = -2147221504;
			// SSLException is an IOException, so it is checked first.
			if (cause instanceof SSLException)
			{
				return sslErrorResult(facility, (SSLException) cause);
			}
			else if (cause instanceof IOException)
			{
				return ioErrorResult(facility, (IOException) cause);
			}
			code = 255;
		}
		else
		{
			facility = -2147221504;
			code = 255;
		}
		return createErrorResult(ErrorCodes.combineFlags(facility, code));
	}

	/**
	 * Converts NPAM exceptions to an error result.
	 * 
	 * @param e
	 *            The exception or error to be converted into an error result.
	 * 
	 * @return An error result.
	 */
	public static ErrorResult reasonCodeErrorResult(NpamReasonCodeException e)
	{
		return createErrorResult(e.getReasonCode());
	}

	/**
	 * Converts {@link VersaException}'s into an error result.
	 * 
	 * @param e
	 *            The exception to be converted into an error result.
	 * 
	 * @return The error as an error result.
	 */
	private static ErrorResult versaErrorResult(VersaException e)
	{
		int code;
		ErrorResult result = new ErrorResult();
		if (e instanceof VersaServerException)
		{
			VersaServerException f = (VersaServerException) e;
			code = ErrorCodes.combineFlags(-2147287040, f.getErrorCode());
			result.setSubErrorCode(f.getErrorCode());
			result.setErrorDetail(f.getErrorDetail());
			result.setErrorSource(f.getErrorSource());
			result.setHttpStatus(f.getHttpStatus());
			fillErrorResult(result, code);
		}
		else if (e instanceof VersaProtocolException)
		{
			VersaProtocolException f = (VersaProtocolException) e;
			code = ErrorCodes.combineFlags(-2147352576, f.getErrorCode());
			result.setHttpStatus(f.getHttpStatus());
			result.setErrorDetail(f.getErrorDetail());
			result.setErrorSource(f.getErrorSource());
			fillErrorResult(result, code);
		}
		else if (e instanceof VersaNetworkException)
		{
			Throwable cause = ((VersaNetworkException) e).getCause();
			int facility = -2147418112;
			// SSLException is an IOException, so it is checked first.
			if (cause instanceof SSLException)
			{
				return sslErrorResult(facility, (SSLException) cause);
			}
			if (cause instanceof IOException)
			{
				return ioErrorResult(facility, (IOException) cause);
			}
			return createErrorResult(-1895825153);
		}
		else
		{
			// Unknown error
			code = -1895825153;
			result = createErrorResult(code);
		}
		return result;
	}

	/**
	 * Converts an exception into an error result if possible.
	 * 
	 * @param e
	 *            The error.
	 * 
	 * @return The error as an error result.
	 */
	public static ErrorResult toErrorResult(Throwable e)
	{
		if (e instanceof AccountWebAppException)
		{
			return webAppErrorResult((AccountWebAppException) e);
		}
		if (e instanceof VersaException)
		{
			return versaErrorResult((VersaException) e);
		}
		if (e instanceof NpamAuthGatewayException)
		{
			return authGatewayErrorResult((NpamAuthGatewayException) e);
		}
		if (e instanceof NpamReasonCodeException)
		{
			return reasonCodeErrorResult((NpamReasonCodeException) e);
		}
		return createErrorResult(-1895825153);
	}

	/**
	 * Retrieves the result bundle from an intent. Use
	 * {@link #attachToIntent(Intent, BaseResult)} to create an intent with a
	 * result from {@link #toBundle(BaseResult)}.
	 * 
	 * @param intent
	 *            The intent that contains the result bundle.
	 * 
	 * @return An object for the type of result; null if the intent doesn't
	 *         contain a result.
	 */
	public static BaseResult fromIntent(Intent intent)
	{
		if (intent != null)
		{
			Bundle b = intent.getBundleExtra("m9Q");
			if (b != null)
			{
				return fromBundle(b);
			}
		}
		return null;
	}

	/**
	 * Retrieves an object from a bundle. This basically does the same thing as
	 * {@link #fromIntent(Intent)}.
	 * 
	 * @param b
	 *            The bundle to be converted.
	 * 
	 * @return An object for the result type; null for an unknown type.
	 */
	public static BaseResult fromBundle(Bundle b)
	{
		BaseResult result = null;
		if (b != null)
		{
			int type = b.getInt("sI2", -1);
			try
			{
				result = resultFor(type);
				if (result != null)
				{
					byte[] data = b.getByteArray("RSK");
					if (data != null)
					{
						result.deserialize(data);
					}
				}
			}
			catch (NpamReasonCodeException e)
			{
				Logger.debugFormatted("SNPAM.d", "fromBundle[%d]:0x%08X", type, e.getReasonCode());
			}
		}
		return result;
	}

	/**
	 * Fills an error result with the data for the given error code.
	 * 
	 * @param result
	 *            The object.
	 * @param error_code
	 *            Any error code.
	 */
	private static final void fillErrorResult(ErrorResult result, int error_code)
	{
		result.setResultCode(error_code);
		result.setErrorMessage(ErrorMessages.getMessage(error_code));
		ErrorInfo info = ErrorInfo.lookup(error_code);
		result.setErrorCode(info.getAccountErrorCode());
		result.setRetryable(info.getRetryable());
	}

	/**
	 * Returns a result for the given result type.
	 * 
	 * @param type
	 *            The result type read from a bundle.
	 * 
	 * @return A result for the type; null if the type is unknown.
	 */
	private static final BaseResult resultFor(int type)
	{
		BaseResult result = null;
		if (FACTORIES.containsKey(type))
		{
			// Every registered factory produces a BaseResult.
			ResultFactory factory = (ResultFactory) FACTORIES.get(type);
			result = (BaseResult) factory.create();
		}
		return result;
	}
}
