/*
 * Fetches the body of GameConfig.infoUrl as a string with a blocking Apache HttpClient GET, using
 * 10-second connect and socket timeouts. It returns null after logging when any step throws.
 */
package com.cyberix.core;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class VersionChecker {

	public static String fetchVersionInfo() {
		String info = null;

		try {
			HttpParams localHttpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(localHttpParameters,

					10000);

			HttpConnectionParams.setSoTimeout(localHttpParameters, 10000);

			HttpGet localHttpGet = new HttpGet(GameConfig.infoUrl);

			HttpResponse localHttpResponse = new DefaultHttpClient(

					localHttpParameters).execute(localHttpGet);

			int i = localHttpResponse.getStatusLine().getStatusCode();

			// After a non-200 status the request is aborted, and the body read below still runs;
			// anything thrown there is caught and yields null.
			if (200 != i)

				localHttpGet.abort();

			info = EntityUtils.toString(localHttpResponse.getEntity());

		} catch (Exception e) {

			Logger.log(("err in getInfo :" + e.toString()), true);

			info = null;

		}

		return info;

	}
}
