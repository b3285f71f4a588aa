package com.lanvitia.Util;

import android.content.Context;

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

			String page;
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"https://play.google.com/store/apps/details?id="
							+ context.getPackageName()).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return true;
				}
				page = ServerConnection.readAll(connection.getInputStream());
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
