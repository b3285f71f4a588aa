// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, written from
// the app's callers only; it is not the real library.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
