package com.draratro.snei.np.android.account.core.operation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.account.core.store.ClientInfo;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.net.http.Header;
import com.draratro.snei.np.android.common.net.http.HttpClient;
import com.draratro.snei.np.android.common.net.http.HttpResponse;
import com.draratro.snei.np.android.common.net.http.HttpUtils;
import com.draratro.snei.np.android.common.net.http.entity.ByteArrayEntity;
import com.draratro.snei.np.android.common.net.http.request.UrlHttpRequest;
import com.draratro.snei.np.android.common.oauth.api.OAuthUrlBuilder;
import com.draratro.snei.np.android.common.oauth.exception.VersaException;
import com.draratro.snei.np.android.common.oauth.exception.VersaProtocolException;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs in with a user name and password. The sign-in server of the default environment answers
 * with the SSO cookie, which is kept as the client cookie for the browser and code requests.
 */
public class CredentialsOperation extends AuthOperation {

    private String username = null;
    private String password = null;

    /**
     * Default Constructor
     *
     * @param accountStore ClientInfo information
     */
    public CredentialsOperation(final ClientInfo accountStore) {
        super(accountStore);
    }

    /**
     * Input parameter check
     *
     * @param args
     *            Input parameter
     * @return TRUE:success FALSE:failure
     */
    @Override
    public boolean checkArguments(final Bundle args) {
        boolean result = false;

        if (null != args) {
            username = args.getString("ZVI");
            password = args.getString("q4J");

            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                result = true;
            } else {
                Logger.error("SNPAM.d", "signIn.parserArgs: credentials are empty");
            }
        }

        return result;
    }

    /**
     * Perform operations: signs in and stores the SSO cookie. A success has result code 0 and
     * empty response data; a failure stores an error result.
     */
    @Override
    public void run() {
        BaseResult responseData = null;
        final Bundle operationData = new Bundle();

        try {
            final String env = DeviceCapabilities.getEnvironment(null);
            getAccountStore().setClientCookie(fetchSsoCookie(env, username, password));
        } catch(final Throwable e) {
            Logger.debugWithCause(getClass().getSimpleName(), "run", e);
            responseData = ResultBundler.toErrorResult(e);
        } finally {
            if (null != responseData) {
                operationData.putBundle("7e8", ResultBundler.toBundle(responseData));
                setResultCode(responseData.getResultCode());
            } else {
                setResultCode(0);
            }
            setResponseData(operationData);
        }
    }

    /**
     * Posts the credentials to the sign-in server's SSO cookie endpoint. An error answer is a server
     * error; any other status but 200, or a 200 without a cookie, is a protocol error.
     *
     * @return the cookie as "name=value", the form the Cookie header takes
     */
    private static String fetchSsoCookie(final String env, final String username, final String password)
            throws VersaException {
        HttpClient client = null;

        try {
            String prefix = OAuthUrlBuilder.getEnvironmentPrefix(env);
            Uri uri = Uri.parse(String.format("https://auth.api.%ssignin.example/2.0/ssocookie", prefix));

            List form = new ArrayList();
            form.add(new Pair("authentication_type", "password"));
            form.add(new Pair("username", username));
            form.add(new Pair("password", password));
            UrlHttpRequest request = new UrlHttpRequest(uri.toString());
            ByteArrayEntity body = new ByteArrayEntity(HttpUtils.encodeForm(form, "UTF-8").getBytes("UTF-8"));
            body.setContentType("application/x-www-form-urlencoded");
            request.setBody(body);

            client = HttpClient.create("com.draratro.snei.np.android.account.USER_AGENT");
            client.setFollowRedirects(false);
            // A failure with an error answer is a server error, as on the sign-in page.
            return (String) client.execute(request, new OAuthUrlBuilder.JsonRequest(uri) {
                @Override
                protected Object parseResponse(HttpResponse response) throws VersaProtocolException {
                    int statusCode = response.getStatusCode();
                    Header setCookie = response.getHeader("Set-Cookie");
                    if (statusCode != HttpURLConnection.HTTP_OK || setCookie == null || TextUtils.isEmpty(setCookie.getValue())) {
                        throw new VersaProtocolException(statusCode, 1);
                    }
                    // The attributes after the first ';' (path, expiry) are not part of the cookie.
                    return setCookie.getValue().split(";", 2)[0].trim();
                }

                @Override
                protected Object parseJson(JSONObject json) {
                    return null;
                }
            });
        } catch (Exception e) {
            throw OAuthUrlBuilder.wrapException(e);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }
}
