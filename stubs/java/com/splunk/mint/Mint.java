// Stand-in for Splunk MINT's com.splunk.mint.Mint crash reporter, written from the app's callers
// only; it is not the real library. It reports nothing.
package com.splunk.mint;

import android.content.Context;

public class Mint {

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
