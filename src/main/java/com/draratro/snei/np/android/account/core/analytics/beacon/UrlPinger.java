/*
 * Checks a URL by sending one GET request and returning the HTTP status code, or a negative code
 * for each kind of failure. It returns -1 for a malformed URL, -3 for a non-http protocol or a
 * ProtocolException, -2 when connecting fails, and -4 when reading the response fails.
 */
package com.draratro.snei.np.android.account.core.analytics.beacon;

import com.draratro.snei.np.android.common.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class UrlPinger {
	public UrlPinger() {
	}

	/**
	 * Protected so that a subclass can supply its own connection.
	 */
	protected HttpURLConnection openConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	protected HttpURLConnection createConnection(String method, URL url, int timeoutms) throws IOException {
		HttpURLConnection connection = this.openConnection(url);

		connection.setRequestMethod(method);
		connection.setConnectTimeout(timeoutms);
		connection.setReadTimeout(timeoutms);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(false);
		// Redirects aren't followed, so a 3xx status is returned as the result.
		connection.setInstanceFollowRedirects(false);

		return connection;
	}

	private int fetchResponseCode(String urlstr, int timeoutms) {
		// Starts at -3 so that the unsupported-protocol branch returns it unchanged.
		int rcode = -3;
		URL url;

		// Runs at most once: it either breaks out with a parsed URL or returns -1.
		while(true){
			try{
				url = new URL(urlstr);
				break;
			}
			catch(MalformedURLException exception){
				Logger.verboseFormatted("Analytics", "URL is malformed. url=%s", urlstr);
			}

			return -1;
		}

		// Only plain http passes this check, so an https URL gets -3.
		if("http".equals(url.getProtocol()) == false){
			Logger.verboseFormatted("Analytics", "Protocol is unsupported. protocol=%s", url.getProtocol());
		}
		else {
			HttpURLConnection connection;

			try {
				connection = this.createConnection("GET", url, timeoutms);
				connection.connect();
			}
			catch(ProtocolException exception){
				Logger.verboseFormatted("Analytics", "Protocol error. exception=%s, msg=%s", exception.getClass().getSimpleName(), exception.getMessage());

				return -3;
			}
			catch(IOException exception) {
				Logger.verboseFormatted("Analytics", "Connection error. exception=%s, msg=%s", exception.getClass().getSimpleName(), exception.getMessage());

				return -2;
			}

			try {
				rcode = connection.getResponseCode();
			} catch (IOException exception) {
				Logger.verboseFormatted("Analytics", "IO error. exception=%s, msg=%s", exception.getClass().getSimpleName(), exception.getMessage());

				return -4;
			} finally {
				// Runs whether or not reading the status succeeded.
				connection.disconnect();
			}
		}

		return rcode;

	}

	public int checkUrl(String urlstr, int timeoutms) {
		Logger.infoFormatted("Analytics", "Enter. url=[%s]", EventUrlBuilder.encodeUrl(urlstr));

		int rcode = fetchResponseCode(urlstr, timeoutms);

		Logger.infoFormatted("Analytics", "Leave. result=%d, url=[%s]", rcode, EventUrlBuilder.encodeUrl(urlstr));

		return rcode;
	}

}
