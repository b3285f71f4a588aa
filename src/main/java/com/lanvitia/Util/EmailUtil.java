package com.lanvitia.Util;

import android.util.Patterns;

/** Checks the format of an e-mail address. */
public class EmailUtil {

	public static boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
