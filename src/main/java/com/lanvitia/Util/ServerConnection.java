/*
 * Encodes name/value pairs as a UTF-8 application/x-www-form-urlencoded body and POSTs it over
 * HttpURLConnection with a fixed content length. It then reads the whole response as UTF-8 text
 * through readAll, which ApplicationWebUpdate also uses. The connection is disconnected in every
 * case. Any I/O failure, including an error status that makes getInputStream throw, propagates to
 * the caller.
 */
package com.lanvitia.Util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/** Sends form parameters as a POST and returns the response body. */
public class ServerConnection {

	/**
	 * Instances hold no state, so one can serve any number of requests.
	 */
	public ServerConnection(Context context) {
	}

	public String makePostRequest(String url, ArrayList<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// A '&' goes before every pair but the first: a=1 and b="x y" give a=1&b=x+y,
				// since URLEncoder turns a space into '+'.
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty value, for example "name=".
				String value = pair.getValue() == null ? "" : pair.getValue();
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		// The body is turned into bytes before connecting, so its exact length can be declared up
		// front.
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sends the body without buffering it, and exactly body.length
			// bytes must then be written.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/** The whole stream as UTF-8 text; the stream is closed. */
	static String readAll(InputStream in) throws IOException {
		Reader reader = new InputStreamReader(in, "UTF-8");
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		int n;
		// read returns -1 at end of stream; only the n characters read in each pass are appended.
		while ((n = reader.read(buffer)) != -1) {
			text.append(buffer, 0, n);
		}
		reader.close();
		return text.toString();
	}
}
