package com.lanvitia.Util;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Compares the installed version with the one shown on the app's store page. */
public class ApplicationWebUpdate {

	public static boolean isUpdatedBuild(Context context) {
		try {
			String installed = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;

			StringBuilder page = new StringBuilder();
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"https://play.google.com/store/apps/details?id="
							+ context.getPackageName()).openConnection();
			try {
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return true;
				}
				Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
				char[] buffer = new char[4096];
				int n;
				while ((n = reader.read(buffer)) != -1) {
					page.append(buffer, 0, n);
				}
				reader.close();
			} finally {
				connection.disconnect();
			}

			// No version on the page counts as up to date.
			Matcher matcher = Pattern.compile("<div itemprop=\"softwareVersion\">(.*?)</div>",
					Pattern.DOTALL).matcher(page);
			if (!matcher.find()) {
				return true;
			}
			String latest = matcher.group(1).trim();
			return latest.isEmpty() || latest.equals(installed);
		} catch (Exception e) {
			return true;
		}
	}
}
